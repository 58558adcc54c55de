/*
 * Holds shared constants: the directory names that ImageFileCacheManager joins into its cache
 * path, an intent action string, the request endpoints, a protocol version string and the integer
 * channel IDs.
 */
package com.zenlalio.android.coolmall.util;

public class ConfigValue {
	/**
	 * ImageFileCacheManager joins this and IMG_CACHE_DIR under the external download directory as
	 * <download dir>/CoolMall/imgCache/.
	 */
	public static final String COOL_MALL_DIR = "CoolMall";
	public static final String IMG_CACHE_DIR = "imgCache";
	public static final String OPEN_URL_ACTION = "com.zenlalio.intent.action.OPEN_URL";
	
	public static final String COOLPAD_SD_DIR = "/udisk";

	public static final String REQUEST_BANNER_URL = "http://mall-api.example/api/banner";
	public static final String REQUEST_CATEGORY_URL = "http://mall-api.example/api/category";
	public static final String REQUEST_BRAND_URL = "http://mall-api.example/api/brand";
	public static final String REQUEST_OPERATION_URL = "http://mall-api.example/api/operation";
	/**
	 * Unlike most endpoints, this one and the statistics and discount URLs end in "=" or "?", so
	 * query text can be appended directly with no separator.
	 */
	public static final String SEARCH_URL_PREFIX = "http://mall-api.example/api/search?keyword=";
	public static final String REALTIME_HOTWORDS_URL = "http://mall-api.example/api/hotword";
	public static final String PROTOCOL_VER = "1.0";

    public static final String REQUEST_PAYMENT_CHANNEL_URL = "http://mall-api.example/api/payment";
    public static final String SUBMIT_STATIS_URL = "http://mall-api.example/api/static?";
    public static final String REQUEST_BARGAIN_CHANNEL_URL = "http://mall-api.example/api/discount?";
    public static final String REQUEST_BARGAIN_SORT_URL = "http://mall-api.example/api/codetype";
    // 推荐频道ID
    public static final int RECOMMEND_CHANNEL = 1;
    // 支付频道ID
    public static final int GOODS_PAY_CHANNEL = 2;
    // 每日特价频道ID
    public static final int BARGAIN_CHANNEL = 3;
    // 搜索结果排序频道ID
    public static final int SEARCH_SORT_CHANNEL = 4;
    // 搜索记录频道ID
    public static final int SEARCH_RECORD_CHANNEL = 5;


}
