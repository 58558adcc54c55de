/*
 * Holds one untyped Object that callers of getData must cast back.
 */
package com.zenlalio.android.coolmall.mode;

public class CommonItemInfoBean {
	
	private  Object objctData;
	
	public void setData(Object object) {
		objctData = object;
	}
	
	public Object getData() {
		return objctData;
	}

}
