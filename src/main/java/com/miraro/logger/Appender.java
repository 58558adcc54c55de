package com.miraro.logger;

import java.io.IOException;

/**
 * 负责打印Log
 *
 */
public interface Appender {
    /**
     * 打开LOG文件
     */
    void openLogFile();
    /**
     * 关闭LOG文件
     */
    void closeLogFile();
    /**
     * 打印LOG信息
     * @param level
     * @param message
     */
    void writeLogMessage(String level, String message) throws IOException;
    /**
     * 删除LOG文件
     */
    void deleteLogFile();  
}
