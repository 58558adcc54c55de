package com.zenlalio.android.coolmall.log;

import android.util.Log;

import java.io.IOException;

/**
 * Holds the one LogWriter of the process and the lowest level that reaches it. Levels are those of
 * android.util.Log (VERBOSE = 2 up to ERROR = 6). Before setLog every call does nothing.
 */
public class LogManager {

    private static LogWriter sLog;

    private static int sLevel = Log.VERBOSE;

    public static synchronized void setLog(LogWriter log, int level) {
        sLog = log;
        sLevel = level;
        if (log != null) {
            log.setLevel(level);
            log.open();
        }
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, "VERBOSE", msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, "DEBUG", msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, "INFO", msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, "WARN", msg);
    }

    public static void error(String tag, String msg, Throwable ex) {
        if (ex != null) {
            msg = msg + "\n" + Log.getStackTraceString(ex);
        }
        write(Log.ERROR, tag, "ERROR", msg);
    }

    private static synchronized void write(int level, String tag, String type, String msg) {
        if (sLog == null || level < sLevel) {
            return;
        }
        try {
            sLog.log(tag, type, msg);
        } catch (IOException e) {
            // A log line that cannot be written is dropped.
        }
    }
}
