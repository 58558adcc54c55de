/*
 * Sends each entry to Android logcat at a priority picked from its type string, and dumps the
 * device log by running logcat; open, close, flush, clear and setLevel do nothing.
 */
package com.zenlalio.android.coolmall.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatLogger implements LogWriter {

	/**
	 * Fallback tag used whenever log receives a null or empty tag.
	 */
	private String tag = "unknown";

	public LogcatLogger(String tag) {
		super();

		this.tag = tag;
	}

	@Override
	public void clear() {
	}

	@Override
	public void close() {
	}

	@Override
	public LogResult dump() throws IOException {

		StringBuffer buf = new StringBuffer();

		// The -d option prints the buffered log and exits, so the read loop reaches end of stream.
		Process pro = Runtime.getRuntime().exec("logcat -d");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				pro.getInputStream()));
		try {

		String line = null;
		while ((line = in.readLine()) != null) {

			buf.append(line);
			buf.append(System.getProperty("line.separator"));
		}

		LogResult logResult = new LogResult(LogResult.CODE_SUCCESS,
				buf.toString());
		return logResult;
		} finally {
			// Runs on success or failure, so the process is destroyed and the reader closed.
			pro.destroy();
			in.close();
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void log(String tag, String type, String msg) {

		if ((tag == null) || tag.equals("")) {
			tag = this.tag;
		}

		// Type must be non-null; any other type than these four, such as VERBOSE, goes to Log.v.
		if (type.equals("ERROR")) {
			Log.e(tag, msg);
		} else if (type.equals("INFO")) {
			Log.i(tag, msg);
		} else if (type.equals("DEBUG")) {
			Log.d(tag, msg);
		} else if (type.equals("WARN")) {
			Log.w(tag, msg);
		} else {
			Log.v(tag, msg);
		}
	}

	@Override
	public void open() {
	}

	@Override
	public void setLevel(int level) {
	}
}
