/*
 * Builds the JSON file read by DWArgumentReplaceUtilMain from a properties file. Each value in it
 * holds three tab-separated fields: a file name, a setting whose right side is the @name@
 * placeholder, and a setting whose right side is the new value. Entries are grouped per file into
 * the {"root":[{filename, replace}]} shape. DWSys.properties goes under implementation/DWSys/ and
 * other files go under properties/. Source lines for log4j2.xml are dropped, and one fixed
 * log4j2.xml entry is added last.
 */
package com.drarenor.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DWReplacePropertiesToJsonMain {
	
	private static char envFolderSlash = File.separatorChar;
	
	public static void main(String[] args) throws Exception {
		// Both paths fall back to fixed defaults unless at least two arguments are given, so a
		// single argument is ignored.
		String sourceFileName = args.length > 1 ? args[0] : "D:\\Test\\replace\\replacePropertiesToJson\\replace.properties";
		String targetFileName = args.length > 1 ? args[1] : "D:\\Test\\replace\\replacePropertiesToJson\\replace.json";
		
		convertReplacePropertiesToJson(sourceFileName, targetFileName);
	}
	
	@SuppressWarnings("unchecked")
	public static void convertReplacePropertiesToJson(String sourceFileName, String targetFileName) throws Exception{
		String platformPropertiesFolder = "properties" + envFolderSlash;
		String dwsysPropertiesFolder = "implementation" + envFolderSlash + "DWSys" + envFolderSlash;
		String dwsysfilename = "DWSys.properties";
		String log4jFileName = "log4j2.xml";

		Map<String, List> jsonMap = new HashMap<>();
		List<Map<String, Object>> rootData = new ArrayList<Map<String, Object>>();
		
		//讀取replace.properties檔案
		Properties replaceProperties = getProperties(sourceFileName);
		
		// Properties keys iterate in no set order, so only the log4j2.xml entry has a fixed place
		// in the output, which is last.
		for (Object key : replaceProperties.keySet()) {
			String replacePropertieValue = replaceProperties.get(key).toString();
			
			/** value以tab切分資料 
			 * [0]檔名
			 * [1]xxx=@參數名稱@
			 * [2]xxx=替換值
			 * */
			String[] replaceValues = replacePropertieValue.split("\t");
			// Each value needs three tab fields, with '=' in the second and third, or the indexing
			// throws. The split limit of 2 keeps any later '=', so a=b=c gives b=c.
			String fileName = replaceValues[0];
			String replaceKey = replaceValues[1].split("=", 2)[1];
			String replaceValue = replaceValues[2].split("=", 2)[1];
			
			Map<String, Object> targetData = null;
			
			if(fileName.equals(log4jFileName)) {
				continue;
			}
			
			for (Map<String, Object> replaceData : rootData) {
				String existFileName = String.valueOf( replaceData.get("filename"));
				
				// Matching the separator plus the name finds this file's existing entry without
				// also matching a longer name that only ends with it.
				if(existFileName.endsWith(envFolderSlash + fileName)) {
					targetData = replaceData;
					break;
				}
				
			}
			
			// The entry is created even if the key below is not kept; the replace tool then skips
			// it because its map is empty.
			if(targetData == null) {
				targetData = new HashMap<>();
				if(fileName.equals(dwsysfilename) == true) {
					targetData.put("filename", dwsysPropertiesFolder + fileName);
				}else {
					targetData.put("filename", platformPropertiesFolder + fileName);
				}
				
				targetData.put("replace", new HashMap<String, String>());
				rootData.add(targetData);
			}
			
			Map<String, String> targetReplace = (Map<String, String>) targetData.get("replace");
			
			// Only keys wrapped in @ marks are kept, and they are stored without the marks, so
			// @scale@ becomes scale. An empty key makes substring throw.
			String firstSymbol = replaceKey.substring(0,1);  
			String lastSymbol =  replaceKey.substring(replaceKey.length() - 1,replaceKey.length());
			
			if(firstSymbol.equals("@") && lastSymbol.equals("@")) {
				replaceKey = replaceKey.substring(1 ,replaceKey.length() - 1);
				targetReplace.put(replaceKey, replaceValue);
			}
		}
		
		// Three fixed values for log4j2.xml stand in for whatever the source file listed.
		Map<String, Object> log4JData = new HashMap<>();
		
		log4JData.put("filename", platformPropertiesFolder + log4jFileName);
		
		Map<String, String> log4JReplaceData = new HashMap<>();
		
		log4JReplaceData.put("log.level", "DEBUG");
		log4JReplaceData.put("log.mongodb.server", "10.40.40.171");
		log4JReplaceData.put("log.mongodb.port", "27017");
		
		log4JData.put("replace", log4JReplaceData);
		
		rootData.add(log4JData);
		
		jsonMap.put("root", rootData);
		
		GsonBuilder builder = new GsonBuilder().serializeNulls();
		Gson gson = builder.create();
		
		String result = gson.toJson(jsonMap, jsonMap.getClass());
		
		try (FileWriter fileWriter = new FileWriter(targetFileName)) {
			fileWriter.write(result);
		}
	}
	
	/**
	 * Prints true and then scale=lite; the unquoted key works here because @ has no special
	 * meaning in a regex.
	 */
	public static void regularExpressionTest() {
		String regularExpression = ".*@scale@.*";
		String replaceKey = "@scale@";
		String value = "scale=@scale@";
		
		System.out.println(value.matches(regularExpression));
		value = value.replaceAll(replaceKey, "lite");
		
		System.out.println(value);
		
	}
	
	/**
	 * Prints firstSymbol:@, lastSymbol:@ and then replaceValue:test.
	 */
	public static void stringTest() {
		String value = "@test@";
		String firstSymbol = value.substring(0,1);  
		String lastSymbol =  value.substring(value.length() - 1,value.length());
		System.out.println("firstSymbol:" + firstSymbol + ", lastSymbol:" + lastSymbol);
		
		String replaceValue = value.substring(1 ,value.length() - 1);
		System.out.println("replaceValue:" + replaceValue);
	
	}
	
	/**
	 * Returns null if the file can't be opened, which makes the caller's keySet call throw.
	 */
	public static Properties getProperties(String replacePropertiesFileName)
	{ 
		Properties properties = null;
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(replacePropertiesFileName));
			properties = new Properties();
			properties.load(bufferedReader);
			bufferedReader.close();
		}
		catch (Exception e) {
			System.out.println("getProperties, open file failed -> " + replacePropertiesFileName + ", error message ->" + e.getMessage());
		}
		return properties;
	}
}
