/*
 * Holds one request's settings as plain fields with defaults, read and written through getters and
 * setters. It crosses a Parcel whole as a serialized object, through CommonParcelable and the
 * CREATOR below. NotifyStyle is the one part that can also be parcelled on its own, as its
 * ordinal.
 */
package download.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the download library: its URL and type ("Get" or "Post"), what to send, how to
 * connect, and, for a download, the file and the notification it shows.
 */
public class RequestBean extends CommonParcelable {
	/**
	 * Reading a serialized RequestBean fails when this value differs from the one the object was
	 * written with.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Android looks up this static field to rebuild a RequestBean from a Parcel.
	 */
	public static final Parcelable.Creator<RequestBean> CREATOR =
			new CommonParcelableCreator<RequestBean>(RequestBean.class);

	/** How a download's notification looks. */
	public enum NotifyStyle implements Parcelable {
		/**
		 * The parcelled form is the ordinal, so about is 0 and normal is 1. Reordering or
		 * inserting constants changes what existing parcels read back as.
		 */
		about, normal;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(ordinal());
		}

		public static final Parcelable.Creator<NotifyStyle> CREATOR = new Parcelable.Creator<NotifyStyle>() {
			@Override
			public NotifyStyle createFromParcel(Parcel source) {
				// An int outside 0..1 throws ArrayIndexOutOfBoundsException.
				return values()[source.readInt()];
			}

			@Override
			public NotifyStyle[] newArray(int size) {
				return new NotifyStyle[size];
			}
		};
	}

	private String URI;
	/**
	 * Defaults to "Get"; setType accepts any string.
	 */
	private String type = "Get";
	private boolean sync;
	private boolean download;
	private boolean useDownloadManager;
	private boolean show;
	private String startClickAction;
	private String filePath;
	private long requestID;
	private String aliasName;
	private String packageName;
	private String downloadStatusAction;
	private String downloadFileName;
	/**
	 * Starts at 1 and is set only through setRetyrCnt.
	 */
	private int retryCnt = 1;
	private int reCount;
	private NotifyStyle notifyStyle = NotifyStyle.normal;
	private String fileEncodeing = "UTF-8";
	/**
	 * Only getters read the two timeouts, so they stay at 30000 unless a deserialized request
	 * carries other values.
	 */
	private int connectTimeOut = 30000;
	private int recvTimeOut = 30000;
	private String proxyHost;
	/**
	 * Each request gets its own map, and getHttpOption returns this same map, so a caller's puts
	 * change the request itself.
	 */
	private Map<String, String> httpOption = new HashMap<String, String>();
	private boolean keepConnection;
	private boolean needBodyData = true;
	/**
	 * Null until setRequestData, as are the body bytes below.
	 */
	private Map<String, String> requestData;
	private byte[] sendDta;
	private boolean cancel;

	public String getURI() {
		return URI;
	}

	public void setURI(String uri) {
		this.URI = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isUseDownloadManager() {
		return useDownloadManager;
	}

	public void setUseDownloadManager(boolean useDownloadManager) {
		this.useDownloadManager = useDownloadManager;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getStartClickAction() {
		return startClickAction;
	}

	public void setStartClickAction(String startClickAction) {
		this.startClickAction = startClickAction;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getRequestID() {
		return requestID;
	}

	public void setRequestID(long requestID) {
		this.requestID = requestID;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadStatusAction() {
		return downloadStatusAction;
	}

	public void setDownloadStatusAction(String downloadStatusAction) {
		this.downloadStatusAction = downloadStatusAction;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public int getRetryCnt() {
		return retryCnt;
	}

	/**
	 * Writes retryCnt, the field getRetryCnt reads.
	 */
	public void setRetyrCnt(int retryCnt) {
		this.retryCnt = retryCnt;
	}

	public int getReCount() {
		return reCount;
	}

	public void setReCount(int reCount) {
		this.reCount = reCount;
	}

	public NotifyStyle getNotifyStyle() {
		return notifyStyle;
	}

	public void setNotifyStyle(NotifyStyle notifyStyle) {
		this.notifyStyle = notifyStyle;
	}

	public String getFileEncodeing() {
		return fileEncodeing;
	}

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	public int getRecvTimeOut() {
		return recvTimeOut;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, String> getHttpOption() {
		return httpOption;
	}

	public boolean isKeepConnection() {
		return keepConnection;
	}

	public boolean isNeedBodyData() {
		return needBodyData;
	}

	public Map<String, String> getRequestData() {
		return requestData;
	}

	public void setRequestData(Map<String, String> requestData) {
		this.requestData = requestData;
	}

	public byte[] getSendDta() {
		return sendDta;
	}

	public void setSendDta(byte[] sendDta) {
		this.sendDta = sendDta;
	}

	public boolean isCancel() {
		return cancel;
	}
}
