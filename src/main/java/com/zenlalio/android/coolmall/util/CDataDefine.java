/*
 * Holds app-wide configuration: a lazily created singleton reads keys from a properties resource
 * and tracks string host-type indices that the change methods step, and getHostValueFromKey
 * combines a prefix, a host-type index and the network type into a property key to resolve a host
 * name. Static helpers pick a writable cache directory. They probe storage volumes through
 * StorageManager methods reached by reflection, then fall back to primary external storage and
 * then to the app's internal files directory. Callers obtain the object through getInstance, since
 * the constructor is private and reads the properties when the object is created.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.zenlalio.android.coolmall.log.LOG;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class CDataDefine {
	/**
	 * Static switch read by getPassportHostAddress to choose between the https and http scheme
	 * prefixes.
	 */
	public static boolean bHttps = false;
	public static final String httpProtocol = "http://";
	public static final String httpsProtocol = "https://";
	/**
	 * Stays null until the first lookup calls loadProperties, which fills it once.
	 */
	private Properties props;
	/**
	 * Overwritten in the constructor by the Configer property and appended as the last part of
	 * every key built by getHostValueFromKey.
	 */
	private String networkType = "2";
	/**
	 * Host-type indices are kept as the strings "0" to "5"; the change methods step them and the
	 * getters expose them to callers.
	 */
	private String syncHostType = "3";
	private String fileHostType = "3";
	private String moblieHostType = "3";
	private String domainHostType = "0";
	private static CDataDefine mInstance = null;
	private static Object lock = new Object();
	private String loadServerAdress = "0";

	private CDataDefine() {
		// Absent keys keep the field initialisers as defaults.
		networkType = getValueFromKey("Configer", networkType);
		loadServerAdress = getValueFromKey("LoadServerAddress",
				loadServerAdress);
	}

	public static CDataDefine getInstance() {
		// The fast path skips the lock once the instance exists; the null check repeated inside
		// the lock stops two threads that both saw null from each building an instance.
		if (mInstance != null) {
			return mInstance;
		}

		synchronized (lock) {
			if (mInstance == null) {
				mInstance = new CDataDefine();
			}
			return mInstance;
		}
	}

	/**
	 * Tries roots in this order: a storage volume reported by StorageManager, the primary external
	 * storage, then the app's internal files directory, and appends /Android/data/<package>/ to
	 * whichever root is chosen. Example: package com.example with volumes /mnt/sdcard and
	 * /mnt/extsd, the second mounted, gives /mnt/extsd/Android/data/com.example/. Returns an empty
	 * string when no root qualifies.
	 */
	public static String getExternalCacheDir(Context context) {
		String packageTail = System.getProperty("file.separator")
				+ context.getPackageName()
				+ System.getProperty("file.separator");
		String cacheDirString = System.getProperty("file.separator") + "Android"
				+ System.getProperty("file.separator") + "data" + packageTail;
		String cacheDir = null;

		// 利用SDK方法获得卷的路径
		String[] volumePaths = getVolumePaths(context);
		// Volume selection runs only with at least two volumes; a null result from getVolumePaths
		// goes straight to the fallbacks.
		if (null != volumePaths && 2 <= volumePaths.length) {
			// 第二个卷为U盘时，使用第一个卷的路径
			if (volumePaths[1].contains("udisk")) {
				// Only a result of 1 counts; 0 (not mounted) and -1 (state unknown) both leave
				// cacheDir null so the fallbacks run.
				if (1 == isSdcardMounted(volumePaths[0], context)) {
					cacheDir = volumePaths[0] + cacheDirString;
				}
			} else {
				// 尝试调用SDK的方法获得外部SDCARD（非SD卡）路径
				if (1 == isSdcardMounted(volumePaths[1], context)) {
					cacheDir = volumePaths[1] + cacheDirString;
				}
			}
		}
		// 使用SDK方法获得失败
		if (null == cacheDir) {
			// 如果存在外部SD卡，则返回外部SD卡车存储的路径。
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDir = Environment.getExternalStorageDirectory().getPath()
						+ cacheDirString;
			} else {
				File imageCacheDir = context.getFilesDir();
				String strFabsoluteDirString = imageCacheDir.getAbsolutePath();

				// Above API 8 the internal directory must exist and report non-zero total space
				// (File.getTotalSpace arrived in API 9); on older releases being a directory is
				// enough.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
					if ((null != imageCacheDir) && imageCacheDir.exists()
							&& (imageCacheDir.getTotalSpace() > 0)) {
						cacheDir = strFabsoluteDirString + cacheDirString;
					}
				} else if ((null != imageCacheDir) && imageCacheDir.isDirectory()) {
					cacheDir = strFabsoluteDirString + cacheDirString;
				}
			}

		}

		if (null != cacheDir) {
			File file = new File(cacheDir);
			// The mkdirs result is ignored, so the path is returned even if the directories could
			// not be created.
			file.mkdirs();	// 级联创建未创建的目录，若目录已经存在，则不再创建成功。
		} else {
			cacheDir = "";
		}

		return cacheDir;
	}

	/**
	 * Uses the same volume selection and fallbacks as getExternalCacheDir and produces the same
	 * /Android/data/<package>/ path.
	 */
	public static String getExternalImageCacheDir(Context context) {
		String imagePackageName = System.getProperty("file.separator")
				+ context.getPackageName()
				+ System.getProperty("file.separator");
		String imageCacheDirString = System.getProperty("file.separator")
				+ "Android" + System.getProperty("file.separator") + "data"
				+ imagePackageName;
		String imageCacheDir = null;
		// 利用SDK方法获得卷的路径
		String[] volumePaths = getVolumePaths(context);
		if (null != volumePaths && 2 <= volumePaths.length) {
			// 第二个卷为U盘时，使用第一个卷的路径
			if (volumePaths[1].contains("udisk")) {
				if (1 == isSdcardMounted(volumePaths[0], context)) {
					imageCacheDir = volumePaths[0] + imageCacheDirString;
				}
			} else {
				// 尝试调用SDK的方法获得外部SDCARD（非SD卡）路径
				if (1 == isSdcardMounted(volumePaths[1], context)) {
					imageCacheDir = volumePaths[1] + imageCacheDirString;
				}
			}
		}

		// 使用SDK方法获得失败
		if (null == imageCacheDir) {
			// 如果存在外部SD卡，则返回外部SD卡车存储的路径。
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				imageCacheDir = Environment.getExternalStorageDirectory()
						.getPath() + imageCacheDirString;
			} else {
				File imageCacheFile = context.getFilesDir();
				String strFabsoluteDirString = imageCacheFile
						.getAbsolutePath();

				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
					if ((null != imageCacheFile) && imageCacheFile.exists()
							&& (imageCacheFile.getTotalSpace() > 0)) {
						imageCacheDir = strFabsoluteDirString
								+ imageCacheDirString;
					}
				} else if ((null != imageCacheFile) && imageCacheFile.isDirectory()) {
					imageCacheDir = strFabsoluteDirString
							+ imageCacheDirString;
				}
			}

		}

		if (null != imageCacheDir) {
			File file = new File(imageCacheDir);
			file.mkdirs();
		} else {
			imageCacheDir = "";
		}

		return imageCacheDir;
	}

	/**
	 * Unlike the other cache dirs, this is <volume>/Zalrelor/ directly under the volume root and
	 * is not per package.
	 */
	public static String getExternalZalreLorDownCacheDir(Context context) {
		// With the internal fallback the same /Zalrelor/ suffix goes under the app's files
		// directory rather than under a volume root.
		String cloudPackageName = System.getProperty("file.separator")
				+ "Zalrelor" + System.getProperty("file.separator");
		String cloudCacheDir = null;
		// 利用SDK方法获得卷的路径

		String[] volumePaths = getVolumePaths(context);
		if (null != volumePaths && 2 <= volumePaths.length) {
			// 第二个卷为U盘时，使用第一个卷的路径
			if (volumePaths[1].contains("udisk")) {
				if (1 == isSdcardMounted(volumePaths[0], context)) {
					cloudCacheDir = volumePaths[0] + cloudPackageName;
				}
			} else {
				// 尝试调用SDK的方法获得外部SDCARD（非SD卡）路径
				if (1 == isSdcardMounted(volumePaths[1], context)) {
					cloudCacheDir = volumePaths[1] + cloudPackageName;
				}
			}
		}

		// 使用SDK方法获得失败
		if (null == cloudCacheDir) {
			// 如果存在外部SD卡，则返回外部SD卡车存储的路径。
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cloudCacheDir = Environment.getExternalStorageDirectory()
						.getPath() + cloudPackageName;
			} else {
				File cloudCacheFile = context.getFilesDir();
				String strFabsoluteDirString = cloudCacheFile
						.getAbsolutePath();

				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
					if ((null != cloudCacheFile) && cloudCacheFile.exists()
							&& (cloudCacheFile.getTotalSpace() > 0)) {
						cloudCacheDir = strFabsoluteDirString + cloudPackageName;
					}
				} else if((null != cloudCacheFile) && cloudCacheFile.isDirectory()) {
					cloudCacheDir = strFabsoluteDirString + cloudPackageName;
				}
			}

		}

		if (null != cloudCacheDir) {
			File file = new File(cloudCacheDir);
			file.mkdirs();
		} else {
			cloudCacheDir = "";
		}
		return cloudCacheDir;
	}

	/**
	 * Calls the getVolumePaths method by reflection because it is not part of the public
	 * StorageManager API; any reflection failure is logged and null is returned.
	 */
	private static String[] getVolumePaths(Context context) {
		String volumePaths[] = null;
		// 通过 StorageManager 获取系统拓展的Storage方法
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager != null) {
			try {
				Method getVolumePaths = storageManager.getClass().getMethod(
						"getVolumePaths");
				volumePaths = (String[]) getVolumePaths.invoke(storageManager);
			} catch (NoSuchMethodException e) {
				LOG.e("CDataDefine", "getVolumePaths, NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				LOG.e("CDataDefine", "getVolumePaths, IllegalArgumentException");
			} catch (IllegalAccessException e) {
				LOG.e("CDataDefine", "getVolumePaths, IllegalAccessException");
			} catch (InvocationTargetException e) {
				LOG.e("CDataDefine", "getVolumePaths, InvocationTargetException");
			}
		}
		return volumePaths;
	}

	/**
	 * Returns 1 when the reflected getVolumeState reports MEDIA_MOUNTED (compared
	 * case-insensitively), 0 for any other state, and -1 when there is no StorageManager or the
	 * reflective call fails. getDeclaredMethod looks only on StorageManager's own class, and
	 * setAccessible allows the call even if that method is not public.
	 */
	private static int isSdcardMounted(String volumePath, Context context) {
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Method getVolumeState = null;
		int mounted = -1;
		if (storageManager != null) {
			try {
				getVolumeState = storageManager.getClass().getDeclaredMethod(
						"getVolumeState", String.class);
				getVolumeState.setAccessible(true);
				String state = (String) getVolumeState.invoke(storageManager, volumePath);
				if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
					mounted = 1;
				} else {
					mounted = 0;
				}
			} catch (NoSuchMethodException e) {
				LOG.e("CDataDefine", "isSdcardMounted, NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				LOG.e("CDataDefine", "isSdcardMounted, IllegalArgumentException");
			} catch (IllegalAccessException e) {
				LOG.e("CDataDefine", "isSdcardMounted, IllegalAccessException");
			} catch (InvocationTargetException e) {
				LOG.e("CDataDefine", "isSdcardMounted, InvocationTargetException");
			}
		}
		return mounted;
	}

	/**
	 * Returns null and logs when the class cannot be found, so callers must check the result.
	 */
	public static Class<?> getClassByName(String className) {
		Class<?> myClass = null;
		try {
			myClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			LOG.e(" CDataDefine getClassByName ",
					"ClassNotFoundException className is " + className);
		}
		return myClass;
	}

	/**
	 * A missing or unreadable resource is caught and logged, which leaves props empty so every
	 * lookup falls back to its default; the load is not attempted again.
	 */
	private Properties loadProperties() {
		if (props == null) {

			props = new Properties();

			try {
				InputStream is = CDataDefine.class
						.getResourceAsStream("/assets/coolmall.properties");
				props.load(is);
				is.close();

			} catch (Exception e) {
				LOG.e("RequestUrl", "loadProperties error!", e);
			}
		}
		return props;
	}

	private String getValueFromKey(String key, String defaultValue) {
		// loadProperties must run first because props is null until the first load.
		loadProperties();
		String configerValue = props.getProperty(key, defaultValue);
		return configerValue;
	}

	public String getHostValueFromKey(String prefix, String hostTypeIndex,
			String defaultValue) {
		String hostType = "";
		// This branch always runs because hostType starts empty.
		if (hostType == null || hostType.equals("")) {
			// Indices 3, 4 and 5 are folded to 0, so only other values reach the key unchanged.
			// Example: prefix passport, index 4 and networkType 2 look up passport02, while index
			// 1 looks up passport12.
			if ("3".equals(hostTypeIndex) || "4".equals(hostTypeIndex)
					|| "5".equals(hostTypeIndex)) {
				hostTypeIndex = "0";
			}
			hostType = hostTypeIndex;
			loadProperties();
			String configerValue = props.getProperty(prefix + hostType
					+ networkType, defaultValue);
			return configerValue;
		}
		return "";
	}

	/**
	 * Derives the mobile index from fileHostType when that is 0, 1 or 2, giving 1, 2 or 3.
	 * Otherwise a syncHostType of 3 or 4 gives 4 or 5, and anything else gives 0.
	 */
	public void changeMobileWebAddress() {
		if ("0".equals(fileHostType)) {
			moblieHostType = "1";
		} else if ("1".equals(fileHostType)) {
			moblieHostType = "2";
		} else if ("2".equals(fileHostType)) {
			moblieHostType = "3";
		}  else if ("3".equals(syncHostType)) {
			moblieHostType = "4";
		}  else if ("4".equals(syncHostType)) {
			moblieHostType = "5";
		} else {
			moblieHostType = "0";
		}
	}

	/**
	 * Steps the index 0 to 1 to 2 to 3 to 4 to 5 and back to 0; any unrecognised value also resets
	 * to 0.
	 */
	public void changeFileAddress() {
		if ("0".equals(fileHostType)) {
			fileHostType = "1";
		} else if ("1".equals(fileHostType)) {
			fileHostType = "2";
		} else if ("2".equals(fileHostType)) {
			fileHostType = "3";
		}  else if ("3".equals(fileHostType)) {
			fileHostType = "4";
		}  else if ("4".equals(fileHostType)) {
			fileHostType = "5";
		} else {
			fileHostType = "0";
		}
	}

	/**
	 * Uses the same stepping as changeFileAddress, applied to syncHostType.
	 */
	public void changeSyncAddress() {
		if ("0".equals(syncHostType)) {
			syncHostType = "1";
		} else if ("1".equals(syncHostType)) {
			syncHostType = "2";
		} else if ("2".equals(syncHostType)) {
			syncHostType = "3";
		} else if ("3".equals(syncHostType)) {
			syncHostType = "4";
		} else if ("4".equals(syncHostType)) {
			syncHostType = "5";
		} else {
			syncHostType = "0";
		}
	}

	/**
	 * domainHostType follows syncHostType: 0 gives 1, 1 gives 2, and anything else gives 0.
	 */
	public void changeDomainAddress() {
		if ("0".equals(syncHostType)) {
			domainHostType = "1";
		} else if ("1".equals(syncHostType)) {
			domainHostType = "2";
		} else if ("2".equals(syncHostType)) {
			domainHostType = "0";
		} else {
			domainHostType = "0";
		}
	}

	/**
	 * Stores the value unchecked; getHostValueFromKey then uses it verbatim unless it is 3, 4 or
	 * 5, and the next no-argument changeSyncAddress resets any unrecognised value to 0.
	 */
	public void changeSyncAddress(String address) {
		syncHostType = address;
	}

	public String getSynchostTypeIndex() {
		return syncHostType;
	}

	public String getDomainhostTypeIndex() {
		return domainHostType;
	}

	public String getFilehostTypeIndex() {
		return fileHostType;
	}

	public String getMobileWebhostTypeIndex() {
		return moblieHostType;
	}

	public void loadServerAddress(Context context, String networkType) {

	}

	public static int getAuthType() {
		return 0x00;
	}

	public String getPassportHostAddress(Context context) {
		// The scheme depends on bHttps; when the key is missing, the default host name follows the
		// scheme.
		return (bHttps ? httpsProtocol : httpProtocol) + getHostValueFromKey("passport", getSynchostTypeIndex(), "passport.coolyun.com");
	}

	public String getFeedbackAddress(Context context) {
		// Unlike the passport address, no scheme is prepended; the resolved host is followed by
		// the /fankui/ path.
		return getHostValueFromKey("analytics",getSynchostTypeIndex(),"analytics.coolyun.com") +"/fankui/";
	}

	public String getDownLoadType(Context context) {
		return getValueFromKey("DownLoadType", "0");
	}

	public int getUserMgrConfiger(Context context) {
		// Integer.valueOf throws NumberFormatException if the Configer value is not a decimal
		// integer.
		return Integer.valueOf(getValueFromKey("Configer", "2"));
	}
}
