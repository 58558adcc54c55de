/*
 * Holds a dump's outcome as a code, CODE_SUCCESS or CODE_FAILURE, plus its text output; both are
 * fixed at construction.
 */
package com.zenlalio.android.coolmall.log;

public class LogResult {

	/**
     * 结果码，执行成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 结果码，执行失败
     */
    public static final int CODE_FAILURE = 0;

    private int code;
    private String output = null;

    public LogResult(int code, String output) {
        this.code = code;
        this.output = output;
    }

    public int getCode() {
        return code;
    }
    
    public String getOutput() {
        return output;
    }
}
