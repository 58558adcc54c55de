package com.miraro.sdk.update;

import android.content.Context;

import com.miraro.model.data.UpdateAppsParser;
import com.miraro.model.data.UpdateItem;
import com.miraro.model.data.UpdateWrapperUtils;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.AssetsUtil;
import com.miraro.utils.L10NString;
import com.miraro.utils.StringUtils;

import download.exceptions.NFSException;

import java.util.HashMap;
import java.util.Map;

/**
 * The update server's requests besides the app list (GetAppList): the check of one application
 * and the report of a client state. Both run on the caller's thread and answer the callback.
 */
public final class INetUpgradeImpl {
	static final String DEFAULT_UPDATE_URL = "http://upgrade.vendor.example/AppUpdateServer/";
	private static final INetUpgradeImpl INSTANCE = new INetUpgradeImpl();

	private INetUpgradeImpl() {
	}

	public static INetUpgradeImpl getInstance() {
		return INSTANCE;
	}

	/** Asks whether the app has a newer version and keeps the answer in its App row. */
	public void userCheckUpdate(Context context, App app, UpgradeCallback callback, String path) {
		new CheckUpdate(context).doPost(app, callback, path);
	}

	/** The check on the server's usual path. */
	public void userCheckUpdate(Context context, App app, UpgradeCallback callback) {
		userCheckUpdate(context, app, callback, "checkUpdateAction?p=");
	}

	/** Reports a client state (PN package, DIS version, K state code, V, D). */
	public void reportAction(Context context, HashMap<String, String> data,
			UpgradeCallback callback, String path) {
		new ReportAction(context).doPost(data, callback, path);
	}

	private static UpgradeException failure() {
		return new UpgradeException(1314, L10NString.getInstance().getString(
				"update_net_operation_failed"));
	}

	private static String url(String path) {
		return AssetsUtil.getString("UPDATE_URL", DEFAULT_UPDATE_URL) + path;
	}

	/** PacType 0701, ProcCode 0001; the body is the app's item, the answer its update item. */
	private static final class CheckUpdate extends UpdateBase {
		CheckUpdate(Context context) {
			super(context);
		}

		@Override
		public void doPost(Object value, UpgradeCallback callback, String path) {
			App app = (App) value;
			UpdateItem item = new UpdateItem();
			item.setAppAlias(app.getAppAlias());
			item.setSrcVersion(app.getVersion());
			try {
				String answer = getResponse(url(path), UpdateWrapperUtils.wrapperUpdateHeader(
						mContext, "0701", "0001", "", ""),
						UpdateWrapperUtils.wrapperUpdateBody(mContext, item));
				for (UpdateItem update : new UpdateAppsParser(answer).getUpdateItemList()) {
					if (app.getAppAlias().equals(update.getAppAlias())) {
						store(update);
						callback.updateAppCallback(true, null);
						return;
					}
				}
				callback.updateAppCallback(false, failure());
			} catch (NFSException e) {
				callback.updateAppCallback(false, failure());
			} catch (UpgradeException e) {
				callback.updateAppCallback(false, e);
			}
		}

		/**
		 * CHECKE_UPDATE_RESULT 1: a newer version, whose version, file and text the row takes;
		 * otherwise the version sent is the newest.
		 */
		private void store(UpdateItem update) {
			UpdateDao dao = UpdateDao.getInstance(mContext);
			App row = dao.getAppByAlias(update.getAppAlias());
			boolean newer = "1".equals(update.getCheckUpdateResult());
			row.setNewVersion(newer ? update.getDstVersion() : update.getSrcVersion());
			if (newer) {
				row.setUrl(update.getDownloadUrl());
				row.setSize(Long.parseLong(update.getSize()));
				row.setMD5(update.getMD5());
				row.setDescription(update.getDescription());
				row.setUpdateTime(update.getUpdateTime());
				row.setFroce("1".equals(update.getForce()));
				row.setIsNew("1".equals(update.getIsnew()));
			}
			row.setNeedsUpdate(newer);
			dao.updateApp(row);
		}
	}

	/** PacType 0701, ProcCode 0002; the body is the state's pairs, joined as the header's are. */
	private static final class ReportAction extends UpdateBase {
		ReportAction(Context context) {
			super(context);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void doPost(Object value, UpgradeCallback callback, String path) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> pair : ((Map<String, String>) value).entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(pair.getKey()).append("=")
						.append(pair.getValue());
			}
			boolean success = false;
			try {
				getResponse(url(path), UpdateWrapperUtils.wrapperUpdateHeader(mContext, "0701",
						"0002", "", ""), StringUtils.enCode(body.toString()));
				success = true;
			} catch (NFSException e) {
			} catch (UpgradeException e) {
			}
			if (callback != null) {
				callback.updateAppCallback(success, success ? null : failure());
			}
		}
	}
}
