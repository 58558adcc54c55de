/*
 * Public-field holder for one payment entry with its position, texts, image, background color and
 * link URLs.
 */
package com.zenlalio.android.coolmall.mode;

public class GoodsTopayItemBean {

	public String mPaymentId;
	
	public int mPaymentPos;
	
	public String mPaymentName;
	
	public String mPaymentImageUrl;
	
	public String mPaymentDescription;
	
	public String mPaymentLabel;
	
	public String mPaymentChainUrl;
	
	public String mPaymentColorBk;
	
	public String mPaymentBlockUrl;
}
