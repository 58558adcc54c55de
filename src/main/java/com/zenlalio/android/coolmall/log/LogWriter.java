/*
 * Contract for a log sink that is opened, written with tag, type and message, flushed, cleared,
 * closed, and dumped to a LogResult.
 */
package com.zenlalio.android.coolmall.log;

import java.io.IOException;

public interface LogWriter {

	public void open();

	public void log(String tag, String type, String msg) throws IOException;

	public void close();

	public LogResult dump() throws IOException;

	public void setLevel(int level);

	public void clear();

	public void flush();

}
