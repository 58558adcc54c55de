package com.miraro.sdk.update;

/**
 * A failed update request, with its code (1314 for a request that could not be made or
 * answered) and the text shown for it.
 */
public class UpgradeException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public UpgradeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
