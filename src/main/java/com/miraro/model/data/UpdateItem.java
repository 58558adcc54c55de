package com.miraro.model.data;

/**
 * One application in the update protocol: what the request sends (alias and source version) and
 * what the check answer's item carries. The parser fills it through the setm* setters; the
 * request builders read the alias and the source version (swv).
 */
public class UpdateItem {
	private String mAppAlias;
	private String mIsnew;
	private String mForce;
	private String mCheckUpdateResult;
	private String mSrcVersion;
	private String mDstVersion;
	private String mDescription;
	private String mDownloadUrl;
	private String mSize;
	private String mMD5;
	private String mUpdateTime;

	public String getAppAlias() {
		return mAppAlias;
	}

	public void setAppAlias(String appAlias) {
		mAppAlias = appAlias;
	}

	public void setmAppAlias(String appAlias) {
		mAppAlias = appAlias;
	}

	public String getSrcVersion() {
		return mSrcVersion;
	}

	/** The source version under the request's attribute name. */
	public String getSwv() {
		return mSrcVersion;
	}

	public void setSrcVersion(String srcVersion) {
		mSrcVersion = srcVersion;
	}

	public void setmSrcVersion(String srcVersion) {
		mSrcVersion = srcVersion;
	}

	public String getIsnew() {
		return mIsnew;
	}

	public void setmIsnew(String isnew) {
		mIsnew = isnew;
	}

	public String getForce() {
		return mForce;
	}

	public void setmForce(String force) {
		mForce = force;
	}

	public String getCheckUpdateResult() {
		return mCheckUpdateResult;
	}

	public void setmCheckUpdateResult(String checkUpdateResult) {
		mCheckUpdateResult = checkUpdateResult;
	}

	public String getDstVersion() {
		return mDstVersion;
	}

	public void setmDstVersion(String dstVersion) {
		mDstVersion = dstVersion;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setmDescription(String description) {
		mDescription = description;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setmDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public String getSize() {
		return mSize;
	}

	public void setmSize(String size) {
		mSize = size;
	}

	public String getMD5() {
		return mMD5;
	}

	public void setmMD5(String md5) {
		mMD5 = md5;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setmUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}
}
