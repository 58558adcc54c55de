/*
 * Holds one payment channel entry; every field is a string except the integer position.
 */
package com.zenlalio.android.coolmall.bean;

public class PaymentChannelItem {
	public String mPaymentId;
	public String mPaymentName;
	public String mPaymentImageUrl;
	public String mPaymentChainUrl;
	public String mPaymentLabel;
	public String mPaymentColorBk;
	public int    mPaymentPos;
}
