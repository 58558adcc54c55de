/*
 * Stores per-app update records in the tbl_App table of the SQLite database that UpgradeProvider
 * supplies, and reconciles them with the versions PackageManager reports as installed. Outside
 * this package the single instance comes only from getInstance, which also sets the static Context
 * and database handle that every later call shares; most methods reopen that handle when it is
 * null or closed. Queries build selections from App.COLUUMNS indices with "?" placeholders and
 * turn rows into App objects through cursorToApp, and most then pass each one through
 * adjustVersion. Write methods put boolean flags, which Android binds as 1 or 0, so the queries
 * compare those columns against "1" and "0".
 */
package com.miraro.sdk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miraro.utils.L10NString;
import com.miraro.utils.SystemUtils;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UpdateDao {
	/**
	 * Selection fragments appended after a column name. The "?" is filled from selectionArgs, so
	 * values never enter the SQL text; for example COLUUMNS[10] + EQUAL_WEN_STR + AND +
	 * COLUUMNS[6] + NOT_EQUAL_WEN_STR gives "<col10> = ? and <col6> <> ?".
	 */
	private final static String EQUAL_WEN_STR = " = ?";
	private final static String NOT_EQUAL_WEN_STR = " <> ?";
	private final static String AND = " and ";
	/**
	 * Static and overwritten by each getInstance call, so every holder of the instance uses
	 * whichever Context was passed last.
	 */
	private static Context mContext;
	/**
	 * Shared handle that every query and write goes through; the guard at the top of most methods
	 * replaces it when it is null or has been closed.
	 */
	private static SQLiteDatabase db;
	/**
	 * The only instance getInstance hands out; all state lives in the static fields above, so a
	 * second instance would share it.
	 */
	private final static UpdateDao mDao = new UpdateDao();
	/**
	 * Source of the database handle, asked again whenever the cached one is unusable.
	 */
	private final static UpgradeProvider mUpgradeProvider = new UpgradeProvider();

	/**
	 * Package-private, so code outside the package must obtain the object through getInstance.
	 */
	UpdateDao() {

	}

	/**
	 * Sets both static fields on every call, so the database is fetched anew each time an instance
	 * is requested.
	 */
	public static UpdateDao getInstance(Context context) {
		mContext = context;
		db = mUpgradeProvider.getDatabase(mContext);
		return mDao;
	}

	/**
	 * 用已安装的版本号校正应用信息，并重新计算是否需要更新
	 */
	public App adjustVersion(App app) {
		// A null app yields a fresh empty App rather than null, so callers can chain setters
		// without a check.
		if (app != null) {
			if (mContext != null) {
				PackageInfo packageInfo = null;
				// The stored alias is used as the package name; NameNotFoundException leaves
				// packageInfo null, so an app that is not installed keeps its stored version.
				try {
					packageInfo = mContext.getPackageManager()
							.getPackageInfo(app.getAppAlias(),
									PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
				}
				// An empty installed versionName is ignored, which keeps the stored version
				// instead of blanking it.
				if (packageInfo != null
						&& !TextUtils.isEmpty(packageInfo.versionName)) {
					app.setVersion(packageInfo.versionName);
				}
				// The flag is recomputed only on this object; nothing is written back to the table
				// here.
				app.setNeedsUpdate(SystemUtils.compareVersion(
						app.getVersion(), app.getNewVersion()));
			}
		} else {
			// Without a Context the app is returned unchanged, with its stored version and flag.
			app = new App();
		}
		return app;
	}

	/**
	 * 获取全部应用的列表
	 */
	public List<App> getAllAppList(String alias) {
		// Query exceptions are swallowed and leave cursor null, which produces an empty list
		// instead of an error.
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// With no alias every row whose index-0 column is not -1 is returned; with an alias
			// the match is on the index-15 column, not the index-19 column that the other alias
			// lookups use.
			if (TextUtils.isEmpty(alias)) {
				cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
						App.COLUUMNS[0] + NOT_EQUAL_WEN_STR, new String[] { "-1" }, null, null,
						null);
			} else {
				cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
						App.COLUUMNS[15] + EQUAL_WEN_STR, new String[] { alias }, null, null,
						null);
			}
		} catch (Exception e) {
		}
		List<App> list = new ArrayList<App>();
		App item;
		// Rows are returned as stored, without adjustVersion, so versions and update flags are not
		// corrected against installed packages here.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				item = new App().cursorToApp(cursor);
				list.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取应用总数
	 */
	public int getAllAppCount() {
		// Counts the same rows that getAllAppList returns for an empty alias; a failed query or no
		// rows both give 0.
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[0] + NOT_EQUAL_WEN_STR, new String[] { "-1" }, null, null,
					null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 获取需要强制更新的应用，以应用名称为键
	 */
	public HashMap<String, App> getAppListNeedForceUpdate() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Both index-10 and index-6 must equal 1; getForceAppList runs this same selection but
			// returns a list instead of a map.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {
		}
		HashMap<String, App> list = new HashMap<String, App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The map key is the index-1 column of the row, so two rows with the same value
				// collapse into one, and the later row wins.
				list.put(
						cursor.getString(cursor.getColumnIndex(App.COLUUMNS[1])),
						adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 静默下载，获取全部强制更新应用的数据
	 */
	public ArrayList<App> getForceAppList() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Same selection as getAppListNeedForceUpdate; every row is version-corrected through
			// adjustVersion before it is added.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {
		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 静默下载，获取全部需要提示更新应用的数据
	 */
	public ArrayList<App> getRemindAppList() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Index-10 equal to 1 with index-6 equal to 0, the complement of the forced lists
			// above on the index-6 flag.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + EQUAL_WEN_STR,
					new String[] { "1", "0" }, null, null, null);

		} catch (Exception e) {
		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取需要更新的非强制更新应用列表
	 */
	public List<App> getAppListNeedUpdateWithoutForce() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// "<> ?" with "1" excludes rows whose index-6 column is NULL, because in SQL a
			// comparison with NULL is neither true nor false.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + NOT_EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {

		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取需要更新、apk未下载的非强制更新应用列表
	 */
	public List<App> getAppListNeedUpdatenoAPk() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Adds a third condition, index-12 equal to 0, to the selection of
			// getAppListNeedUpdateWithoutForce; the argument order "1","0","1" follows the order
			// of the placeholders.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[12] + EQUAL_WEN_STR
							+ AND + App.COLUUMNS[6] + NOT_EQUAL_WEN_STR, new String[] { "1", "0",
							"1" }, null, null, null);
		} catch (Exception e) {

		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取需要更新的非强制更新应用列表
	 */
	public List<App> getAppListNeedUpdate() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + NOT_EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {

		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(adjustVersion(new App().cursorToApp(cursor)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;

	}

	/**
	 * 获取需要更新但apk未下载的应用个数
	 */
	public int getNeedUpdateCountHavenoApk() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// No index-6 condition here, so rows with the index-6 flag set are counted as well as
			// the others.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[12] + EQUAL_WEN_STR,
					new String[] { "1", "0" }, null, null, null);
		} catch (Exception e) {

		}
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 有更新的非强制更新应用个数
	 */
	public int getNeedUpdateCount() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Counts the same rows that getAppListNeedUpdate returns, without building App
			// objects.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[6] + NOT_EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {

		}
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 需要更新且apk已下载的应用个数
	 */
	public int getDownloadedNotMountCount() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Index-10 and index-12 both equal to 1; getAppListAlreadyDownload selects on index-12
			// alone and checks versions per row.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS,
					App.COLUUMNS[10] + EQUAL_WEN_STR + AND + App.COLUUMNS[12] + EQUAL_WEN_STR,
					new String[] { "1", "1" }, null, null, null);
		} catch (Exception e) {

		}
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取apk已下载且仍需更新的应用，已安装新版本的应用清除更新标志
	 */
	public List<App> getAppListAlreadyDownload() {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			// Only index-12 is filtered here; whether a row still needs updating is decided per
			// row below against the installed package.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS, App.COLUUMNS[12]
					+ EQUAL_WEN_STR, new String[] { "1" }, null, null, null);
		} catch (Exception e) {

		}
		ArrayList<App> list = new ArrayList<App>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				App app = new App().cursorToApp(cursor);
				PackageInfo packageInfo = null;
				// Stays "" when there is no Context or the package is not installed, and is then
				// compared with the record's new version.
				String newVersion = "";
				if (mContext != null) {
					try {
						packageInfo = mContext.getPackageManager()
								.getPackageInfo(app.getAppAlias(),
										PackageManager.GET_ACTIVITIES);
					} catch (PackageManager.NameNotFoundException e) {
					}
					if (packageInfo != null) {
						newVersion = packageInfo.versionName;
					}
				}
				// Rows that pass are added as read, without adjustVersion, so their version fields
				// come straight from the table.
				if (SystemUtils.compareVersion(newVersion, app.getNewVersion())) {
					list.add(app);
				} else {
					// Writes to the table while this cursor is still open; updateNeedUpdate
					// matches on the index-19 column and, with false, also records the installed
					// version or the index-11 flag.
					updateNeedUpdate(app.getAppAlias(), false);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据应用名称获取应用信息
	 * 
	 * @param appName
	 */
	public App getApp(String appName) {
		// Empty or null names return null before the database is touched.
		if (TextUtils.isEmpty(appName)) {
			return null;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		Cursor cursor = null;
		try {
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS, App.COLUUMNS[1]
					+ EQUAL_WEN_STR, new String[] { appName }, null, null, null);
			// Only the first matching row is used; any further rows with the same index-1 value
			// are ignored.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return adjustVersion(new App().cursorToApp(cursor));
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit, including the early return inside the try, so the cursor is
			// closed in all cases.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据应用包名判断应用是否存在
	 */
	public synchronized boolean isExistApp(String apkAlias) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(apkAlias)) {
			return false;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		try {
			// Presence check only: the index-19 column is the same one updateApp and the flag
			// writers match on, and the method is synchronized like insertApp and updateApp.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS, App.COLUUMNS[19]
					+ EQUAL_WEN_STR, new String[] { apkAlias }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据应用包名获取应用信息
	 * 
	 * @param appAlias
	 */
	public App getAppByAlias(String appAlias) {
		App app = null;
		if (TextUtils.isEmpty(appAlias)) {
			return app;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		// Unlike the other readers, this query sits outside a try, so this null check is the only
		// guard before it.
		if (db == null) {
			return app;
		}

		Cursor cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS, App.COLUUMNS[19]
				+ EQUAL_WEN_STR, new String[] { appAlias }, null, null, null);

		// The body reads the first row and breaks right away, so in practice the loop works as a
		// single if.
		while (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				app = new App().cursorToApp(cursor);
				app = adjustVersion(app);
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return app;
	}

	/**
	 * 根据下载地址获取应用信息
	 * 
	 * @param appName
	 */
	public App getAppByUrl(String appName) {
		if (TextUtils.isEmpty(appName)) {
			return null;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		Cursor cursor = null;
		try {
			// Despite the parameter name, the match is on the index-3 column.
			cursor = NBSSQLiteInstrumentation.query(db, "tbl_App", App.COLUUMNS, App.COLUUMNS[3]
					+ EQUAL_WEN_STR, new String[] { appName }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return adjustVersion(new App().cursorToApp(cursor));
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 插入一个应用基础信息
	 * 
	 * @param app
	 */
	public synchronized boolean insertApp(App app) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		long re = NBSSQLiteInstrumentation.insert(db, "tbl_App", null, app.toContentValues());
		// An insert result of -1 is treated as failure; any row id counts as success.
		return re == -1 ? false : true;
	}

	/**
	 * 删除指定的一个应用
	 * 
	 * @param appName
	 */
	public boolean deleteApp(String appName) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		// Returns true when at least one row matched the index-1 value, so deleting a missing name
		// returns false.
		int re = NBSSQLiteInstrumentation.delete(db, "tbl_App", App.COLUUMNS[1] + EQUAL_WEN_STR,
				new String[] { appName });
		return re > 0 ? true : false;
	}

	/**
	 * 更新一个表中整条记录，注意所有字段的取值
	 * 
	 * @param app
	 */
	public synchronized boolean updateApp(App app) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		// Every column produced by toContentValues is overwritten, which is why filterAppData
		// merges an incoming App with the stored record first.
		int re = NBSSQLiteInstrumentation.update(db, "tbl_App", app.toContentValues(),
				App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { app.getAppAlias() });
		return re > 0 ? true : false;
	}

	/**
	 * 更新时，取出对象进行筛选，防止外码的接口将字段置空。
	 * 
	 * @param app
	 */
	public App filterAppData(App app) {
		// Expects a stored row whose index-1 column equals app.getName(), because getApp returns
		// null when nothing matches and srcApp is then used directly. For string fields an empty
		// incoming value keeps the stored one.
		App srcApp = UpdateDao.getInstance(mContext).getApp(app.getName());
		srcApp.setApkDir(TextUtils.isEmpty(app.getApkDir()) ? srcApp
				.getApkDir() : app.getApkDir());
		srcApp.setAppAlias(TextUtils.isEmpty(app.getAppAlias()) ? srcApp
				.getAppAlias() : app.getAppAlias());
		srcApp.setAuthor(TextUtils.isEmpty(app.getAuthor()) ? srcApp
				.getAuthor() : app.getAuthor());
		srcApp.setDescription(TextUtils.isEmpty(app.getDescription()) ? srcApp
				.getDescription() : app.getDescription());
		// The downloaded, isNew and needs-update flags always keep their stored values, whatever
		// the incoming App carries.
		srcApp.setDownload(srcApp.isDownload());
		// The force flag is the single field taken from the incoming App unconditionally, so false
		// there clears a stored true.
		srcApp.setFroce(app.isFroce());
		srcApp.setIconDir(TextUtils.isEmpty(app.getIconDir()) ? srcApp
				.getIconDir() : app.getIconDir());
		srcApp.setIconUrl(TextUtils.isEmpty(app.getIconUrl()) ? srcApp
				.getIconUrl() : app.getIconUrl());
		srcApp.setIsNew(srcApp.isIsNew());
		srcApp.setMD5(TextUtils.isEmpty(app.getMD5()) ? srcApp.getMD5() : app
				.getMD5());
		srcApp.setName(TextUtils.isEmpty(app.getName()) ? srcApp.getName()
				: app.getName());
		srcApp.setNeedsUpdate(srcApp.isNeedsUpdate() ? true : false);
		srcApp.setPicDir(TextUtils.isEmpty(app.getPicDir()) ? srcApp
				.getPicDir() : app.getPicDir());
		srcApp.setPicUrl(TextUtils.isEmpty(app.getPicUrl()) ? srcApp
				.getPicUrl() : app.getPicUrl());
		// Like the string fields, a zero incoming size keeps the stored value.
		srcApp.setSize(String.valueOf(app.getSize()).equals("0") ? srcApp.getSize()
				: app.getSize());
		srcApp.setUrl(TextUtils.isEmpty(app.getUrl()) ? srcApp.getUrl() : app
				.getUrl());
		srcApp.setVersion(TextUtils.isEmpty(app.getVersion()) ? srcApp
				.getVersion() : app.getVersion());
		srcApp.setUpdateTime(TextUtils.isEmpty(app.getUpdateTime()) ? srcApp
				.getUpdateTime() : app.getUpdateTime());
		return srcApp;

	}

	/**
	 * 更新输入的应用apk目录
	 * 
	 * @param appName
	 * @param apkDir
	 * @param newVersion
	 * @param alias
	 */
	public boolean updateApkDir(String appName, String apkDir,
			String newVersion, String alias) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		ContentValues contentValues = new ContentValues();
		// SystemUtils.checkNeedUpgrade decides this; when it returns false the index-10 flag is
		// cleared in the same update that stores the apk path.
		if (!SystemUtils.checkNeedUpgrade(mContext, alias, newVersion)) {
			// 该条更新数据无效，已经被安装了
			contentValues.put(App.COLUUMNS[10], false);
		}
		// The new version, apk path and alias are written on every call, keyed by the index-1
		// column.
		contentValues.put(App.COLUUMNS[14], newVersion);
		contentValues.put(App.COLUUMNS[8], apkDir);
		contentValues.put(App.COLUUMNS[19], alias);
		try {
			long re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[1] + EQUAL_WEN_STR, new String[] { appName });
			// Returns true only when a row matched; exceptions are swallowed and also end in
			// false.
			if (re > 0) {
				contentValues.clear();
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 设置应用apk是否已下载
	 * 
	 * @param appName
	 * @param isDownload
	 */
	public boolean updateApkAlreadyDownload(String appName, boolean isDownload) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		ContentValues contentValues = new ContentValues();
		// Stored as 1 or 0, the values that the index-12 selections elsewhere compare against.
		contentValues.put(App.COLUUMNS[12], isDownload);
		try {
			long re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[1] + EQUAL_WEN_STR, new String[] { appName });
			if (re > 0) {
				contentValues.clear();
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 更新输入的应用icon目录
	 * 
	 * @param appName
	 * @param iconDir
	 */
	public boolean updateIconDir(String appName, String iconDir) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[5], iconDir);
		try {
			// Matches on the index-4 column rather than the index-1 column that updateApkDir uses.
			long re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[4] + EQUAL_WEN_STR, new String[] { appName });
			if (re > 0) {
				contentValues.clear();
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 更新输入的应用截图目录
	 * 
	 * @param appName
	 * @param picDir
	 */
	public boolean updatePicDir(String appName, String picDir) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[18], picDir);
		long re = 0;
		try {
			// Matches on the index-17 column; re starts at 0, so a thrown exception leaves it
			// there and the method returns false.
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[17] + EQUAL_WEN_STR, new String[] { appName });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	/**
	 * 更新输入的应用apk路经，当进行 主动删除其apk时会用到。
	 * 
	 * @param apkDir
	 */
	public boolean deleteApk(String apkDir) {
		if (TextUtils.isEmpty(apkDir)) {
			return false;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		// Every row whose apk path equals apkDir is reset in one update: the path is emptied and
		// the index-10 and index-12 flags are cleared together.
		contentValues.put(App.COLUUMNS[8], "");
		contentValues.put(App.COLUUMNS[10], false);
		contentValues.put(App.COLUUMNS[12], false);
		long re = 0;
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[8] + EQUAL_WEN_STR, new String[] { apkDir });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	/**
	 * 取消指定应用的强制更新标志
	 * 
	 * @param appAlias
	 */
	public boolean cancleForceUpgrade(String appAlias) {
		if (TextUtils.isEmpty(appAlias)) {
			return false;
		}
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		// Clears only the index-6 flag, which takes the row out of getForceAppList and into the
		// non-forced lists while index-10 stays set.
		contentValues.put(App.COLUUMNS[6], false);
		long re = 0;
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { appAlias });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	public boolean updateNeedUpdate(String appName, boolean value) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[10], value);
		// Clearing the flag also looks at the installed package under appName, the same value
		// matched against index-19 below. Not installed sets index-11 to true; installed copies
		// its versionName into index-7.
		if (!value) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = mContext.getPackageManager()
						.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
			}
			// This branch needs mContext, because the package lookup above calls it directly.
			if (packageInfo == null) {
				contentValues.put(App.COLUUMNS[11], true);
			} else {
				contentValues.put(App.COLUUMNS[7], packageInfo.versionName);
			}
		}
		long re = 0;
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { appName });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	/**
	 * 设置自身应用的更新标志，取消时同时清除apk信息
	 * 
	 * @param value
	 */
	public boolean updateNeedUpdateSlef(boolean value) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		// When false, the apk path is set to a single space and the index-11 and index-12 flags
		// are cleared in the same update.
		contentValues.put(App.COLUUMNS[10], value);
		if (!value) {
			contentValues.put(App.COLUUMNS[8], " ");
			contentValues.put(App.COLUUMNS[11], false);
			contentValues.put(App.COLUUMNS[12], false);
		}
		long re = 0;
		// The row is chosen by this app's own package name, the same key updateSelfInfo uses when
		// it creates the record.
		String selfAlias = mContext.getPackageName();
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { selfAlias });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	/**
	 * 删除数据库中所有apk未下载的应用记录
	 */
	public boolean deleteAppWithoutAlreadyDownload() {
		long re = 0;
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		try {
			// Removes rows whose index-12 column is not 1 and whose index-0 column is above 1, so
			// a row with index-0 equal to 1 is never deleted here.
			re = NBSSQLiteInstrumentation.delete(db, "tbl_App", App.COLUUMNS[12] + NOT_EQUAL_WEN_STR
					+ AND + App.COLUUMNS[0] + " > ?", new String[] { "1", "1" });
		} catch (Exception e) {
		}
		return re > 0 ? true : false;
	}

	/**
	 * 更新指定应用的版本信息
	 * 
	 * @param appName
	 * @param newVersion
	 */
	public boolean updateVersion(String appName, String newVersion) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[7], newVersion);
		long re = 0;
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { appName });
		} catch (Exception e) {
		}
		if (re > 0) {
			contentValues.clear();
			return true;
		}
		return false;
	}

	/**
	 * 检测自身已安装的版本和期望的版本是否一致，并更新自身的记录
	 */
	public App updateSelfInfo() {
		App app = null;
		String version = "";
		try {
			if (db == null || !db.isOpen()) {
				db = mUpgradeProvider.getDatabase(mContext);
			}

			// A null database ends the method with null before any package lookup.
			if (db == null) {
				return app;
			}

			// getAppByAlias already runs adjustVersion, so app.getVersion() below normally holds
			// the installed versionName, not the stored one.
			app = getAppByAlias(mContext
					.getPackageName());
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(),
							PackageManager.GET_ACTIVITIES);
			// With no stored record, a new row is inserted whose name comes from the localized
			// "update_app_name" string; the installed versionName goes into both index-7 and
			// index-14.
			if (app == null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(
						App.COLUUMNS[1],
						L10NString.getInstance().getString("update_app_name"));
				contentValues.put(App.COLUUMNS[7], packageInfo.versionName);
				contentValues.put(App.COLUUMNS[14], packageInfo.versionName);
				contentValues.put(App.COLUUMNS[19],
						mContext.getPackageName());
				NBSSQLiteInstrumentation.insert(db, "tbl_App", null, contentValues);
			} else {
				ContentValues contentValues = new ContentValues();
				// When compareVersion(version, newVersion) is false, the three flags are cleared.
				// If compareVersion(installed, version) is also false, the installed versionName
				// becomes the version set on the returned app.
				if (!SystemUtils.compareVersion(app.getVersion(),
						app.getNewVersion())) {
					contentValues.put(App.COLUUMNS[10], false);
					contentValues.put(App.COLUUMNS[11], false);
					contentValues.put(App.COLUUMNS[12], false);
					// In every other case the returned app gets the "" initialised above as its
					// version.
					if (!SystemUtils.compareVersion(packageInfo.versionName,
							app.getVersion())) {
						version = packageInfo.versionName;
					}
				} else {
					contentValues.put(App.COLUUMNS[7], packageInfo.versionName);
				}
				// Applied after the branch above, so index-7 also receives the installed
				// versionName whenever compareVersion(installed, newVersion) is false.
				if (!SystemUtils.compareVersion(packageInfo.versionName,
						app.getNewVersion())) {
					contentValues.put(App.COLUUMNS[7], packageInfo.versionName);
				}
				try {
					NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
							App.COLUUMNS[19] + EQUAL_WEN_STR,
							new String[] { mContext.getPackageName() });
				} catch (Exception e) {
				}
				contentValues.clear();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package not being found returns app without the version reset below, so it
			// keeps what adjustVersion set.
			return app;
		}
		// A record that existed gets the computed version; a newly inserted one is read back so
		// that it carries the columns the insert filled.
		if (app != null) {
			app.setVersion(version);
		} else {
			// 新插入的自身记录重新读取
			app = getAppByAlias(mContext
					.getPackageName());
		}
		return app;
	}

	/**
	 * 取消所有apk未下载应用的更新标志
	 */
	public void cancleUpdateFlagWithoutAlreadyDownload() {
		long re = 0;
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[10], false);
		try {
			re = NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[12] + " <> ?", new String[] { "1" });
		} catch (Exception e) {

		}
		if (re > 0) {
			contentValues.clear();
		}
	}

	/**
	 * 修改本地记录版本号 和 是否需要真实更新,防止反复更新，warning not safe enough
	 * 
	 * @param apkAlias
	 * @param newVersion
	 */
	public void writeVersionWithNewVersion(String apkAlias, String newVersion) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		// Index-7 takes the new version and index-10 is cleared in one update keyed by index-19; a
		// failed update is swallowed, and the date below is still written.
		contentValues.put(App.COLUUMNS[7], newVersion);
		contentValues.put(App.COLUUMNS[10], false);
		try {
			NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { apkAlias });

		} catch (Exception e) {

		}
		contentValues.clear();
		// 记录本次更新的日期
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("Upgrade",
				Context.MODE_PRIVATE);
		Date nowDate = new Date();
		nowDate.setTime(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String psrTime = simpleDateFormat.format(calendar.getTime());
		// Dots are stripped from the key, so alias "a.b.c" gives "abcUpgradeDate". The value is
		// the current day as four-digit year, month and day with no separators, in the default
		// time zone, and commit writes it synchronously.
		sharedPreferences.edit().putString((apkAlias + "UpgradeDate").replace(".", ""), psrTime)
				.commit();
	}

	/**
	 * 修改本地记录版本号 和 是否需要真实更新
	 * 
	 * @param apkAlias
	 * @param newVersion
	 * @param oldVersion
	 */
	public void writeVersionWithOldVersion(String apkAlias, String newVersion,
			String oldVersion) {
		if (db == null || !db.isOpen()) {
			db = mUpgradeProvider.getDatabase(mContext);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(App.COLUUMNS[7], newVersion);
		// Index-10 takes whatever SystemUtils.compareVersion returns for (oldVersion, newVersion);
		// index-7 takes newVersion in both cases.
		if (SystemUtils.compareVersion(oldVersion, newVersion)) {
			contentValues.put(App.COLUUMNS[10], true);
		} else {
			contentValues.put(App.COLUUMNS[10], false);
		}
		try {
			NBSSQLiteInstrumentation.update(db, "tbl_App", contentValues,
					App.COLUUMNS[19] + EQUAL_WEN_STR, new String[] { apkAlias });

		} catch (Exception e) {

		}
		contentValues.clear();
	}
}
