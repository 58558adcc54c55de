/*
 * Plain data holder for one SIM card's details, filled field by field by
 * TelephoneManagerAdapter.getAllCards; its network-type constants repeat those in NetWorkType.
 */
package com.zalrelor.uac.android.common.util;

/**
 * 卡信息实体类<br/>
 * mSlotId：卡槽ID <br/>
 * mCardType：卡类型
 */
public class CardBean {
	// Unknown network class.
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	public static final int NETWORK_TYPE_GPRS = 1;
	public static final int NETWORK_TYPE_EDGE = 2;
	public static final int NETWORK_TYPE_UMTS = 3;
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	public static final int NETWORK_TYPE_EVDO_A = 6;
	public static final int NETWORK_TYPE_EVDO_1XRTT = 7;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_HSPA = 10;
	
	/**
	 * Every field starts at 0 or null; getAllCards sets mIsPreferred to 1 for the preferred card
	 * and 0 for the other, and stores an empty string instead of a null ICCID.
	 */
	public int mPhoneId=0;
	public int mSlotId=0;
	public int mCardType=0;
	public int mNetworkType=0;
	public int mIsPreferred=0;
	public String mOperatorId=null;
	public String mOperatorName=null;
	public String mICCID=null;
	
}
