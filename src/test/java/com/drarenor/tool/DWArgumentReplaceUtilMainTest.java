/*
 * Runs the replace tool on a temporary app folder with a JSON list of filename/replace entries. It
 * then reads the files back to check that each @key@ placeholder in a listed file is rewritten in
 * place, and that entries lacking a usable filename or values change nothing.
 */
package com.drarenor.tool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DWArgumentReplaceUtilMainTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Test
	public void replacesListedPlaceholdersInPlaceAndSkipsEntriesWithoutFileOrValues() throws Exception {
		File app = temporaryFolder.newFolder("app");
		File platform = write(new File(app, "platform.properties"), "host=@host@:@host@\nport=@port@\nuser=@user@\n");
		File dwsys = write(new File(app, "implementation/DWSys/DWSys.properties"), "path=@path@\n");
		// Java escaping makes the JSON hold C:\\app\\$HOME, which parses to C:\app\$HOME. The last
		// three entries have an empty filename, no filename, and an empty replace map on a file
		// that does not exist.
		File json = write(temporaryFolder.newFile("replace.json"), "{\"root\":["
				+ "{\"filename\":\"platform.properties\",\"replace\":{\"host\":\"db1\",\"port\":\"5432\"}},"
				+ "{\"filename\":\"implementation/DWSys/DWSys.properties\",\"replace\":{\"path\":\"C:\\\\app\\\\$HOME\"}},"
				+ "{\"filename\":\"\",\"replace\":{\"user\":\"empty\"}},"
				+ "{\"replace\":{\"user\":\"none\"}},"
				+ "{\"filename\":\"missing.properties\",\"replace\":{}}]}");

		DWArgumentReplaceUtilMain.main(new String[] { json.getPath(), app.getPath() });

		String n = System.lineSeparator();
		// Both @host@ occurrences are replaced, while @user@ stays because only the skipped
		// entries name it. Every rewritten line ends with the platform line separator.
		assertEquals("host=db1:db1" + n + "port=5432" + n + "user=@user@" + n, read(platform));
		assertEquals("path=C:\\app\\$HOME" + n, read(dwsys));
	}

	private static File write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
