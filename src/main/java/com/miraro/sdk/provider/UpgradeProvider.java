/*
 * Serves one SQLite table through the ContentProvider interface. Each operation matches the URI,
 * shifts the match code to pick a table name, opens the cached database through getDatabase and
 * runs the statement through the instrumentation wrapper. The database helper creates the table on
 * first open and seeds a row describing the host app, using the context that getDatabase stores
 * before opening. insert and update notify observers of the request URI, and query cursors watch
 * the authority root.
 */
package com.miraro.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.miraro.utils.L10NString;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class UpgradeProvider extends ContentProvider {
	
	// Define a couple of UriMatcher codes
	private static final int BASE_SHIFT = 12;

	private static final int APP = 0;

	public static final String UPDATE_AUTHORITY = "com.coolpadpush.upgrade.provider";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ UPDATE_AUTHORITY);

	/**
	 * Each fragment carries its trailing comma and space so createAppTable can join name, type,
	 * name, type directly.
	 */
	private static final String TEXT = " TEXT, ";

	private static final String LONG = " LONG, ";
	private static final String INTEGER= " integer, ";

	static final String DATABASE_NAME = "CoolPush_Upgrade.db";

	private static final String[] TABLE_NAMES = { App.TABLE_NAME };

	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		sURIMatcher.addURI(UPDATE_AUTHORITY, "app", APP);
	}

	private Context mContext;
	private SQLiteDatabase mDatabase;

	/**
	 * Opens the database once and returns the cached instance afterwards; synchronized so
	 * concurrent callers cannot build two helpers. mContext is set before opening because the
	 * helper's onCreate calls insertSelfInfo, which reads it.
	 */
	public synchronized SQLiteDatabase getDatabase(Context context) {
		mContext = context;
		if (mDatabase != null) {
			return mDatabase;
		}
		DatabaseHelper databaseHelper = new DatabaseHelper(context,
				DATABASE_NAME);
		mDatabase = databaseHelper.getWritableDatabase();
		if (mDatabase != null) {
			mDatabase.setLockingEnabled(true);
		}
		return mDatabase;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = sURIMatcher.match(uri);
		SQLiteDatabase db = this.getDatabase(getContext());
		String table = TABLE_NAMES[match >> BASE_SHIFT];
        // instanceof is false only for null, so any opened database goes through the instrumented
        // call.
        if(db instanceof SQLiteDatabase){
            return NBSSQLiteInstrumentation.delete((SQLiteDatabase)db,table, selection, selectionArgs);
        }
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sURIMatcher.match(uri);
		SQLiteDatabase db = this.getDatabase(getContext());
		String table = TABLE_NAMES[match >> BASE_SHIFT];

		long id = 0;
        if(db instanceof SQLiteDatabase){
            id= NBSSQLiteInstrumentation.insert((SQLiteDatabase)db,table,"foo", values);
        }else{
            id= db.insert(table, "foo", values);
        }
		Uri insertUri = ContentUris.withAppendedId(uri, id);
		// If there is a live cursor associated with the URI, we should force a
		// notification here
		getContext().getContentResolver().notifyChange(uri, null);

		return insertUri;
	}

	@Override
	public boolean onCreate() {
		// Opening here runs table creation and seeding at provider startup rather than on first
		// request.
		this.getDatabase(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;
		Uri notificationUri = CONTENT_URI;
		int match = sURIMatcher.match(uri);

		SQLiteDatabase db = this.getDatabase(getContext());
		String table = TABLE_NAMES[match >> BASE_SHIFT];
        if(db instanceof SQLiteDatabase){
            c= NBSSQLiteInstrumentation.query((SQLiteDatabase)db,table, projection, selection, selectionArgs, null, null, sortOrder);
        }else{
            c= db.query(table, projection, selection, selectionArgs, null, null,
                    sortOrder);
        }

		// Temporary provider instances skip observer registration.
		if ((c != null) && !isTemporary()) {
			c.setNotificationUri(getContext().getContentResolver(),
					notificationUri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int match = sURIMatcher.match(uri);
		SQLiteDatabase db = this.getDatabase(getContext());
		String table = TABLE_NAMES[match >> BASE_SHIFT];

		int result = 0;
        if(db instanceof SQLiteDatabase){
            result=NBSSQLiteInstrumentation.update((SQLiteDatabase)db, table, values, selection,
                    selectionArgs);
        }else{
            result= db.update(table, values, selection,
                    selectionArgs);
        }


		// If there is a live cursor associated with the URI, we should force a
		// notification here
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/**
	 * Schema version 1 with an empty onUpgrade, so raising the version keeps the old table
	 * unchanged. onCreate runs only when the database file is new.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAppTable(db);
			insertSelfInfo(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	private void createAppTable(SQLiteDatabase db) {
		// Types follow COLUUMNS by position, for example "CREATE TABLE IF NOT EXISTS tbl_App (_id
		// INTEGER PRIMARY KEY, col_name TEXT, col_size LONG, ..." with the last column closing the
		// statement.
		String s = "CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[0] + " ("
				+ App.COLUUMNS[0] + " INTEGER PRIMARY KEY, " + App.COLUUMNS[1]
				+ TEXT + App.COLUUMNS[2] + LONG + App.COLUUMNS[3] + TEXT
				+ App.COLUUMNS[4] + TEXT + App.COLUUMNS[5] + TEXT
				+ App.COLUUMNS[6] + INTEGER + App.COLUUMNS[7] + TEXT
				+ App.COLUUMNS[8] + TEXT + App.COLUUMNS[9] + TEXT
				+ App.COLUUMNS[10] + INTEGER+ App.COLUUMNS[11] + INTEGER
				+ App.COLUUMNS[12] + INTEGER + App.COLUUMNS[13] + TEXT
				+ App.COLUUMNS[14] + TEXT + App.COLUUMNS[15] + TEXT
				+ App.COLUUMNS[16] + TEXT + App.COLUUMNS[17] + TEXT
				+ App.COLUUMNS[18] + TEXT + App.COLUUMNS[19] + TEXT
                + App.COLUUMNS[20] + TEXT + App.COLUUMNS[21] + INTEGER
                + App.COLUUMNS[22] + INTEGER + App.COLUUMNS[23] + TEXT
                + App.COLUUMNS[24] + " TEXT );";
        if(db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, s);
            return;
        }
		db.execSQL(s);
	}

	/**
	 * Seeds a row for the host package: it looks for a row whose col_appAlias equals the package
	 * name and, if none exists, inserts one holding the localized app name, the installed
	 * versionName as both current and new version, and the package name in col_appAlias.
	 */
	private void insertSelfInfo(SQLiteDatabase db) {
		L10NString string=L10NString.getInstance();
		String appName=string.getString("update_app_name");
		String packageName = mContext.getPackageName();
		String selection = App.COLUUMNS[19] + " = ?";
		String[] selectArgs = { packageName };
		Cursor cursor = null;
        if(db instanceof SQLiteDatabase){
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, App.TABLE_NAME, App.COLUUMNS, selection, selectArgs, null,
                    null, null);
        }else{
            cursor = db.query(App.TABLE_NAME, App.COLUUMNS, selection, selectArgs, null,
                    null, null);
        }
		try {
			// If the package cannot be found, the exception skips the insert silently and no row
			// is seeded.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if ((cursor == null) || (cursor.getCount() < 1)) {
				ContentValues values = new ContentValues();
				values.put(App.COLUUMNS[1], appName);
				values.put(App.COLUUMNS[7], info.versionName);
				values.put(App.COLUUMNS[14], info.versionName);
				values.put(App.COLUUMNS[19], packageName);
                if(db instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase)db,App.TABLE_NAME, null, values);
                }else{
                    db.insert(App.TABLE_NAME, null, values);
                }

			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Closing after the try lets the cursor be released whether or not the package lookup
		// failed.
		if (cursor != null) {
			cursor.close();
		}

	}

}
