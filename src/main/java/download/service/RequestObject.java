/*
 * Per-task record that joins a RequestBean to its callbacks, its worker thread and its download
 * state. One constructor is for downloads and takes a listener and a URL; the other takes a
 * session callback and leaves the URL null. The size, progress and request-id fields start at -1
 * to mean "not yet known", and the status stays null until setStatus is called.
 */
package download.service;

import android.os.Handler;

import download.DownLoadManager;
import download.beans.RequestBean;

/**
 * 任务的帮助类，将前台的任务和后台的等待的任务整合，方便处理
 * */
public final class RequestObject {

	/**
	 * 回调接口
	 */
	private ISessionResponseCallBack mCallBack = null;
	/**
	 * 下载回调接口
	 */
	private DownLoadManager.DownloadListener mDownloadListener = null;
	/**
	 * 请求的action
	 */
	private String mDownloadStatusAction;

    /**
     * 处理消息的Handler
     */
    private Handler mHandler = null;

    /**
	 * 任务
	 */
	private RequestBean mRequest;
    /**
     * 每一个请求URL
     */
    private String url = null;
	/**
	 * 任务的状态
	 */
	public enum DownloadStatus {
		/**
		 * These are the task states kept by this record; the integer flags in DownloadConstants
		 * are a separate encoding.
		 */
		waiting, downloading, pause, cancel,fail,finish
	}
	
	/**
	 * URL对应的状态
	 */
	private DownloadStatus status = null;
	
	/**
	 * 队列的具体任务
	 */
	private RequestThread requestThread = null;
	
	/**
	 * 图标是否显示
	 */
	private boolean isShow=true;
	
	/**
	 * 文件的大小
	 */
	private long fileSize=-1;

    /**
     * The request id, progress and current size start at -1, so readers must treat negative values
     * as "not set".
     */
    private long requestID = -1;
    
    
    private int progress=-1;
    
    private long currentSize=-1;
    
    /**
     * The file name starts empty, but the alias and package name have no initializer and are null
     * until their setters run.
     */
    private String fileName="";
    
    private String aliasName;
  
    private String packageName;
  
	/**
	 * In the download form the session callback stays null, so getCallBack returns null for these
	 * tasks.
	 */
	public RequestObject(RequestBean request,
			DownLoadManager.DownloadListener downLoadListener,String url) {
		mRequest = request;
		mDownloadListener = downLoadListener;
		this.url=url;
	}

	/**
	 * In the callback form both the URL and the download listener stay null.
	 */
	public RequestObject(RequestBean request,
			ISessionResponseCallBack callBack) {
		mRequest = request;
		mCallBack = callBack;
	}
	public RequestBean getRequest() {
		return mRequest;
	}

	public ISessionResponseCallBack getCallBack() {
		return mCallBack;
	}

	public DownLoadManager.DownloadListener getDownloadCallBack() {
		return mDownloadListener;
	}

	public void setDownloadCallback(
			DownLoadManager.DownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}
	
	public String getDownloadStatusAction() {
		return mDownloadStatusAction;
	}

	public void setDownloadStatusAction(String mDownloadStatusAction) {
		this.mDownloadStatusAction = mDownloadStatusAction;
	}

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
    
    /**
     * The URL has no setter; it is fixed by the download constructor.
     */
    public String getUrl() {
		return url;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public RequestThread getRequestThread() {
		return requestThread;
	}

	public void setRequestThread(RequestThread requestThread) {
		this.requestThread = requestThread;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

    public long getRequestID() {
        return requestID;
    }

    public void setRequestID(long requestID) {
        this.requestID = requestID;
    }


	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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

}
