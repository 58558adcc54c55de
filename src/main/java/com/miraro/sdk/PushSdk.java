/*
 * Static helpers shared by the SDK's services and dialogs: the SDK version string, package manager
 * look-ups that turn a missing package or label into null or an empty string, starting a service
 * with extras, and turning an application icon into a Bitmap.
 */
package com.miraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * The SDK's version and the package look-ups its services share.
 */
public final class PushSdk {
	private static final String VERSION = "1.0";

	private PushSdk() {
	}

	public static String getVersion() {
		return VERSION;
	}

	/** The label of the calling application, or "" when it has none. */
	public static String getApplicationName(Context context) {
		CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		return label == null ? "" : label.toString();
	}

	/** The versionName of the package, or "" when it is not installed. */
	public static String getAppVersion(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic PackageInfo only; a package that is not installed throws
			// NameNotFoundException, which is mapped to null so callers test for null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void startTargetService(Context context, Class<?> service, Bundle extras) {
		Intent intent = new Intent(context, service);
		intent.putExtras(extras);
		// Started through the application context, so the start does not depend on the lifetime of
		// the calling activity or receiver.
		context.getApplicationContext().startService(intent);
	}

	public static Drawable getAppIcon(Context context, ApplicationInfo info) {
		return info.loadIcon(context.getPackageManager());
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is returned as it is, not copied.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, as a colour drawable does; clamping gives
		// a 1x1 bitmap instead of createBitmap failing on a non-positive size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
