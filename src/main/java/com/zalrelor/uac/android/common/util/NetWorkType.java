/*
 * Holds only int codes for radio network types, from 0 for unknown up to 10 for HSPA;
 * TelephoneManagerAdapter.getDisplayNetType switches on TelephonyManager constants rather than
 * these.
 */
package com.zalrelor.uac.android.common.util;

public final class NetWorkType {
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

}
