/*
 * Holds one request/response exchange and the on-disk state of a download, with protocol work left
 * to subclasses. getInstance picks or builds the subclass for the request type and attaches the
 * callbacks. setLocalPath then works out the target file name and registers a ".bak" cache file
 * with DownloadConfigUtils. getResponseBody runs the sequence: free-space check, writeData,
 * retryReadData, then error-code mapping. The running-task entry for the URI is dropped when the
 * exchange ends or is cancelled, which needs a Context to have been set first.
 */
package download.session;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import download.beans.RequestBean;
import download.beans.ResponseBean;
import download.beans.ResponseBodyBean;
import download.utils.DownloadConfigUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base methods return neutral defaults such as false, null, -1 or fixed error codes; subclasses
 * override connect, readData, writeData, getDownloadFileSize and newConnection to do real work.
 */
public abstract class Session {

	/**
	 * Divisor that turns a byte count into KB so it can be compared with SystemUtil.getFreeSpace,
	 * which also reports KB.
	 */
	public static final int CONST_1024 = 1 * 1024;
	
	/**
	 * Static cache of sessions for request types other than "Get" and "Post", keyed by the type
	 * string, so one instance is shared by every caller of that type.
	 */
	static private HashMap<String,Session> mSession = new HashMap<String,Session>();
	private PersistentCallbacks mCallbacks = null;
	private RequestBean mRequest = new RequestBean();
	private ResponseBean mResponse = new ResponseBean();
	private String mLocalPath;
	private String mDownloadFileName;
	private Context mContext;
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	protected Context getContext() {
		return mContext;
	}
	
	/**
	 * Receiver for a session's request, response, body and progress; getInstance hands it the
	 * request, and getCallbacks registers the session on it each time it is fetched.
	 */
	public interface PersistentCallbacks{
		void setRequest(RequestBean request);// request
		void setResponse(ResponseBean response);
		void setResponseBody(ResponseBodyBean body);
		RequestBean getRequest();
		ResponseBean getResponse();
		void setSession(Session session);
		void setProgress(long progress);// run progress
		void setDownloadFileSize(long size);
	}
	
	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * Dereferences mContext, so setContext or setLocalPath must have run before a cancel.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		DownloadConfigUtils downloadconfigutils  = DownloadConfigUtils.getInstance(mContext.getFilesDir().getAbsolutePath());
		downloadconfigutils.getRunningTasks().remove(getRequestInstance().getURI());
	}

	/**
	 * Volatile so a cancel set on one thread is seen by the read loop in
	 * SessionUtils.writeProcess, which polls isCancel for every buffer.
	 */
	private volatile boolean isCancel;

	
	public long getCurFileSize() {
		return mCurFileSize;
	}

	public void setCurFileSize(long curFileSize) {
		this.mCurFileSize = curFileSize;
	}

	/**
	 * SessionUtils.writeProcess updates this with the running byte total, which includes any
	 * resumed offset.
	 */
	protected long mCurFileSize;
	
	protected String getUriName() {
		String name = null;
		String uri = mRequest.getURI();
		if(TextUtils.isEmpty(getRequestInstance().getDownloadFileName())) {
			int tmpIndex = uri.lastIndexOf("/");
			if(tmpIndex > 0) {
				String tmpName = uri.substring(tmpIndex + 1, uri.length());
				name = tmpName; 
			}
		} else {
			name = getRequestInstance().getDownloadFileName().trim();
		}
		// Strips any directory part so a name cannot point outside the local path, and turns "."
		// or ".." into null.
		name = baseName(name);
		
		// set real file name
		this.setFileName(name);
		
		mDownloadFileName = name;
		
		return name;
	}
	
	/**
	 * Reduces a name to its final path element via File.getName, returning null for null input or
	 * for "." and "..".
	 */
	private static String baseName(String name) {
		if(name == null) return null;
		String base = new File(name).getName();
		if(base.equals(".") || base.equals("..")) return null;
		return base;
	}
	
	private String mCacheName;
	private boolean mIsCache;
	/**
	 * Returns the cache file path chosen by setFileName, or a fixed default path when setFileName
	 * has not run yet.
	 */
	public String getFileName() {
		if(mCacheName == null) {
			mCacheName = "/data/data/com.miraro.push/temp_download.bak";
		}
		return mCacheName;
	}

	/**
	 * Moves the finished cache file to local path plus download file name. The path gets a
	 * trailing separator, the directory is created if needed, the persisted entry for the URI is
	 * deleted, and an existing target is removed before the rename.
	 */
	protected boolean backFile(File file){
		String newFilePath = null;
		String path = getLocalPath();
		String uri = getRequestInstance().getURI();
		if(path != null) {
			if(!path.endsWith(SessionUtils.SPLIT)) {
				path = path + SessionUtils.SPLIT;
			}
			File dir = new File(path);
			if(dir.exists() || dir.mkdirs()) {
				newFilePath = path + getDownloadFileName();
				
				DownloadConfigUtils downloadconfigutils  = DownloadConfigUtils.getInstance(mContext.getFilesDir().getAbsolutePath());
				downloadconfigutils.deleteItem(uri);
				if(newFilePath != null && newFilePath.length() != 0) {
					File newFile = new File(newFilePath);
					if(!newFile.exists() || newFile.delete()) {
						file.renameTo(newFile);
					}
				}
				
			}
		}
		return false;
	}
	/**
	 * Reuses the cache file name already stored for this URI, so a restarted download resumes into
	 * the same file. Otherwise it builds localPath + name + ".bak" and adds "_1", "_2" and so on
	 * until no such file exists, then stores a new entry with progress "0".
	 */
	public void setFileName(String name){
		String uri = getRequestInstance().getURI();
		String oldname = null;
		String tmpName = name;
		tmpName = getLocalPath() + tmpName + ".bak";
		int index = 0;
		DownloadConfigUtils downloadconfigutils  = DownloadConfigUtils.getInstance(mContext.getFilesDir().getAbsolutePath());
		DownloadConfigUtils.DownloadInfo downloadinfo = downloadconfigutils.getItem(uri);
		
		if(downloadinfo != null){
			oldname = downloadinfo.getFileName();
		}
		if(oldname==null){
			oldname = tmpName;
			while(new File(oldname).exists()){
				oldname = tmpName + "_" + (++index);
			}
			downloadinfo = downloadconfigutils.newDownloadInfo();
			downloadinfo.setUrl(uri);
			downloadinfo.setFileName(oldname);
			downloadinfo.setProgress("0");
			downloadinfo.setDownloadManager(mRequest.isUseDownloadManager());
			downloadinfo.setShowNotification(mRequest.isShow());
			downloadinfo.setStartAction(mRequest.getStartClickAction());
			downloadconfigutils.putItem(uri, downloadinfo);
		}

		mCacheName = oldname;
		mIsCache = true;
		
	}
	protected void setCache() {
		mIsCache = true;
	}
	/**
	 * The context is stored before getUriName because getUriName calls setFileName, which needs
	 * mContext.
	 */
	public void setLocalPath(String path, Context context) {
		mLocalPath = path;
		mContext = context;
		getUriName();
	}
	protected String getDownloadFileName() {
		return mDownloadFileName;
	}
	public String getLocalPath() {
		return mLocalPath;
	}
	protected boolean isCache() {
		return mIsCache;
	}
	
	/**
	 * Attaches this session to the callbacks on every fetch, so a shared cached instance reports
	 * itself to whichever callbacks it currently holds.
	 */
	public PersistentCallbacks getCallbacks() {
		if(mCallbacks == null) return null;
		mCallbacks.setSession(this);
		return mCallbacks;
	}
	
	protected void responseCallBack(ResponseBean response) {
		if(mCallbacks != null && response != null) {
			mCallbacks.setResponse(response);
		}
	}
	
	protected void responseBodyCallBack(ResponseBodyBean body) {
		if(mCallbacks != null && body != null) {
			mCallbacks.setResponseBody(body);
		}
	}

	/**
	 * @param request
	 * @param callbacks
	 * @return
	 * get session type intance 
	 */
	public static synchronized Session getInstance(RequestBean request, PersistentCallbacks callbacks) {
		// "Get" and "Post" get a fresh session on each call. Other types are loaded by reflection
		// from a package prefix plus the type name, cached, and on reuse given the new request.
		// The method is synchronized because of the shared cache.
		Session session = null;
		StringBuffer sb = new StringBuffer();
		if(request.getType().equals("Get")) {
			session = HttpGet.newInstance(request);
		} else if(request.getType().equals("Post")) {
			session = HttpPost.newInstance(request);
		} else {
			// instantiateSession yields null when the class cannot be loaded or its factory fails.
			// That null is not cached.
			session = mSession.get(request.getType());
			if(session == null) {
				session = instantiateSession(sb.append("com.icoolme.android.net.session.").append(request.getType()).toString(), request);
				if(session != null) {
					mSession.put(request.getType(), session);
				}
			} else {
				session.setRequestInstance(request);
			}
		}
		if(callbacks != null && session != null) {
			// Replaces the callbacks on a cached session, so the most recent caller of that type
			// receives its results.
			session.mCallbacks = callbacks;
			session.mCallbacks.setRequest(request);
		}
				
		return session;
	}

	/**
	 * Looks up a public static newInstance(RequestBean) on the named class and invokes it; every
	 * reflection failure is swallowed and yields null.
	 */
	private static Session instantiateSession(String clsName, RequestBean request){  
		Session mSession = null;
		Object obj = null;
		Method ins;
		try {
			Class<?> cls = Class.forName(clsName);
			  ins = cls.getMethod("newInstance",RequestBean.class);
			  obj = ins.invoke(null, request);
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		if(obj instanceof Session) {
			mSession = (Session) obj;
		}

		return mSession;
	} 

	/**
	 * @param request
	 * @return
	 * new instance for session
	 */
	public static Session newInstance(RequestBean request) {
		// Factory for the base type; it yields no session.
		return null;
	}
	
	protected RequestBean getRequestInstance() {
		return mRequest;
	}
	protected void setRequestInstance(RequestBean request){
		mRequest = request;
	}
	
	protected ResponseBean getResponseInstance() {
		return mResponse;
	}
	
	public ResponseBean getResponse() {
		return mResponse;
	}
	
	/**
	 * Error codes set here: -3000 no usable free space, -1004 too little space, -1003 write
	 * failed, -1002 no data or zero length, -999 timeout, -1005 cancelled. A code below zero from
	 * the response is passed through.
	 */
	public ResponseBodyBean getResponseBody() {
		InputData data = null;
		RequestBean request = null;
		ResponseBodyBean body = new ResponseBodyBean();
		byte[] ret = null;
		ResponseBean res = getResponseInstance();
		long len = -2;
		String encode = null;
		request = getRequestInstance();
		try {
			int code = res.getErrCode();
			if(request.isDownload() && !TextUtils.isEmpty(mLocalPath)){ //download start
				try {
					// Space is in KB after the 5120 KB reserve. A file of 2,048,000 bytes needs
					// 2000 KB, so 1500 KB free gives -1004 and the body returns before any write.
					long freespace = SystemUtil.getFreeSpace(mLocalPath);
					if(freespace == 0) {
						body.setErrCode(-3000);
						body.setRequest(request);
						return body;
					} else if(freespace < (getDownloadFileSize()/Session.CONST_1024)) {
						code = -1004;/* not enough free space */
					}
				} catch (Exception e) {
					body.setErrCode(-3000);
					body.setRequest(request);
					return body;
				}
			}
			body.setErrCode(code);
			body.setRequest(request);
			// Stops before sending anything when the response or the space check already failed.
			if(code < 0) return body;
			boolean result = writeData();
			if(result == false) {//get fail
				body.setErrCode(-1003);
				return body;
			}
	
			encode = request.getFileEncodeing();
			// The cancel flag is checked only once here; retryReadData can still run a full read.
			if(isCancel == false) {
				data = retryReadData();
				if(data != null && data.getErrorCode() == 0) {
				} else {
					if(data != null) {
						if(data.getErrorCode() == -999) {// SocketTimeoutException;
							body.setErrCode(-999);
						} else {
							body.setErrCode(data.getErrorCode());
							body.setErrMsg(data.getErrorMsg());
						}
					} else {
						body.setErrCode(-1002);
					}
					return body;
				}
				// The body text is decoded with the request's encoding; an unsupported encoding
				// leaves text, result and length unset but keeps the success code.
				if(data != null && data.getErrorCode() == 0){
					if(request.isDownload()){// download mod
					}
					ret = data.getData();
					len = data.getLens();
					if(len<=0){
						body.setErrCode(-1002);
						return body;
					}
					try {
						body.setMsgBody(new String(ret, encode));
						body.setResult(ret);
						body.setDataLen(len);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return body;
				}
				
			} else {
				body.setErrCode(-1005);
				return body;
			}
		} finally {
			// Runs on every return path. In cache mode it frees the URI's running-task slot unless
			// the body carries -107.
			boolean isCache = isCache();
			boolean isCancel = body.getErrCode() == -107;
			if(isCache && !isCancel) {
				DownloadConfigUtils downloadconfigutils  = DownloadConfigUtils.getInstance(mContext.getFilesDir().getAbsolutePath());
				downloadconfigutils.getRunningTasks().remove(request.getURI());
			}
		}
		
		return body;
	}

	public void disconnect() {
		
	}
	
	public boolean connect() {
		return false;
	}

	public byte[] getSendDta() {
		return null;
	}

	protected Object getConnectionInstance() {
		return null;
	}
    
	public boolean connect(String url, String urlStr, Map<String, String> mHeaderMap) {
		return false;
	}
	public InputData readData() {
		return null;
	}
	
	/**
	 * Rereads only when a read succeeds with no bytes, up to retryCnt extra times, and never for
	 * downloads. With retryCnt 2 and three empty reads: count goes 0→1→2, then the 2 >= 2 check
	 * stops after the third read. A timeout waits 3 s and returns at once.
	 */
	protected InputData retryReadData() {
		InputData data = null;
		int count = 0;
		int maxCount = mRequest.getRetryCnt();
		RequestBean request = null;
		do {
			data = readData();
			if(data != null && data.getErrorCode() == -999/* SocketTimeoutException */) {
				data.setErrorCode(-999/* SocketTimeoutException */);
				try {// wait 3 s after a timeout
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				break;
			}
			if(data != null && data.getErrorCode() == 0) {
				byte[] tmp = data.getData();
				if(data.getLens() > 0 && tmp != null) {// get data success
					break;
				}
			} else {
				break;
			}
			if(count >= maxCount) break;
			count++;
			if(mRequest != null) {
				request = mRequest;
				if(request.isDownload()) break;
			}
		} while(true);
		
		return data;
	}

	protected byte[] getWriteData() {
		return getRequestInstance().getSendDta();
	}

	public boolean writeData() {
		return true;
	}
	
	public long getDownloadFileSize() {
		return -1;
	}
	/**
	 * Builds a connection session through createConnection and returns its connection object, or
	 * null when no session could be made.
	 */
	protected Object getConnection(String url) {
		Object conn = null;
		Session session = createConnection();
		if (session != null) {
			conn = session.getConnectionInstance();
		}
		return conn;
	}

	protected Session newConnection() {
		return null;
	};

	
	/*
	 * create a connection instance
	 * */
	private Session createConnection() {
		// Tries newConnection until it returns non-null. With retryCnt 3 it makes at most 3
		// attempts; with 0 or 1 it makes one.
		Session session = null;
		int count = 0;
		int max = mRequest.getRetryCnt(); // 最多连接次数
		do {
			session = newConnection();
			if(session != null) {
				break;
			} 
			count++;
			if(count >= max) break;
			
		} while(true);
		
		return session;
	}

	/**
	 * Base download result; subclasses return their own status.
	 */
	public int download(String path, String url) {
		return -2005;
	}
	
	public int upload(String path, String url) {
		return -3002;
	}

	/**
	 * Reports free space in KB minus a 5120 KB reserve, clamped to 0; a bad path or StatFs
	 * rejecting it also gives 0.
	 */
	private static class SystemUtil {
		private static final int ONE_BLOCK_SIZE = 1024;
		private static final long SYSTEM_REMAIN_SPACE = 5 * ONE_BLOCK_SIZE;
		protected static long getFreeSpace(String path) {
			long remainSpace = 0;
			if(!TextUtils.isEmpty(path)) {
				try {
					StatFs stat = new StatFs(path);
		            if (stat != null) {
		                int blockSize = stat.getBlockSize();
		                blockSize = blockSize/ONE_BLOCK_SIZE;
		                int blocks = stat.getFreeBlocks();
		                // Example: 4096-byte blocks give 4 KB per block; 3000 free blocks give
		                // 12000 − 5120 = 6880 KB.
		                remainSpace = (blocks * blockSize) - SYSTEM_REMAIN_SPACE;
		            }
				} catch(IllegalArgumentException e) {
					remainSpace = 0;
				}
			}
			if(remainSpace < 0) {
				remainSpace = 0;
			}
			return remainSpace;
		}

	}
}
