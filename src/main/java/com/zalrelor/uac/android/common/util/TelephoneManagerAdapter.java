/*
 * Answers SIM and network questions for up to two cards, choosing on each call between a vendor
 * dual-SIM route reached through YLClassProxyUtil and the stock TelephonyManager. Every per-card
 * getter first calls isNativePlatformPhone, which repeats its reflective class lookups each time,
 * and takes the vendor route only when that returns true. getAllCards ties the getters together:
 * it counts cards, then for the preferred phone id and, on the vendor route only, its partner id,
 * resolves network type, slot, card type, operator and ICCID into CardBean objects. A lazily
 * created shared instance is kept in a static field.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 兼容 酷派平台 和原生态 判断,兼容酷派 卡1，卡2概念 
 */
public class TelephoneManagerAdapter {
	
	 /**
	  * Tags compared case-insensitively against Build.MANUFACTURER and Build.BRAND by the platform
	  * checks below.
	  */
	 private  static final String TAG_COOLPAD = "coolpad";
	
	    private static final String TAG_YULONG = "yulong";

	    /**
	     * Class names loaded by reflection in isNativePlatformPhone; both must resolve before the
	     * vendor route is taken.
	     */
	    private static final String CP_PHONE_MODE_MANAGER = "com.zenlalio.android.internal.telephony.PhoneModeManager";

	    private static final String CP_TELEPHONY_MANAGER = "com.zenlalio.android.telephony.CPTelephonyManager";
	    
	    public static final int CARDSLOT_ONE = 1;//卡槽1
	    
	    public static final int CARDSLOT_TWO = 2;//卡槽2
	    
	    public final static int PHONEID_ONE = 1;//卡1
	    
	    public final static int PHONEID_TWO = 2;//卡2
	    
        /**
         * Phone id that getPreferredPhoneId returns off the vendor route; it equals PHONEID_ONE.
         */
        private final static int UNP_PHONEID = 1; // unknown phone id
	    
	    /**
	     * Shared instance made on the first getInstance call; gSimCard1Info and gSimCard2Info also
	     * go through it.
	     */
	    private static TelephoneManagerAdapter mTelephoneManager = null;
	    
		private static final String TAG = "TelephoneManagerAdapter";

		/**
	 * 获取唯一的实例
	 * 
	 * @return
	 */
	public static TelephoneManagerAdapter getInstance() {
		// Created on first call; every later call returns the same object.
		if (mTelephoneManager == null) {
			mTelephoneManager = new TelephoneManagerAdapter();
		}

		return mTelephoneManager;
	}
 
	   
	   
	  /**
	   * True only when the manufacturer matches either tag, the brand matches the coolpad tag, and
	   * the model contains none of the three listed substrings; for example, a matching brand with
	   * a model containing 8295 returns false here but true from isSpecialYulongPhone.
	   */
	  public static boolean isYulongPhone() {
		    
	        if (!(Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG) ||
	        		Build.MANUFACTURER.equalsIgnoreCase(TAG_COOLPAD))) {
	            return false;
	        }
	        if (!Build.BRAND.equalsIgnoreCase(TAG_COOLPAD)) {
	            return false;
	        }
	        if ((Build.MODEL.contains("8295")
	        		|| Build.MODEL.contains("7295")
	        		|| Build.MODEL.contains("9150W"))) {

	            return false;
	        }
	        return true;
	    }
	  /**
	   * Checks brand and model only, not manufacturer, and matches two of the three model
	   * substrings that isYulongPhone excludes.
	   */
	  public static boolean isSpecialYulongPhone() {
		  if (Build.BRAND.equalsIgnoreCase(TAG_COOLPAD)
				  && (Build.MODEL.contains("8295")  ||  Build.MODEL.contains("7295"))) {
			  return true;
		  }
		  return false;
	  }
	    /**
		 * 是否为原生态平台
		 * 
		 * @return
		 */
		public static boolean isNativePlatformPhone() {

			Class phoneModeManagerClass = null;
			Class cptelephonymanagerClass = null;
			// A failed lookup is swallowed and leaves the variable null, which makes the check
			// below return false.
			try {
				phoneModeManagerClass = Class.forName(CP_PHONE_MODE_MANAGER);
			} catch (LinkageError e) {
			} catch (ClassNotFoundException e) {
			}
			try {
				cptelephonymanagerClass = Class.forName(CP_TELEPHONY_MANAGER);
			} catch (LinkageError e) {
			} catch (ClassNotFoundException e) {
			}
			// All conditions must hold: the manufacturer matches a tag, both classes loaded, and
			// YLClassProxyUtil.isExteriorCooperationTextProduct() is false.
			if ((Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG)
					|| Build.MANUFACTURER.equalsIgnoreCase(TAG_COOLPAD))
					&& phoneModeManagerClass != null
					&& cptelephonymanagerClass != null 
					&& !YLClassProxyUtil.isExteriorCooperationTextProduct()) {
				return true;
			}
			return false;

		}
	  /**
	   * Reads the serial for the preferred phone id, while gSimCard2Info reads it for the partner
	   * id from getSecondPhoneId; neither method checks isNativePlatformPhone itself.
	   */
	  public String gSimCard1Info(Context context) {
		  int pid = getInstance().getPreferredPhoneId(context);
		  return  YLClassProxyUtil.CPTelephonyManager_getDualSimSerialNumber(context, pid);
	  }
	  public String gSimCard2Info(Context context) {
		  int pid = getInstance().getPreferredPhoneId(context);
		  int pid2  = getInstance().getSecondPhoneId(pid);
		  return  YLClassProxyUtil.CPTelephonyManager_getDualSimSerialNumber(context, pid2);
	  }


	  	/**
		 * 获取当前插卡的数量
		 * 
		 * @param context
		 * @return
		 */
		public int getCurrentCardNum(Context context) {
			int NumOfCard = 0;
			// Off the vendor route at most one card is reported: hasIccCard gives 1 or 0, and a
			// missing telephony service leaves 0.
			if (isNativePlatformPhone()) {
				NumOfCard = YLClassProxyUtil.PhoneModeManager_getValidCardNum(context);
			} else {
				Log.i(TAG,"getCurrentCardNum(): it is not native platform phone");
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != tm) {
					NumOfCard = tm.hasIccCard() == true ? 1 : 0;
				}else {
                    Log.e(TAG, "getCurrentCardNum(): tm is null");
                }
			}
			return NumOfCard;
		}


		/**
		 * 获取偏好卡PhoneId 
		 * 
		 * @param context
		 * @return
		 */
		public int getPreferredPhoneId(Context context) {
			// Stays UNP_PHONEID (1) unless the vendor route supplies the preferred id.
			int PhoneId = UNP_PHONEID;
			if (isNativePlatformPhone()) {
				PhoneId = YLClassProxyUtil
						.CPTelephonyManager_getPreferredPhoneId(context);
			}
			return PhoneId;

		}

	    /**
		 * 获取另外一张 对应的phoneId
		 * 
		 * @param phoneId
		 * @return
		 */
		public  int  getSecondPhoneId(int phoneId) {
			// Pairs the ids only on the vendor route: given 1 it returns 2; given 2 or any other
			// value, or off the vendor route, it returns 1.
			if (isNativePlatformPhone()
					&& (phoneId == PHONEID_ONE)) {
				return PHONEID_TWO;
			} else {
				return PHONEID_ONE;
			}
		}
		/**
		 * Off the vendor route the card type stays 0 and only a log line is written.
		 */
		public int getCardType(Context context, int slotId) {
			int cardType = 0;
			if (isNativePlatformPhone()) {
				cardType = YLClassProxyUtil.PhoneModeManager_getCardTypeBySlotId(
						context, slotId);
			} else {
				Log.i(TAG, "getCardType(): it is not native platform phone");
		}
			return cardType;
		}
	    
	    /**
	     * Off the vendor route phoneId is ignored and the single TelephonyManager network operator
	     * is returned, or null if the telephony service is missing.
	     */
	    public String getOperatorId(int phoneId, Context context) {
	    	String operatorId = null;
	    	if (isNativePlatformPhone()) {
	    		operatorId = YLClassProxyUtil.CPTelephonyManager_getDualNetworkOperator(context, phoneId);
	    	} else {
	    		Log.i(TAG, "getOperatorId(): it is not native platform phone");
	    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		if (tm != null) {
	    			operatorId = tm.getNetworkOperator();
	    		} else {
	    			Log.e(TAG, "getOperatorId(): tm is null");
	    		}
	    	}
	    	return operatorId;
	    }
	    
	    /**
	     * Slot id stays 0 unless the vendor route converts the phone id, so off that route
	     * getCardType receives slot 0.
	     */
	    public int getSlotId(Context context, int phoneId) {
	    	int slotId = 0;
	    	if (isNativePlatformPhone()) {
	    		slotId = YLClassProxyUtil.PhoneModeManager_convertPhoneIdToSlotId(context, phoneId);
	    	} else {
	    		Log.i(TAG, "getSlotId(): it is not native platform phone");
	    	}
	    	return slotId;
	    }
	    
		/**
		 * Off the vendor route phoneId is ignored and TelephonyManager.getNetworkType() is used;
		 * the result is 0 if no service is found.
		 */
		public int getNetworkType(int phoneId, 
				Context context) {
			int type = 0;
			if (isNativePlatformPhone()) {
				type =  YLClassProxyUtil.CPTelephonyManager_getDualNetworkType(context,phoneId);
				
			} else {
				Log.i(TAG, "getNetworkType(): it is not native platform phone");
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					type = tm.getNetworkType();
				} else {
					Log.e(TAG, "getNetworkType(): tm is null");
				}
			}
			return type;
		}
	    
	    /**
	     * Maps a TelephonyManager network type to a display category: the CDMA family gives 1,
	     * GPRS, EDGE and the UMTS/HSPA family give 2, and any other type, such as
	     * NETWORK_TYPE_LTE, keeps the default 0.
	     */
	    public int  getDisplayNetType(int netType) {
	    	 int displayType = 0;
	    	 switch(netType) {
	    	    case TelephonyManager.NETWORK_TYPE_GPRS:
	    	    case TelephonyManager.NETWORK_TYPE_EDGE:
	    	         displayType = 2;
	    	    	 break;
	    	    case TelephonyManager.NETWORK_TYPE_CDMA:
	    	    case TelephonyManager.NETWORK_TYPE_EVDO_0:
	    	    case TelephonyManager.NETWORK_TYPE_EVDO_A:
	    	    case TelephonyManager.NETWORK_TYPE_1xRTT:
	    	    	 displayType = 1;
	    	    	 break;
	    	    case TelephonyManager.NETWORK_TYPE_UMTS://WCDMA
	    	    case TelephonyManager.NETWORK_TYPE_HSDPA:
	    	    case TelephonyManager.NETWORK_TYPE_HSUPA:
	    	    case TelephonyManager.NETWORK_TYPE_HSPA:  
	    	    	displayType = 2;
	    	 }
	    	 return displayType;
	    }
	    /**
	     * Returns the vendor activity state for phoneId, or 2 when the vendor route is not
	     * available.
	     */
	    public int getActivityStateByPhoneId(Context context,int phoneId) {
	    	int  state = 2;
	    	if (isNativePlatformPhone()) {
	    		state = YLClassProxyUtil.PhoneModeManager_isActivePhoneByPhoneId(context, phoneId);
	    	}
	    	return state;
	    }
	    
	    /**
	     * Follows the same two-route pattern as getOperatorId but returns the display name;
	     * phoneId is used only on the vendor route.
	     */
	    private String getOperatorName(int phoneId, Context context) {
	    	String operatorName = null;
	    	if (isNativePlatformPhone()) {
	    		operatorName = YLClassProxyUtil.CPTelephonyManager_getDualNetworkOperatorName(context, phoneId);
	    	} else {
	    		Log.i(TAG, "getOperatorName():it is not native platform phone");
	    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		if (tm != null) {
	    			operatorName = tm.getNetworkOperatorName();
	    		} else {
	    			Log.e(TAG, "getOperatorName(): tm is null");
	    		}
	    	}
	    	return operatorName;
	    }
	    
	    /**
	     * Off the vendor route phoneId is ignored and the default SIM serial is read, or null is
	     * returned when no telephony service is found.
	     */
	    private String getICCID(int phoneId, Context context) {
	    	String iccid = null;
	    	if (isNativePlatformPhone()) {
	    		iccid = YLClassProxyUtil.CPTelephonyManager_getDualSimSerialNumber(context, phoneId);
	    	} else {
	    		Log.i(TAG, "getOperatorName():it is not native platform phone");
	    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		if (tm != null) {
	    			iccid = tm.getSimSerialNumber();
	    		} else {
	    			Log.e(TAG, "getOperatorName(): tm is null");
	    		}
	    	}
	    	return iccid;
	    }
	    
	    /**
	     * Always returns a list, which is empty when no card is counted; the first entry is always
	     * the preferred card.
	     */
	    public List<CardBean> getAllCards(Context context) {
	    	List<CardBean> cardsInfo = new ArrayList<CardBean>();
	    	int cardsNum = getCurrentCardNum(context);
	    	Log.i(TAG, "getAllCards(): the current number of card: " + cardsNum);
	    	
	    	if (cardsNum > 0) {
	    		CardBean cardInfo1 = new CardBean();
				
	    		int phoneId1 = getPreferredPhoneId(context);
	    		int networkType1 = getNetworkType(phoneId1, context);
	    		// The slot is resolved from the phone id and the card type from that slot, so
	    		// these calls must run in this order.
	    		int slotId1 = getSlotId(context, phoneId1);
	    		int cardType1 = getCardType(context, slotId1);
	    		String operatorId1 = getOperatorId(phoneId1, context);
				String operatorName1 = getOperatorName(phoneId1, context);
				String iccid1 = getICCID(phoneId1, context);
				// Only the ICCID is normalised to an empty string; operator id and name are kept
				// as returned and may be null.
				iccid1 = NullToEmpty(iccid1);
				
				cardInfo1.mPhoneId = phoneId1;
				cardInfo1.mSlotId = slotId1;
				cardInfo1.mCardType = cardType1;
				cardInfo1.mIsPreferred = 1;
				cardInfo1.mNetworkType = networkType1;
				cardInfo1.mOperatorId = operatorId1;
				cardInfo1.mOperatorName = operatorName1;
				cardInfo1.mICCID = iccid1;
				
				cardsInfo.add(cardInfo1);
				
				if (cardsNum > 1) {
					// The second card is built only on the vendor route; off it getCurrentCardNum
					// never returns more than 1 anyway.
					if (isNativePlatformPhone()) {
						CardBean cardInfo2 = new CardBean();
						
						// Partner id of the preferred card, for example preferred 1 gives 2 and
						// preferred 2 gives 1.
						int phoneId2 = getSecondPhoneId(phoneId1);
			    		int networkType2 = getNetworkType(phoneId2, context);
			    		int slotId2 = getSlotId(context, phoneId2);
			    		int cardType2 = getCardType(context, slotId2);
			    		String operatorId2 = getOperatorId(phoneId2, context);
						String operatorName2 = getOperatorName(phoneId2, context);
						String iccid2 = getICCID(phoneId2, context);
						iccid2 = NullToEmpty(iccid2);
						
						cardInfo2.mPhoneId = phoneId2;
						cardInfo2.mSlotId = slotId2;
						cardInfo2.mCardType = cardType2;
						cardInfo2.mIsPreferred = 0;
						cardInfo2.mNetworkType = networkType2;
						cardInfo2.mOperatorId = operatorId2;
						cardInfo2.mOperatorName = operatorName2;
						cardInfo2.mICCID = iccid2;
						
						cardsInfo.add(cardInfo2);
					}
				}
	    	}
	    	
	    	return cardsInfo;
	    }
	    
	    /**
	     * Maps null to an empty string and returns every other value unchanged.
	     */
	    private String NullToEmpty(String value) {
	    	return value == null ? "" : value;
	    }
}
