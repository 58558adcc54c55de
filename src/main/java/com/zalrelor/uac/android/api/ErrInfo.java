package com.zalrelor.uac.android.api;

/**
 * An error reported to the SDK's callers: the result code and, where there is one, a message.
 */
public class ErrInfo {

	private int error = 0;
	private String message = null;

	public ErrInfo(int error) {
		this.error = error;
	}

	public ErrInfo(int error, String message) {
		this.error = error;
		this.message = message;
	}

	public int getError() {
		return error;
	}

	@Override
	public String toString() {
		return "[error:" + error + "][message:" + message + "]";
	}
}
