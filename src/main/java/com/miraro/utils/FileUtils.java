package com.miraro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.logger.Logger;

import java.io.File;

/**
 * Files of the update SDK: removes an APK once it is installed or dropped.
 */
public final class FileUtils {
	private FileUtils() {
	}

	public static boolean deleteApk(Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		boolean deleted = file.isFile() && file.delete();
		Logger.info("FileUtils  deleteApk()-->" + path + " deleted = " + deleted);
		return deleted;
	}
}
