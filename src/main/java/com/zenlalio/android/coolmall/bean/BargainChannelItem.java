/*
 * Holds one bargain product entry as plain public string fields that callers set and read
 * directly.
 */
package com.zenlalio.android.coolmall.bean;

public class BargainChannelItem{
	public String mPid;
	public String mCategoryName;
	public String mImageUrl;
	public String mTitleName;
	public String mOriginalPrice;
	public String mDiscountPrice;
	public String mCatetype;
	public String mChainUrl;
}
