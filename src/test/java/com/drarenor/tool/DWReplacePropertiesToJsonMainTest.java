/*
 * Feeds a tab-separated replace list to the converter, then parses the written JSON back with the
 * replace tool's own parser and groups the entries by filename. Each input line holds a numbered
 * filename, a key=@placeholder@ pair and a key=value pair. The test expects one entry per target
 * file, with DWSys.properties placed under implementation/DWSys and the other names under
 * properties.
 */
package com.drarenor.tool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DWReplacePropertiesToJsonMainTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Test
	public void convertsEachFileToOneEntryAndAddsTheFixedLog4jEntry() throws Exception {
		File properties = temporaryFolder.newFile("replace.properties");
		File json = new File(temporaryFolder.getRoot(), "replace.json");
		Files.write(properties.toPath(), ("1=DWSys.properties\tdb.url=@db.url@\tdb.url=jdbc:x?ssl=true\n"
				+ "2=platform.properties\tscale=@scale@\tscale=lite\n"
				+ "3=platform.properties\tname=@name@\tname=demo\n"
				+ "4=form.properties\tsize=@size@\tsize=10\n"
				+ "5=log4j2.xml\tlevel=@log.level@\tlevel=INFO\n"
				+ "6=platform.properties\tplain=value\tplain=ignored\n"
				+ "7=form.properties\tpass=@pass@\tpass=\n").getBytes(StandardCharsets.UTF_8));

		DWReplacePropertiesToJsonMain.main(new String[] { properties.getPath(), json.getPath() });

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> written = (List<Map<String, Object>>) DWArgumentReplaceUtilMain.parseJsonFileToMap(json.getPath()).get("root");
		Map<String, Object> replaceByFile = new HashMap<>();
		for (Map<String, Object> entry : written) {
			replaceByFile.put((String) entry.get("filename"), entry.get("replace"));
		}
		Map<String, Object> expected = new HashMap<>();
		// Expected keys are placeholder names without the @ signs, so @db.url@ becomes db.url
		// mapped to jdbc:x?ssl=true.
		expected.put("implementation/DWSys/DWSys.properties", map("db.url", "jdbc:x?ssl=true"));
		expected.put("properties/platform.properties", map("scale", "lite", "name", "demo"));
		// Entry 6 has no @ placeholder and does not appear, while pass keeps its empty value.
		expected.put("properties/form.properties", map("size", "10", "pass", ""));
		// The log4j2.xml values are expected as fixed ones, not the INFO level given in entry 5.
		expected.put("properties/log4j2.xml", map("log.level", "DEBUG", "log.mongodb.server", "10.40.40.171", "log.mongodb.port", "27017"));
		assertEquals(expected, replaceByFile);
		// Comparing counts catches a file split into two entries, which the grouping map above
		// would hide by overwriting.
		assertEquals(expected.size(), written.size());
	}

	/**
	 * Pairs the arguments as key, value, key, value. An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> result = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			result.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return result;
	}
}
