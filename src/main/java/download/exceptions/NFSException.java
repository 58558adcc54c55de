/*
 * Checked exception for the download code that can be created empty, with a message, or wrapping
 * another exception as its cause.
 */
package download.exceptions;

import java.io.Serializable;

public class NFSException extends Exception implements Serializable {

	private static final long serialVersionUID = -7948063421903770370L;

	public NFSException() {
		super();
	}

	public NFSException(String detailMessage) {
		super(detailMessage);
	}

	public NFSException(Exception e) {
		super(e);
	}
}
