/*
 * Appends timestamped log lines to one text file through a FileWriter opened on first use. log
 * opens the writer when needed, empties the file once it has grown past the maximum, then writes
 * and flushes the line. clear closes the writer and truncates the file. dump flushes and returns
 * the whole file as text.
 */
package com.zenlalio.android.coolmall.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to the text file dir/name.txt. When the file passes the maximum size it is
 * emptied and writing starts again.
 */
public class LogFileAppender implements LogWriter {

    private final File mFile;

    /**
     * The file length in bytes past which log empties the file; left at Integer.MAX_VALUE it is in
     * practice never emptied.
     */
    private int mMaxSize = Integer.MAX_VALUE;

    private Writer mWriter;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogFileAppender(String dir, String name) {
        mFile = new File(dir, name + ".txt");
    }

    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public synchronized void open() {
        if (mWriter == null) {
            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                // Append mode keeps lines from earlier runs; on failure the writer stays null and
                // the next call tries again.
                mWriter = new FileWriter(mFile, true);
            } catch (IOException e) {
                mWriter = null;
            }
        }
    }

    @Override
    public synchronized void log(String tag, String type, String msg) throws IOException {
        open();
        if (mWriter == null) {
            throw new IOException("Cannot open " + mFile);
        }
        // Checked before writing, so the file can pass the maximum by one line. With a max of 1000
        // and a 990-byte file, a 50-byte line leaves 1040 bytes, and the next log empties the file
        // first.
        if (mFile.length() > mMaxSize) {
            clear();
            open();
        }
        // Fields are separated by spaces: timestamp, type, tag, message; each line is flushed at
        // once, so dump sees it.
        mWriter.write(mFormat.format(new Date()) + " " + type + " " + tag + " " + msg + "\n");
        mWriter.flush();
    }

    @Override
    public synchronized void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                // nothing more to do with a writer that cannot close
            }
            mWriter = null;
        }
    }

    @Override
    public LogResult dump() throws IOException {
        if (!mFile.exists()) {
            throw new IOException("No log file " + mFile);
        }
        flush();
        // A single read may return fewer bytes than asked, so the loop keeps reading until the
        // buffer is full or the end of file.
        byte[] content = new byte[(int) mFile.length()];
        java.io.FileInputStream in = new java.io.FileInputStream(mFile);
        try {
            int n = 0;
            while (n < content.length) {
                int r = in.read(content, n, content.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } finally {
            in.close();
        }
        return new LogResult(LogResult.CODE_SUCCESS, new String(content, "UTF-8"));
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public synchronized void clear() {
        close();
        try {
            // A FileOutputStream opened without append truncates the file to zero length.
            new FileOutputStream(mFile).close();
        } catch (IOException e) {
            // the next open tries again
        }
    }

    @Override
    public synchronized void flush() {
        if (mWriter != null) {
            try {
                mWriter.flush();
            } catch (IOException e) {
                // the next write reports it
            }
        }
    }
}
