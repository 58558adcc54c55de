/*
 * Builds the encoded request strings for an update check. The body methods turn one or more
 * UpdateItem entries into an <icoolme> document with one <item> per entry. Each item carries the
 * app alias, source version, installed version and signature digest. The header methods wrap the
 * header string from SystemUtils. When an item has no source version, the installed version is
 * read from the PackageManager and also recorded through UpdateDao, so building a body can write
 * to storage. Every result goes through StringUtils.enCode before it is returned.
 */
package com.miraro.model.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.miraro.logger.Logger;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.StringUtils;
import com.miraro.utils.SystemUtils;

import java.util.Iterator;
import java.util.List;

public final class UpdateWrapperUtils {
	/**
	 * Returns null without building anything when either argument is null; otherwise the single
	 * item becomes the only <item> in the document.
	 */
	public static String wrapperUpdateBody(
			Context content, UpdateItem updateItem) {

		if (content == null || updateItem == null) {
			Logger.info("UpdateWrapperUtils wrapperUpdateBody()-->"
					+ "input param, content:" + content + ", updateItem: "
					+ updateItem);
			return null;
		}

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<icoolme>");

		stringBuffer.append("<item ");

		String packageName = updateItem.getAppAlias();
		stringBuffer.append("appAlias=" + "\"" + packageName + "\"");

		String sourceVersion = updateItem.getSrcVersion();
		String nowVersion = "";
		// Trace: srcVersion "1.2" gives swv="1.2" and now="". An empty srcVersion with the package
		// installed as "3.0" gives swv="3.0" and now="3.0". An empty srcVersion with the package
		// not installed keeps swv="0" and now="".
		if (TextUtils.isEmpty(sourceVersion)) {
			sourceVersion = "0";
			PackageInfo packageInfo;
			try {
				packageInfo = content.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				// Reaching this line means the lookup succeeded, so both attributes take the
				// installed versionName.
				sourceVersion = packageInfo.versionName;
				nowVersion = packageInfo.versionName;

				// 入库
				UpdateDao updateDao = UpdateDao.getInstance(content);
				updateDao.updateVersion(packageName, sourceVersion);
			} catch (NameNotFoundException e) {
				Logger.info("UpdateWrapperUtils wrapperUpdateBody()-->"
						+ "appAlias: " + packageName + ", NameNotFoundException: "
						+ e.getMessage());
			}

		}
		stringBuffer.append(" swv=" + "\"" + sourceVersion + "\"");
		stringBuffer.append(" now=" + "\"" + nowVersion + "\"");
		stringBuffer.append(" signMd5=" + "\""
				+ SystemUtils.getSignMD5(content, packageName) + "\"");
		stringBuffer.append(">");

		stringBuffer.append("</item>");

		stringBuffer.append("</icoolme>");

		return StringUtils.enCode(stringBuffer.toString());
	}

	/**
	 * Produces the same shape as the single-item overload, with one <item> per list entry in
	 * iteration order; a null or empty list returns null. The raw List is cast element by element,
	 * so an entry that is not an UpdateItem throws ClassCastException.
	 */
	public static String wrapperUpdateBody(Context content, List updateItems) {

		if (content == null || updateItems == null || updateItems.isEmpty()) {
			Logger.info("UpdateWrapperUtils wrapperUpdateBody()-->"
					+ "input param, content:" + content + ", updateItems: "
					+ updateItems);
			return null;
		}

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<icoolme>");

		UpdateItem updateItem;
		for (Iterator iterator = updateItems.iterator(); iterator
				.hasNext();) {

			updateItem = (UpdateItem) iterator.next();
			stringBuffer.append("<item ");
			String packageName = updateItem.getAppAlias();
			stringBuffer.append("appAlias=" + "\"" + packageName + "\"");

			String sourceVersion = updateItem.getSrcVersion();
			String nowVersion = "";
			if (TextUtils.isEmpty(sourceVersion)) {
				sourceVersion = "0";
				PackageInfo packageInfo;
				try {
					packageInfo = content.getPackageManager().getPackageInfo(
							packageName, PackageManager.GET_ACTIVITIES);

					sourceVersion = packageInfo.versionName;
					nowVersion = packageInfo.versionName;

					// 入库
					UpdateDao updateDao = UpdateDao.getInstance(content);
					updateDao.updateVersion(packageName, sourceVersion);
				} catch (NameNotFoundException e) {
					Logger.info("UpdateWrapperUtils wrapperUpdateBody()-->"
							+ "NameNotFoundException: " + e.getMessage());
				}

			}
			stringBuffer.append(" swv=" + "\"" + sourceVersion + "\"");

			stringBuffer.append(" now=" + "\"" + nowVersion + "\"");

			stringBuffer.append(" signMd5=" + "\""
					+ SystemUtils.getSignMD5(content, packageName) + "\"");

			stringBuffer.append(">");

			stringBuffer.append("</item>");
		}

		stringBuffer.append("</icoolme>");

		return StringUtils.enCode(stringBuffer.toString());
	}

	public static String wrapperUpdateHeader(Context content, String appId,
			String appKey, String token, String packageName) {
		String header = SystemUtils.getHeaderStr(content, appId, appKey,
				token, packageName);

		return StringUtils.enCode(header);
	}

	/**
	 * Appends one extra pair as "&key=value" to the header before encoding, inserting key and
	 * value as given; for example, key "lang" and value "en" add "&lang=en".
	 */
	public static String wrapperUpdateHeader(Context content, String appId,
			String appKey, String token, String packageName, String key,
			String value) {
		String header = SystemUtils.getHeaderStr(content, appId, appKey,
				token, packageName);

		StringBuilder stringBuilder = new StringBuilder().append(header)
				.append("&").append(key).append("=").append(value);
		return StringUtils.enCode(stringBuilder.toString());
	}
}
