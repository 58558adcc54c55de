/*
 * Plain holder of payment-related display fields; mPaymentPos is the only int, and the rest are
 * strings.
 */
package com.zenlalio.android.coolmall.bean;

public class GoodsTopayItemBean {

    public int mPaymentPos;
    public String mPaymentName;
    public String mPaymentChainUrl;
    public String mPaymentId;
    public String mPaymentImageUrl;
    public String mPaymentDescription;
    public String mPaymentColorBk;
    public String mPaymentBlockUrl;
    public String mPaymentLabel;

}
