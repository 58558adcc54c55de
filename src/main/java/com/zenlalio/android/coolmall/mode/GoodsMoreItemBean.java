/*
 * Public-field holder for one extra goods item: its position, name, image and link URLs.
 */
package com.zenlalio.android.coolmall.mode;

public class GoodsMoreItemBean {

	public String mType;
	
	public String mMoreItemId;
	
	public int mMoreItemPos;
	
	public String mMoreItemName;
	
	public String mMoreItemImageUrl;
	
	public String mClassUrl;
	
	public String mMoreItemChainUrl;
	
	public String mMoreItemCatetype;
}
