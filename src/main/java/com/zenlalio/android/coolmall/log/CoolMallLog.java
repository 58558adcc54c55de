package com.zenlalio.android.coolmall.log;

import android.content.Context;

import com.zenlalio.android.coolmall.util.AppUtil;

/**
 * 日志打印管理类
 * <li>支持级别，调试、信息、警告、错误
 */
public class CoolMallLog {

    private static final String LOG_NAME = "coolmall";

    private static final int MAX_FILE_SIZE = 1 * 1024 * 1024;   // 单个日志文件最大尺寸为1 MB

    private static boolean initialized = false;

    /**
     * The flag and synchronized keep repeated or concurrent calls from creating a second set of
     * file and logcat sinks.
     */
    public synchronized static void init(Context ctx) {

        if (!initialized) {

            String logDir = AppUtil.getLogDir(ctx);

            CompositeLog log = new CompositeLog();

            // 日志写入文件
            LogFileAppender filelog = new LogFileAppender(logDir, LOG_NAME);
            filelog.setMaxSize(MAX_FILE_SIZE);
            // Each message is passed to both sinks, the file and logcat.
            log.addListener(filelog);

            // 日志写入系统logcat
            LogcatLogger logcat = new LogcatLogger(LOG_NAME);
            log.addListener(logcat);

            LogManager.setLog(log, 2);

            initialized = true;
        }
    }

    /**
     * 输出调试信息
     *
     * @param tag 分类标签
     * @param msg 日志信息
     */
    public static void debug(String tag, String msg) {
        // Every message uses the fixed tag "CoolMall", with the caller's tag put into the text.
        // For example, debug("Pay", "ok") logs "[Pay] ok". So LogcatLogger's "coolmall" fallback
        // is never used from here.
        LogManager.debug("CoolMall", "[" + tag + "] " + msg);
    }

    /**
     * 输出信息
     *
     * @param tag 分类标签
     * @param msg 日志信息
     */
    public static void info(String tag, String msg) {
        LogManager.info("CoolMall", "[" + tag + "] " + msg);
    }

    /**
     * 输出警告信息
     *
     * @param tag 分类标签
     * @param msg 日志信息
     */
    public static void warn(String tag, String msg) {
        LogManager.warn("CoolMall", "[" + tag + "] " + msg);
    }

    /**
     * 输出详细信息
     *
     * @param tag 分类标签
     * @param msg 日志信息
     */
    public static void verbose(String tag, String msg) {
        LogManager.verbose("CoolMall", "[" + tag + "] " + msg);
    }

    /**
     * 输出错误信息
     *
     * @param tag    分类标签
     * @param msg    日志信息
     * @param ex     异常对象
     */
    public static void error(String tag, String msg,
                             Throwable ex) {
        LogManager.error("CoolMall", "[" + tag + "] " + msg, ex);
    }

}
