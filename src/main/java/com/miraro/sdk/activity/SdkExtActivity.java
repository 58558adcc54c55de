/*
 * Shows an update prompt as a title-less window on a transparent background, built from the
 * launching intent's extras: description, new version, package size, package name and app name.
 * Layouts and views are found by name through getResId, and backgrounds come from nine-patch
 * assets with solid-color fallbacks. If the view cannot be built, or the back key is pressed, the
 * activity sends a "finish" method bundle to SdkExtService and closes. The two buttons hand their
 * work to UpgradeNowClickListener and UpdateLaterClickListener.
 */
package com.miraro.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miraro.sdk.PushSdk;
import com.miraro.sdk.update.SdkExtService;
import com.miraro.utils.L10NString;

import java.io.IOException;
import java.io.InputStream;

public final class SdkExtActivity extends Activity {
	private final static String TAG = "SdkExtActivity";

	private String description = "";
	private String versionName = "";

	/**
	 * Decodes an asset image and wraps it with its embedded nine-patch chunk and empty padding. It
	 * returns null when the asset cannot be opened, which callers treat as the cue to use a plain
	 * color.
	 */
	final NinePatchDrawable loadNinePatch(String path) {
		NinePatchDrawable npd = null;
		try (InputStream is = this.getApplicationContext().getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			byte[] chunk = bitmap.getNinePatchChunk();

			npd = new NinePatchDrawable(this.getResources(), bitmap, chunk, new Rect(), null);
			Log.d(TAG, "getBackgroud()  NinePatchDrawable");
		} catch (IOException e) {
		}
		return npd;
	}

	/**
	 * Looks a resource up by name in the host application's package, returning 0 when no such
	 * resource exists.
	 */
	public int getResId(Context context, String resName, String resType) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		return context.getResources().getIdentifier(resName, resType, appInfo.packageName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = showDownloadView(getIntent(), this);

		if (null != contentView) {
			// Window features must be requested before setContentView, so this call stays ahead of
			// the next one or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(contentView);
			// 设置背景为透明
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} else {
			// Reached when the intent or activity is null or the layout resource is missing; the
			// service gets the same finish request as on back press before the activity closes.
			Bundle bundle = new Bundle();
			bundle.putString("method", "finish");
			PushSdk.startTargetService(getApplicationContext(), SdkExtService.class, bundle);

			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press is handled as dismissal: the same finish request goes to SdkExtService and
		// the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putString("method", "finish");
			PushSdk.startTargetService(getApplicationContext(), SdkExtService.class, bundle);

			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public View showDownloadView(Intent parentIntent, Activity parentAcitvity) {
		if (parentIntent == null || parentAcitvity == null) {
			return null;
		} else {
			String changeLog = parentIntent.getStringExtra("pkg_description");
			String version = parentIntent.getStringExtra("new_version");
			String size = "0";
			long sizeLong = parentIntent.getLongExtra("pkg_size", 0);
			// Converts bytes to megabytes: the first division is integer, the second float, and
			// the string is then cut, not rounded, to two decimals. Example: 5500000 bytes gives
			// 5371, then 5.2451172, cut to "5.24" and shown as "5.24M".
			size = String.valueOf(sizeLong / 1024 / 1024F);
			if (!TextUtils.isEmpty(size)) {
				int index = size.indexOf(".");
				if (index > 0 && size.length() > index + 3) {
					size = size.substring(0, index + 3);
				}
			}
			String packageName = parentIntent.getStringExtra("packagename");
			String appName = parentIntent.getStringExtra("ApkName");

			LayoutInflater inflater = LayoutInflater.from(parentAcitvity.getApplicationContext());
			int layoutId = getResId(parentAcitvity.getApplicationContext(), "app_download_notification", "layout");
			// A missing layout makes this method return null, which sends onCreate down its finish
			// path.
			if (layoutId == 0) {
				return null;
			}
			View contentView = inflater.inflate(layoutId, null);

			if (contentView != null) {
				NinePatchDrawable npd = loadNinePatch("default/update_dialog_bg.9.png");
				if (null != npd) {
					// setBackground exists only from API 16 (Jelly Bean), so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						contentView.setBackgroundDrawable(npd);
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						contentView.setBackground(npd);
				} else {
					contentView.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}

				// Each text view is optional, because an id resolved by name may be absent from
				// the layout; a null lookup just leaves that field unset.
				TextView tile = (TextView) contentView.findViewById(getResId(parentAcitvity.getApplicationContext(),
						"app_update_tile", "id"));
				if (null != tile) {
					tile.setText(appName + L10NString.getInstance().getString("update_down_notification"));
				}

				TextView versionLable = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "app_version", "id"));
				if (null != versionLable) {
					versionLable.setText(L10NString.getInstance().getString("update_package_version"));
				}

				TextView versionText = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "app_version_content", "id"));
				// Version and size are written only when non-empty, while the description is set
				// even when its extra is null.
				if (null != versionText && !TextUtils.isEmpty(version))
					versionText.setText(version);

				TextView sizeTextLable = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "app_size", "id"));
				if (null != sizeTextLable) {
					sizeTextLable.setText(L10NString.getInstance().getString("update_package_size"));
				}

				TextView sizeText = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "app_size_content", "id"));
				if (null != sizeText && !TextUtils.isEmpty(size))
					sizeText.setText(size + "M");

				TextView description = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "app_description", "id"));
				if (null != description) {
					description.setText(changeLog);
				}

				TextView immediate = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "immediate_update", "id"));
				if (null != immediate) {
					immediate.setText(L10NString.getInstance().getString("update_update_download_updatenow"));
				}

				RelativeLayout upgradeNow = (RelativeLayout) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "upgrade_now", "id"));
				NinePatchDrawable npd1 = loadNinePatch("default/update_btn_normal.9.png");
				if (null != npd1) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						upgradeNow.setBackgroundDrawable(npd1);
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						upgradeNow.setBackground(npd1);
				} else {
					upgradeNow.setBackgroundColor(Color.parseColor("#51be3c"));
				}

				// The listener receives this activity, the button, the package name, the app name
				// and the parent activity to act on an immediate update.
				upgradeNow.setOnClickListener(new UpgradeNowClickListener(this, upgradeNow, packageName, appName,
						parentAcitvity));

				TextView laterTextView = (TextView) contentView.findViewById(getResId(
						parentAcitvity.getApplicationContext(), "update_later", "id"));
				laterTextView.setText(L10NString.getInstance().getString("update_update_download_updatelater"));
				// The later choice also carries the new version, along with the package and app
				// names.
				laterTextView.setOnClickListener(new UpdateLaterClickListener(this, packageName, appName, version));

			}

			return contentView;
		}
	}

}
