/*
 * Pairs a byte array with a length so that the number of valid bytes can be smaller than the
 * array; the constructor stores the array reference as given.
 */
package download.beans;

public class CompressDataBean {
	
	private byte[] mData;
	private int mLen;
	
	public CompressDataBean(byte[] data, int len) {
		mData = data;
		mLen = len;
	}
	
	public byte[] getData() {
		return mData;
	}
	
	public int getLens() {
		return mLen;
	}
	

}
