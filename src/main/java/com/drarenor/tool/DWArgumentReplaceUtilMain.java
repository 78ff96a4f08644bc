/*
 * Rewrites configuration files in place by swapping @name@ placeholders for values listed in a
 * JSON file. main takes the JSON path and a target root folder, then parses the JSON through
 * parseJsonFileToMap. It walks the "root" list, where each entry gives a file path under the root
 * and a map of placeholder names to values. Each file is read fully into memory, changed line by
 * line, and only then overwritten.
 */
package com.drarenor.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DWArgumentReplaceUtilMain {
	
	private static char envFolderSlash = File.separatorChar;
	
	/**
	 * 讀取json，並且將資料替換至相對應設定檔裡
	 * */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		//json，設定檔清單
		String sourcePropertiesJsonFileName = args[0];
		//target 最外層資料夾路徑
		String targetFilePath = args[1];
		//json轉map文件資料
		Map<String, Object> propertiesRoot = parseJsonFileToMap(sourcePropertiesJsonFileName);
		//取出json各欄位資料(檔名,該檔案預取代參數)
		List<Map<String, Object>>  propertiesMetadatas = (List<Map<String, Object>>) propertiesRoot.get("root");
		//進行文件替換
		for (Map<String, Object> propertiesMetadata : propertiesMetadatas) {
			// Entries with no filename or with an empty replace map are skipped, and those files
			// are left as they are.
			String filename = (String) propertiesMetadata.get("filename");
			if(filename == null || filename.isEmpty()){
				//沒有設定檔名直接略過
				continue;
			}
			Map<String, String> replaces = (Map<String, String>) propertiesMetadata.get("replace");
			//沒有要替換的值，直接跳過，不進行替換
			if (replaces == null || replaces.size() <= 0) {
				continue;
			}
			//target file full path
			String targetFile = targetFilePath + envFolderSlash + filename;
			// The whole new text is held here before FileWriter opens the same path, because
			// opening it empties the file.
			StringBuilder newContent = new StringBuilder();
			try(FileReader reader = new FileReader(targetFile)){
				try(BufferedReader bufferedReader = new BufferedReader(reader)){
					String line = "";
					while ((line = bufferedReader.readLine()) != null) {
						for (Map.Entry<String, String> replaceEntry : replaces.entrySet()) {
							// Pattern.quote makes the key match literally, and
							// Matcher.quoteReplacement stops $ or \ in the value from being read
							// as group references. For example, key scale with value lite turns
							// scale=@scale@ into scale=lite.
							String replaceKey = "@" + replaceEntry.getKey() + "@";
							String replaceValue = replaceEntry.getValue();
							String regularExpression = ".*" + Pattern.quote(replaceKey) + ".*";
							if(line.matches(regularExpression) == true){
								//替換指定內容參數
								line = line.replaceAll(Pattern.quote(replaceKey), Matcher.quoteReplacement(replaceValue));
								System.out.print("[File=" + targetFile + "][" + replaceKey + "] replaced value [" + replaceValue + "]\n");
							}
						}
						// readLine drops line endings, so every line, the last one included, is
						// written back with the platform separator.
						line += System.lineSeparator(); 
						newContent.append(line);
					}
				} catch (IOException e) {
					// Errors are logged and rethrown, which stops main before this file is
					// rewritten; files handled earlier stay rewritten.
					System.out.println("File load fail:" + targetFile);
					System.out.println(e.getMessage());
					throw e;
				} catch (Exception e) {
					System.out.println("File replace fail:" + targetFile);
					System.out.println(e.getMessage());
					throw e;
				}
			}
			// 將修改後的內容，重新寫入檔案
			try(FileWriter writer = new FileWriter(targetFile)){
				writer.write(newContent.toString());
			}
		}
	}

	/**
	 * 讀取json文件，順便轉換資料
	 * */
	public static Map<String, Object> parseJsonFileToMap(String sourcePropertiesJsonFileName) throws Exception{
		String propertiesJson = loadSourcePropertiesJsonFileName(sourcePropertiesJsonFileName);
		System.out.println("[target json]" + propertiesJson);
		GsonBuilder builder = new GsonBuilder().serializeNulls();
		Gson gson = builder.create();
		// The result is an untyped map, and main casts each replace map to a string map without a
		// check, so replace values must be JSON strings.
		java.lang.reflect.Type targetType = new TypeToken<Map<String, Object>>(){}.getType();
		Map<String, Object> result = gson.fromJson(propertiesJson, targetType);
		return result;
	}
	
	/**
	 * 開啟并讀取檔案
	 * */
	public static String loadSourcePropertiesJsonFileName(String sourcePropertiesJsonFileName) throws Exception{
		StringBuffer result = new StringBuffer();
		try(FileInputStream inputStream = new FileInputStream(sourcePropertiesJsonFileName)){
			try(InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")){
				try(BufferedReader bufferedReader = new BufferedReader(reader)){
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						// Lines are joined with no separator, which JSON parsing accepts because
						// line breaks only fall between tokens.
						result.append(line);
					}
				}
			}
		}
		return result.toString();
	}
	
}
