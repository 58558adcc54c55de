/*
 * Parcelable holder for one outgoing packet: session, user, authorization, send id, protocol,
 * status, packet type, priority level, message body, a spare field and an encoding name. The
 * CREATOR builds instances through CommonParcelableCreator bound to this class. Status and level
 * are meant to take the constants declared here, but their setters accept any long, so nothing
 * keeps them in range.
 */
package download.beans;

import android.os.Parcelable;

public class RequestBodyBean  extends CommonParcelable{
	
	public static final long serialVersionUID = -8174378206333489062L;

	/**数据包发送状态 : 初始*/
	public static final long STATUS_INT = 0;
	public static final long STATUS_DISPATCH = 1;
	public static final long STATUS_SENDING =		2;
	public static final long STATUS_RECEIVING = 	3;
	public static final long STATUS_OVER =  		4;
	
	/**数据包发送优先级 :标准级*/
	public static final long LEVEL_NORMAL = 0;
	public static final long LEVEL_HIGH = 1;
	public static final long LEVEL_LOW = 	2;
	
	public static final Parcelable.Creator<RequestBodyBean> CREATOR 
	= new CommonParcelableCreator<RequestBodyBean>(RequestBodyBean.class);
	
	/*
	 * 会话标识
	 */
	private String mSessionID;
	/*	用户标识 */
	private String mUser = "";	
	/* 权限 */
	private String mAuthorization = "";
	/* 发送数据包ID */
	private long mSendID = 0;
	/*通信协议类型*/
	private long mProtocol = 0;
	/*数据包状态
  0，初始		1，被调度		2，已发送		3，已接收		4，已结束*/
	private long mStatus = 0;
	
	/*数据包类型*/
	private long mPketType = 0;
	/*数据包等级：0，	标准级		1，	高优先级		2，低优先级*/
	private long mLevel = 0;
	
	private String mMsgBody = "";
	
	private String mUserDefine = ""; //备用字段
	
	/**
	 * The encoding starts as an empty string rather than null, so a bean whose encoding was never
	 * set still returns a value.
	 */
	private String mEncodeing = "";
	
	public void setEncodeing(String str){
		mEncodeing = str;
	}
	
	public String getEncodeing(){
		return mEncodeing;
	}
	
	public String getSessionID() {
		return mSessionID;
	}

	public void setSessionID(String mSessionID) {
		this.mSessionID = mSessionID;
	}

	public String getUser() {
		return mUser;
	}

	public void setUser(String mUser) {
		this.mUser = mUser;
	}

	public String getAuthorization() {
		return mAuthorization;
	}

	public void setAuthorization(String mAuthorization) {
		this.mAuthorization = mAuthorization;
	}

	public long getSendID() {
		return mSendID;
	}

	public void setSendID(long mSendID) {
		this.mSendID = mSendID;
	}

	public long getProtocol() {
		return mProtocol;
	}

	public void setProtocol(long mProtocol) {
		this.mProtocol = mProtocol;
	}

	public long getStatus() {
		return mStatus;
	}

	public void setStatus(long mStatus) {
		this.mStatus = mStatus;
	}

	public long getPketType() {
		return mPketType;
	}

	public void setPketType(long mPketType) {
		this.mPketType = mPketType;
	}

	public long getLevel() {
		return mLevel;
	}

	public void setLevel(long mLevel) {
		this.mLevel = mLevel;
	}

	public String getMsgBody() {
		return mMsgBody;
	}

	public void setMsgBody(String mMsgBody) {
		this.mMsgBody = mMsgBody;
	}

	public String getUserDefine() {
		return mUserDefine;
	}

	public void setUserDefine(String mUserDefine) {
		this.mUserDefine = mUserDefine;
	}




	
}
