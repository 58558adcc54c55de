package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Reads the bitmaps the app saved to files (the downloaded splash image).
 */
public class BitmapUtil {

	/**
	 * The bitmap in the file at path, taken as drawn for density den (1 = mdpi, 2 = xhdpi...) and
	 * scaled to the screen; null when there is no such file or it holds no image.
	 */
	public static Bitmap readBitMapfromPath(Context context, String path, int den) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = DisplayMetrics.DENSITY_DEFAULT * Math.max(den, 1);
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		return BitmapFactory.decodeFile(path, options);
	}
}
