package com.zalrelor.uac.android.common.storage;

/**
 * The signed-in user as the SDK stores it: account name, password, user id and session ticket.
 */
public class LoginInfo {

	private String user = null;
	private String pwd = null;
	private String uid = null;
	private String rtkt = null;

	public LoginInfo(String user, String pwd, String uid, String rtkt) {
		this.user = user;
		this.pwd = pwd;
		this.uid = uid;
		this.rtkt = rtkt;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUid() {
		return uid;
	}

	public String getRTKT() {
		return rtkt;
	}

	/** The password is masked. */
	@Override
	public String toString() {
		return "[user:" + user + "][pwd:******][uid:" + uid + "][rtkt:" + rtkt + "]";
	}
}
