package net.ot24.et.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/** Creates missing parent folders; writes UTF-8. */
	public static void writeTxtFile(File f, boolean append, String text) throws IOException {
		File dir = f.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f, append), "UTF-8")) {
			w.write(text);
		}
	}

	public static List<String> readTxtFile(File f, String charset) throws IOException {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset))) {
			String line;
			while ((line = r.readLine()) != null) {
				lines.add(line);
			}
		}
		return lines;
	}
}
