/*
 * Throwable subclass whose own message field and integer code, which starts at 0, can be set after
 * construction; getMessage returns that field, so the no-argument constructor yields null.
 */
package com.zenlalio.android.coolmall.exception;

public class CoolMallException extends Throwable {
	private static final long serialVersionUID = 1L;
	private String message;
    private int code;

    public CoolMallException() {
    }

    public CoolMallException(String msg) {
        this.message = msg;
    }

    public void setMessage(String message) {
        this.message =message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code=code;
    }

    public int getCode() {
        return this.code;
    }
}
