/*
 * Supplies the splash bitmap and its ad fields to a listener, and refreshes them from a server in
 * the background. getSplashImage asks showWitchImage whether a cached file at mPath may be shown,
 * using the stored start and end times checked by isExpired; otherwise it falls back to a bundled
 * drawable. When the isAuthAllow preference is false, it also starts requestServerAsync, whose
 * thread fetches JSON and hands it to paserSplashData. paserSplashData stores the new time window
 * and ad fields, and isUpdateLoadImage decides whether to download the image and overwrite the
 * file. The shared splashDataInfo instance and the preference keys carry state between the
 * listener call and that thread, so a new image only shows on a later call.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.BitmapUtil;
import com.zenlalio.android.coolmall.util.CDataDefine;
import com.zenlalio.android.coolmall.util.FileUtils;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

public class SplashImageModel {
	private final String TAG = "SplashImageModel";
	private final String KEY_SPLASH_IMAGE_ST = "key_splash_image_st";
	private final String KEY_SPLASH_IMAGE_ET = "key_splash_image_et";
	private final String KEY_SPLASH_IMAGE_URL = "key_splash_image_url";
	/**
	 * Return codes of showWitchImage: DEFAULT_IMAGE means the bundled drawable, and DOWNLOAD_IMAGE
	 * means the file at mPath is in date and non-empty.
	 */
	private final int DEFAULT_IMAGE = 1;
	private final int DOWNLOAD_IMAGE = 2;
	private Context mContext;
	private String mPathflash;
	/**
	 * File that paserSplashData writes the downloaded image to, that getSplashImage reads, and
	 * that showWitchImage deletes when the time window has lapsed.
	 */
	private String mPath;
	/**
	 * Handed to the listener on each getSplashImage call; paserSplashData writes type, data and
	 * isskip into it from the background thread, so those fields may change after onResult.
	 */
	SplashDataInfo splashDataInfo;

	public SplashImageModel(Context context) {
		mContext = context;

		mPathflash = CDataDefine.getExternalImageCacheDir(mContext) +
				System.getProperty("file.separator") + "splash.bak";
		int len = (CDataDefine.getExternalImageCacheDir(mContext) +
				System.getProperty("file.separator")).length();
		// Drops the characters around the separator between the cache dir and the file name
		mPath = mPathflash.substring(0, len - 1) + mPathflash.substring(len + 1);
		LOG.e(TAG, "devtrace mPath == " + mPath);

		splashDataInfo = new SplashDataInfo();
	}

	/**
	 * 获得启动广告图 优先使用sd卡上数据
	 * 
	 * @param listener
	 * @param den
	 */
	public void getSplashImage(OnGetSplashImageListener listener, float den) {
		Bitmap bitmap = null;
		try {
			// showWitchImage may itself delete the file and clear the stored URL and end time when
			// the window has lapsed, so the file is read only after that check.
			int witchShow = showWitchImage();
			if (witchShow == DOWNLOAD_IMAGE) {
				// den is truncated to an int, so a density of 1.5 is passed as 1.
				bitmap = BitmapUtil.readBitMapfromPath(mContext, mPath, (int) den);
				LOG.e(TAG, "devtrace bitmap  xaizai == " + bitmap);
			} else {
				bitmap = null;
			}
			boolean isAuthAllow = CPreferenceManager.getInstance(mContext)
					.getBoolean("isAuthAllow", false);
			// The refresh runs on its own thread and does not block, and the bitmap chosen above
			// is already final, so a newly downloaded image only shows on a later call.
			if (!isAuthAllow) {
				LOG.e(TAG, "devtrace isAuthAllow == " + isAuthAllow);
				requestServerAsync(); // 请求服务器检查更新
			}
		} catch (Throwable e) {
			LOG.e(TAG, "getSplashImage error!", e);
		} finally {
			// 如果sd卡上没有数据，则读取默认配置的启动广告数据
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.yl_mall_loading);
				splashDataInfo.splashBtp = new SoftReference<Bitmap>(bitmap);
			} else {
				splashDataInfo.splashBtp = new SoftReference<Bitmap>(bitmap);
			}
			// Because this sits in finally, the listener still gets a result after a Throwable
			// above; a null listener only skips the callback.
			if (listener != null) {
				listener.onResult(splashDataInfo);
			}
		}
	}

	public interface OnGetSplashImageListener {
		public void onResult(SplashDataInfo splashInfo);
	}

	/**
	 * 判断是显示文件中的图片还是默认图片。
	 * 
	 * @return
	 */
	private int showWitchImage() {
		int witchOne = DEFAULT_IMAGE;
		// Expiry clears the stored URL and end time and deletes the file, so the next refresh must
		// download again; with the end time at 0, isExpired stays true until the server supplies a
		// new window.
		if (isExpired()) {
			LOG.i(TAG, "time expired, so show default image!");
			resetLinkData();
			File file = new File(mPath);
			if (file.exists()) {
				file.delete();
			}
		} else {
			File file = new File(mPath);
			// A zero-length file counts as missing, and the default image is shown.
			if (file == null || !file.exists() || file.length() == 0) {
				LOG.i(TAG,
						"time not expired, but file not exist!, so show default image!");
			} else {
				witchOne = DOWNLOAD_IMAGE;
			}
		}
		return witchOne;
	}

	/**
	 * 判断是否过期。
	 * 
	 * @return
	 */
	private boolean isExpired() {
		// Both times default to 0 when unset, so with no stored window nowTime is greater than
		// endTime and the result is expired.
		long startTime = CPreferenceManager.getInstance(mContext)
				.getLong(KEY_SPLASH_IMAGE_ST, 0);
		long endTime = CPreferenceManager.getInstance(mContext).getLong(
				KEY_SPLASH_IMAGE_ET, 0);

		boolean result = false;
		LOG.e(TAG, "devtrace startTime ==" + startTime
				+ ">devtrace startTime == endTime"
				+ endTime);
		long nowTime = System.currentTimeMillis();
		// Both ends are inclusive: with start 1000 and end 2000, a now of 1500 or 2000 is not
		// expired, while 2500 is.
		if (nowTime < startTime || nowTime > endTime) {
			LOG.e(TAG, "devtrace nowTime ==" + nowTime);
			result = true;
		}
		return result;
	}

	private void resetLinkData() {
		// Only the URL and end time are cleared; the start time is kept, but an end time of 0
		// alone makes isExpired true.
		CPreferenceManager.getInstance(mContext).setPreference(CPreferenceManager.Enum_CPushPreference.KEY_SPLASH_IMAGE_URL, "");
		CPreferenceManager.getInstance(mContext).putLong(KEY_SPLASH_IMAGE_ET,
				0);
	}

	/**
	 * 异步请求服务器查询更新.
	 */
	public void requestServerAsync() {
		// A new thread is started on each call; nothing joins it, and the int from requestServer
		// is dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestServer();
			}
		}).start();
	}

	private int requestServer() {
		int result = -1;
		String strJsonData = null;
		// Offline, nothing is fetched and the stored window, URL and file stay as they were.
		boolean isNetworkConnect = Util.isNetworkConnected(mContext);
		if (isNetworkConnect) {
			String url = "http://api.example/klg/klgservlet?app=init&method=getloading&ver=3.0";
			try {

				InputStream inputStream = NetUtil.getStreamFromUrl(mContext,
						url);
				strJsonData = NetUtil.convertStreamToString(inputStream);
				LOG.e(TAG, "devtrace resultString == " + strJsonData);
				if (strJsonData != null) {
					paserSplashData(strJsonData);
				}
			} catch (CoolMallException e) {
				// A CoolMallException from the fetch is printed and swallowed, leaving strJsonData
				// null, so nothing is parsed.
				e.printStackTrace();
			}
		}

		if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
			LOG.e(TAG, "requestServer resultString is null");
			return -1;
		}
		return result;
	}

	private void paserSplashData(String strJsonData) {
		if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(strJsonData);
			// getString throws JSONException when status or rtnCode is absent; the outer catch
			// logs it, so such a response is ignored just like a non-200 status.
			if (jsonObj == null || !jsonObj.getString("status").equals("200")) {
				return;
			}

			if (!"1".equals(jsonObj.getString("rtnCode"))) {
				return;
			}

			long lSt = 0;
			long lEt = 0;
			// Missing or null dates stay 0, as does non-numeric text through StringTimeToLong, and
			// a 0 start or end later stops the download in isUpdateLoadImage.
			if (jsonObj.has("startdate") && !jsonObj.isNull("startdate")) {
				LOG.i(TAG,"paserSplashData startdate is"+jsonObj.getString("startdate"));
				lSt = StringTimeToLong(jsonObj.getString("startdate"));
			}

			if (jsonObj.has("enddate") && !jsonObj.isNull("enddate")) {
				LOG.i(TAG,"paserSplashData enddate is"+jsonObj.getString("enddate"));
				lEt = StringTimeToLong(jsonObj.getString("enddate"));
			}
			
			if (jsonObj.has("type") && !jsonObj.isNull("type")) {
				LOG.i(TAG,"paserSplashData type is"+jsonObj.getString("type"));
				splashDataInfo.type = jsonObj.getString("type");
			}
			if (jsonObj.has("data") && !jsonObj.isNull("data")) {
				splashDataInfo.data = jsonObj.getString("data");
			}
			
			if(jsonObj.has("isskip")&&!jsonObj.isNull("isskip")){
				// A non-numeric isskip throws NumberFormatException here, which ends the parse
				// before the new start and end times are stored.
				splashDataInfo.isskip = Integer.valueOf(jsonObj.getString("isskip"));
			}

			// These are stored before the image check below, so isUpdateLoadImage reads these
			// just-written times as the old ones, and later isExpired calls use them.
			CPreferenceManager.getInstance(mContext).putLong(KEY_SPLASH_IMAGE_ST, lSt);
			CPreferenceManager.getInstance(mContext).putLong(KEY_SPLASH_IMAGE_ET, lEt);

			String imgUrl = null;
			if (jsonObj.has("loading") && !jsonObj.isNull("loading")) {
				imgUrl = jsonObj.getString("loading");
				LOG.i(TAG,"splash imageurl is"+imgUrl);

				// isUpdateLoadImage runs here for the log and again below, and each run calls
				// showWitchImage, which deletes the file if the new window has already lapsed.
				LOG.i(TAG, " devtrace isUpdateLoadImage == " + isUpdateLoadImage(lSt, lEt, imgUrl));
				if (isUpdateLoadImage(lSt, lEt, imgUrl)) {
					LOG.i(TAG, "devtrace imageurl == " + imgUrl);
					Bitmap bitmap = NetUtil.getBitmapFromUrl(imgUrl);
					LOG.i(TAG, "devtrace bitmap == " + bitmap);
					// 保存图片
					if (bitmap != null) {
						// The old file is removed before saving, and the URL preference is written
						// only after a bitmap arrives, so a failed download leaves the old URL and
						// the next refresh tries again.
						File file = new File(mPath);
						if (file.exists()) {
							file.delete();
						}
						FileUtils.saveBitmap2File(bitmap,mPath);						
						CPreferenceManager.getInstance(mContext).setPreference(CPreferenceManager.Enum_CPushPreference.KEY_SPLASH_IMAGE_URL, imgUrl);
					}// if
				}// if
			}// if
		} catch (Exception e) {
			LOG.e(TAG, "paserSplashData excetpion + " + e);
		}
	}

	/**
	 * 判断是否要跟新启动界面上图片
	 */
	private boolean isUpdateLoadImage(long lSt, long lEt, String imgUrl) {
		// A 0 start or end, or a null or empty URL, means nothing is downloaded.
		if (lSt == 0 || lEt == 0 || imgUrl == null) {
			return false;
		}

		if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
			LOG.i(TAG, "isUpdateLoadImage = " + false);
			return false;
		}

		long oldSt = CPreferenceManager.getInstance(mContext)
				.getLong(KEY_SPLASH_IMAGE_ST, 0);
		long oldEt = CPreferenceManager.getInstance(mContext).getLong(
				KEY_SPLASH_IMAGE_ET, 0);
		String oldImgUrl = CPreferenceManager
				.getInstance(mContext).getPreference(
						CPreferenceManager.Enum_CPushPreference.KEY_SPLASH_IMAGE_URL);

		boolean result = true;
		int witchOne = showWitchImage();
		// The download is skipped only when times, URL and an in-date file all match;
		// paserSplashData stored lSt and lEt just before this call, so the times match and the
		// choice rests on the URL and the file.
		if (oldSt == lSt && oldEt == lEt && imgUrl.equals(oldImgUrl) && witchOne == DOWNLOAD_IMAGE) {
			result = false;
		}
		LOG.i(TAG, "isUpdateLoadImage = " + result);
		return result;
	}

	private long StringTimeToLong(String st) {
		long result = 0;
		// Expects plain digits: "1500" gives 1500, while "abc" or an empty string gives 0, the
		// same value as a missing date.
		if (st == null || st.equals("")) {
			return 0;
		}

		try {
			result = Long.valueOf(st);
		} catch (Exception e) {
			return 0;
		}
		return result;
	}

	private HashMap<String, String> parseContent(String content) {
		HashMap<String, String> contentMap = new HashMap<String, String>();
		try {
			// Each getString throws if its key is missing, and the catch keeps what was put
			// before; a missing url key leaves only rtnCode, rtnMsg and serverDate in the map.
			JSONObject jsonObj = new JSONObject(content);
			contentMap.put("rtnCode", exceptNull(jsonObj.getString("rtnCode")));
			contentMap.put("rtnMsg", exceptNull(jsonObj.getString("rtnMsg")));
			contentMap.put("serverDate",
					exceptNull(jsonObj.getString("serverDate")));
			contentMap.put("url", exceptNull(jsonObj.getString("url")));
			contentMap.put("id", exceptNull(jsonObj.getString("id")));
			contentMap.put("st", exceptNull(jsonObj.getString("st")));
			contentMap.put("et", exceptNull(jsonObj.getString("et")));
		} catch (Exception e) {
			LOG.e(TAG, "Exception content is : " + content, e);
		}
		return contentMap;
	}

	private String exceptNull(String param) {
		if (param == null) {
			return "";
		}
		return param;
	}

	private String convertNullToEmpty(String param) {
		if (param == null) {
			return "";
		}

		return param;
	}
}
