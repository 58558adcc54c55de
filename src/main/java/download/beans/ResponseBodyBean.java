/*
 * Holds a parsed server reply together with the request it answers: result and send ids, returned
 * protocol, packet type, session id, raw message body, error code and message, result bytes and
 * data length. The two constructors leave different defaults, described below. RequestThread
 * starts from the no-argument form and later replaces it with the session's parsed body.
 */
package download.beans;

import android.os.Parcelable;

/**
 * 这个里面解析的结果，先解析到这个，让后再根据结果解析。
 * */
public class ResponseBodyBean extends CommonParcelable{
  
	public static final long serialVersionUID = -8174378206333489062L;
	
	public static final Parcelable.Creator<ResponseBodyBean> CREATOR 
	            = new CommonParcelableCreator<ResponseBodyBean>(ResponseBodyBean.class);
	
	/**
	 * 对应的请求
	 * */
	private RequestBean mRequest;
	
	/**
	 * 结果ID
	 */
	private long mResultID;
	/**
	 * 发送数据包ID
	 */
	private long mSendID;
	/**
	 * 返回的协议类型
	 */
	private long mProtocolResp;
	/**
	 * 数据包类型
	 */
	private long mPketType;
	/**
	 * 会话标识
	 */
	private String mSessionID;
	/**
	 * 数据包源内容
	 */
	private String mMsgBody;
	/**
	 * 错状态码
	 * */
	private long mErrCode;
	/**
	 * 服务器返回的错误信息。
	 */
	private String mErrMsg;
	/**
	 * 服务器返回的结果集。
	 */
	private byte[] mResult;
	/**
	 * 接收包结果的长度，
	 */
	private long mDataLen;
	
	/**
	 * The data length is taken from the message body's character count, so a body of "abc" gives
	 * 3; msgBody must not be null here. The error message and the request are left null, and the
	 * result stays null until setResult is called.
	 */
	public ResponseBodyBean(long resultID,long operationLID,long protocolResp,long pketType,String sessionID,String msgBody) {
		mResultID = resultID;
		mSendID = operationLID;
		mProtocolResp = protocolResp;
		mPketType = pketType;
		mSessionID = sessionID;
		mMsgBody = msgBody;
		mErrCode = 0;
		mResult = null;
		mDataLen = mMsgBody.length();
	}
	
	/**
	 * Every field is zeroed or empty, and the result is a one-byte array rather than null, so
	 * getResult on a fresh bean returns a non-null array of length 1. The error code of 0 means a
	 * RequestThread that never received a body treats its attempt as error-free.
	 */
	public ResponseBodyBean(){
		mResultID = 0;
		mSendID = 0;
		mProtocolResp = 0;
		mPketType = 0;
		mSessionID = "";
		mMsgBody = "";
		mErrCode = 0;
		mErrMsg = "";
		mResult = new byte[1];
		mDataLen = 0;
		mRequest = null;
	}

	public void setRequest(RequestBean request){
		mRequest = request;
	}
	
	public RequestBean getRequest(){
		return mRequest;
	}
	
	public void setErrMsg(String errMsg) {
		this.mErrMsg = errMsg;
	}
	
	public String getErrMsg(){
		return mErrMsg;
	}

	public void setProtocolResp(long protocolResp) {
		this.mProtocolResp = protocolResp;
	}
	
	public long getProtocolResp() {
		return mProtocolResp;
	}
	
	public void setResultID(long resultID) {
		this.mResultID = resultID;
	}
	
	public long getResultID() {
		return mResultID;
	}
	
	public void setSendID(long sendID) {
		this.mSendID = sendID;
	}
	
	public long getSendID() {
		return mSendID;
	}

	public String getMsgBody() {
		return mMsgBody;
	}

	public void setMsgBody(String msgBody) {
		this.mMsgBody = msgBody;
	}

	public String getSessionID() {
		return mSessionID;
	}

	public void setSessionID(String mSessionID) {
		this.mSessionID = mSessionID;
	}

	public void setErrCode(long errCode) {
		mErrCode = errCode;
	}
	
	public long getErrCode() {
		return mErrCode;
	}
	
	public void setResult(byte[] data) {
		mResult = data;
	}
	
	public byte[] getResult() {
		return mResult;
	}
	
	public long getDataLen() {
		return mDataLen;
	}

	/**
	 * This setter does not touch the message body, so the caller must keep the length and the body
	 * consistent after either one changes.
	 */
	public void setDataLen(long len) {
		mDataLen = len;
	}
	
	public long getPketType() {
		return mPketType;
	}

	public void setPketType(long pketType) {
		this.mPketType = pketType;
	}


	
	
}
