/*
 * Maps one row of the tbl_App table to a plain object and back. cursorToApp fills fields from a
 * cursor row, and toContentValues builds the values for an insert or update, both by position in
 * COLUUMNS. UpgradeProvider builds its CREATE TABLE from the same array, so the three must stay in
 * step. Booleans are stored as integers and read back as true only for 1.
 */
package com.miraro.sdk.provider;

import android.content.ContentValues;
import android.database.Cursor;

public class App {
	public static final String TABLE_NAME = "tbl_App";

	/**
	 * Positions matter: cursorToApp, toContentValues and the provider's table definition address
	 * columns by index, so inserting or reordering an entry shifts every later mapping. Index 0 is
	 * the row id and is never read into or written from an App.
	 */
	public static final String[] COLUUMNS = { "_id", "col_name", "col_size",
			"col_apkUrl", "col_iconUrl", "col_iconDir","col_force", "col_version", "col_apkDir",
			"col_desciption", "col_needsUpdate", "col_isNew", 
			"col_alreadyDownload", "col_md5", "col_newVersion","col_packageName", "col_author",
			"col_picUrl","col_picDir","col_appAlias","col_updateTime","downType","wifiType","validTime",
			"deleteType"};

	private String mName;
	private String mUrl;
	private String mVersion;
	private String mIconUrl;
	private boolean mFroce;
	private long mSize;
	private String mDescription;
	private String mApkDir;
	private boolean mNeedsUpdate;
	private boolean mIsNew;
	private boolean mAlreadyDown;
	/**
	 * Has no column, so it is lost on any round trip through the database; the same holds for
	 * mountIng.
	 */
	private boolean mInstall;
	private String mMD5;
	private String mNewVersion;
	private String mPackageName;
	private String mAuthor;
	private String mPicUrl;
	private String mPicDir;
	private String mAppAlias;
	private String mIconDir;
	private String mUpdateTime;
	
	/**
	 * Both are stored as integer columns 21 and 22 and restored as true only when the stored value
	 * is 1.
	 */
	private boolean downType;
	private boolean wifiType;
    private boolean mountIng;
    private String validTime;
    private String deleteType;
    
	/**
	 * Fills this App from the current row of the cursor.
	 */
	public App cursorToApp(Cursor cursor) {
		mName = cursor.getString(cursor.getColumnIndex(COLUUMNS[1]));
		mSize = cursor.getLong(cursor.getColumnIndex(COLUUMNS[2]));
		mUrl = cursor.getString(cursor.getColumnIndex(COLUUMNS[3]));
		mIconUrl = cursor.getString(cursor.getColumnIndex(COLUUMNS[4]));
		mIconDir = cursor.getString(cursor.getColumnIndex(COLUUMNS[5]));
		// Only 1 gives true; 0, any other number or a NULL, which getInt reads as 0, gives false.
		mFroce = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[6]))) == 1);
		mVersion = cursor.getString(cursor.getColumnIndex(COLUUMNS[7]));
		mApkDir = cursor.getString(cursor.getColumnIndex(COLUUMNS[8]));
		mDescription = cursor.getString(cursor.getColumnIndex(COLUUMNS[9]));
		mNeedsUpdate = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[10]))) == 1);
		mIsNew = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[11])) == 1));
		mAlreadyDown = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[12])) == 1));
		mMD5 = cursor.getString(cursor.getColumnIndex(COLUUMNS[13]));
		mNewVersion = cursor.getString(cursor.getColumnIndex(COLUUMNS[14]));
		mPackageName = cursor.getString(cursor.getColumnIndex(COLUUMNS[15]));
		mAuthor = cursor.getString(cursor.getColumnIndex(COLUUMNS[16]));
		mPicUrl = cursor.getString(cursor.getColumnIndex(COLUUMNS[17]));
		mPicDir = cursor.getString(cursor.getColumnIndex(COLUUMNS[18]));
		mAppAlias = cursor.getString(cursor.getColumnIndex(COLUUMNS[19]));
		mUpdateTime = cursor.getString(cursor.getColumnIndex(COLUUMNS[20]));		
		downType = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[21])) == 1));
		wifiType = ((cursor.getInt(cursor.getColumnIndex(COLUUMNS[22])) == 1));
		validTime=cursor.getString(cursor.getColumnIndex(COLUUMNS[23]));
		deleteType=cursor.getString(cursor.getColumnIndex(COLUUMNS[24]));

		// Returning this allows new App().cursorToApp(cursor) in one expression.
		return this;
	}

	/**
	 * Leaves out the row id so an insert receives a fresh one. Booleans go in as Boolean, which
	 * SQLite stores as 1 or 0, matching the == 1 test in cursorToApp. Null string fields become
	 * NULL in the row.
	 */
	public ContentValues toContentValues() {
		ContentValues ret = new ContentValues();
		ret.put(COLUUMNS[1], mName);
		ret.put(COLUUMNS[2], mSize);
		ret.put(COLUUMNS[3], mUrl);
		ret.put(COLUUMNS[4], mIconUrl);
		ret.put(COLUUMNS[5], mIconDir);
		ret.put(COLUUMNS[6], mFroce);
		ret.put(COLUUMNS[7], mVersion);
		ret.put(COLUUMNS[8], mApkDir);
		ret.put(COLUUMNS[9], mDescription);
		ret.put(COLUUMNS[10], mNeedsUpdate);
		ret.put(COLUUMNS[11], mIsNew);
		ret.put(COLUUMNS[12], mAlreadyDown);
		ret.put(COLUUMNS[13], mMD5);
		ret.put(COLUUMNS[14], mNewVersion);
		ret.put(COLUUMNS[15], mPackageName);
		ret.put(COLUUMNS[16], mAuthor);
		ret.put(COLUUMNS[17], mPicUrl);
		ret.put(COLUUMNS[18], mPicDir);
		ret.put(COLUUMNS[19], mAppAlias);
		ret.put(COLUUMNS[20], mUpdateTime);
		ret.put(COLUUMNS[21], downType);
		ret.put(COLUUMNS[22], wifiType);
		ret.put(COLUUMNS[23], validTime);
		ret.put(COLUUMNS[24], deleteType);

		return ret;
	}

	public App() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long s) {
		mSize = s;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String v) {
		mVersion = v;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String url) {
		mIconUrl = url;
	}
	public String getIconDir() {
		return mIconDir;
	}

	public void setIconDir(String dir) {
		mIconDir = dir;
	}
	

	public void setFroce(boolean froce) {
		mFroce = froce;
	}

	public boolean isFroce() {
		return mFroce;
	}

	public void setDescription(String des) {
		mDescription = des;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setApkDir(String dir) {
		mApkDir = dir;
	}

	public String getApkDir() {
		return mApkDir;
	}

	public boolean isNeedsUpdate() {
		return mNeedsUpdate;
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		mNeedsUpdate = needsUpdate;
	}

	public void setIsNew(boolean isNew) {
		mIsNew = isNew;
	}

	public boolean isIsNew() {
		return mIsNew;
	}

	/**
	 * Sets the already-downloaded flag stored in column 12, whatever the parameter name says.
	 */
	public void setDownload(boolean isNew) {
		mAlreadyDown = isNew;
	}

	public boolean isDownload() {
		return mAlreadyDown;
	}
	
	public void setNewVersion(String v) {
		mNewVersion = v;
	}

	public String getNewVersion() {
		return mNewVersion;
	}
	
	public void setMD5(String v) {
		mMD5 = v;
	}

	public String getMD5() {
		return mMD5;
	}
	
	public void setPackageName(String v) {
		mPackageName = v;
	}

	public String getPackageName() {
		return mPackageName;
	}
	
	public void setAuthor(String v) {
		mAuthor = v;
	}

	public String getAuthor() {
		return mAuthor;
	}
	
	public void setPicUrl(String url) {
		mPicUrl = url;
	}

	public String getPicUrl() {
		return mPicUrl;
	}
	
	
	public void setPicDir(String dir) {
		mPicDir = dir;
	}

	public String getPicDir() {
		return mPicDir;
	}
	
	public void setAppAlias(String alias) {
		mAppAlias = alias;
	}

	public String getAppAlias() {
		return mAppAlias;
	}
	

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String s) {
		mUpdateTime = s;
	}
	
	/**
	 * Kept in memory only; no column holds it.
	 */
	public void setInstall(boolean install) {
		mInstall = install;
	}

	public boolean isInstall() {
		return mInstall;
	}


    /**
     * Kept in memory only; neither cursorToApp nor toContentValues touch it.
     */
    public void setMountIng(boolean mountIng)
    {
        this.mountIng = mountIng;
    }

    public boolean isMountIng()
    {
        return mountIng;
    }
	public boolean getDownType(){
		return downType;
	}
	public void setDownType(boolean downType){
		this.downType=downType;
	}
	
	public boolean getWifiType(){
		return wifiType;
	}
	public void setWifiType(boolean wifi){
		this.wifiType=wifi;
	}
	
	/**
	 * Stored and returned as raw text; nothing here parses it.
	 */
	public String getValidTime(){
		return validTime;
	}
	public void setValidTime(String times){
		this.validTime=times;
	}
	/**
	 * Stored as text, unlike the other type flags, which are booleans.
	 */
	public String getDeleteType(){
		return deleteType;
	}
	public void setDeleteType(String deletetype){
		this.deleteType=deletetype;
	}
}
