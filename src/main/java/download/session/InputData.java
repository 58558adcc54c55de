package download.session;

/**
 * What one read of a response gives: the bytes, their count and the error, if any.
 */
public class InputData {
	private byte[] data;
	private long lens;
	private int errorCode;
	private String errorMsg;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getLens() {
		return lens;
	}

	public void setLens(long lens) {
		this.lens = lens;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
