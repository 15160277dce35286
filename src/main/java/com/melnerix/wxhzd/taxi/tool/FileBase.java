/*
 * Appends timestamped lines to one log file on external storage, creating its folder on first use.
 */
package com.melnerix.wxhzd.taxi.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The taxi log file. */
public class FileBase {
	public static File logFile = new File(Environment.getExternalStorageDirectory(), "wxhzd/taxi.log");

	/** Appends one line, "time level/tag: text", to the log file. */
	public static synchronized void writelog(String level, String tag, String text) {
		File dir = logFile.getParentFile();
		// mkdirs runs only when the folder is missing; its result is not checked, so a failure
		// shows up as the IOException below.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Opened in append mode and closed after each line; an IOException is printed and that
		// line is lost, and the caller sees no error.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8")) {
			out.write(time + " " + level + "/" + tag + ": " + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
