package download.service;

import android.content.Context;

import com.miraro.logger.Logger;

import download.DownLoadManager;
import download.beans.RequestBean;
import download.beans.ResponseBodyBean;
import download.session.Session;

/**
 * Worker thread that runs one RequestBean through a Session. run returns early on cancel or when
 * no session is obtained. A download request gets a local path, connects and reads its response,
 * then releases its slot in DownLoadManager and may restart after a 3 s pause. Any other request
 * gets the context, connects and reads its response. setServiceResponse hands the parsed body to
 * the service callback and to the session's callbacks, but only on success or once retries are
 * used up.
 */
public class RequestThread extends ThreadEx {
	
	private Session mSession;
	
	private RequestBean mRequest;
	
	private ISessionResponseCallBack mServiceCallBack;
	private Session.PersistentCallbacks mPersistentCallback;
	private ResponseBodyBean mResponseBody = new ResponseBodyBean();

	public RequestThread(Context context,RequestBean request,Session.PersistentCallbacks callback) {
        super(context);
        mRequest = request;
        mPersistentCallback = callback;
	}

	@Override
	public void run() {
		// ThreadEx does not override run, so this reaches Thread.run, which does nothing for a
		// thread created without a Runnable.
		super.run();

		if (isCancel()) {
			return;
		}
		
		mRequest.setSync(true);

		mSession = Session.getInstance(mRequest, mPersistentCallback);

		// When no session is obtained, the thread ends without notifying any callback.
		if (mSession == null) { //获取Session对象失败
			return;
		}
		
		if (mRequest.isDownload()) {
			// The retry count is read before this attempt and increased by one at the end whatever
			// the outcome. With retryCnt 2, attempts starting at 0 and 1 restart on an error,
			// while the attempt starting at 2 does not and also passes its error to the callbacks.
			int reCount = mRequest.getReCount();
            int retryCnt = mRequest.getRetryCnt();
            mSession.setLocalPath(mRequest.getFilePath(), mContext);
            
			if (mSession.connect()) {
				setServiceResponse();
			}
			DownLoadManager dManager =  DownLoadManager.getInstance(mContext);
			//保证无论什么情况都会清一次
			if (!mSession.isCancel() && dManager.isExist(mRequest.getURI())) {
				dManager.releaseThread(mRequest.getURI());
				try {
					Thread.sleep(3000);//休息3s后再重新开始，防止断网时过于频繁
				} catch (InterruptedException e) {
				}
				// If connect failed, setServiceResponse never ran, and mResponseBody is still the
				// default bean with error code 0, so no restart is scheduled.
				if (mResponseBody.getErrCode() != 0) {
					if (reCount < retryCnt)
					    dManager.restartTask(mRequest.getURI());
				}
			}
			reCount++;
            mRequest.setReCount(reCount);
		} else {
			mSession.setContext(mContext);

			if (mSession.connect()) {
				setServiceResponse();
			}
		}

	}
	
private void setServiceResponse(){
		
		// The response is read before the cancel check, so a request cancelled mid-flight still
		// reads its response but delivers nothing.
		mSession.getResponse();

		if (isCancel() || mSession.isCancel()){
			return ;
		} else {  //not cancel
			mResponseBody = mSession.getResponseBody();
			if (mResponseBody != null) {
				// Only error codes -1000, -106 and 0 disconnect the session here; any other code
				// leaves it connected.
				switch ((int)mResponseBody.getErrCode()) {
				case -1000:
				case -106:
				case 0:
					mSession.disconnect();
					break;
				}
				
				// Failed attempts that will still be retried stay silent, so callers hear only the
				// final outcome: success, or the error from the last permitted attempt.
				if (mResponseBody.getErrCode() == 0 || mRequest.getReCount() >= mRequest.getRetryCnt()) {
					try{
						if (mServiceCallBack != null && !isCancel() && mResponseBody != null){
							mServiceCallBack.setResponse(mResponseBody);
						}
	
						if (mSession.getCallbacks() != null) {
							mSession.getCallbacks().setResponseBody(mResponseBody);
						}
					} catch(Exception e) {
						Logger.info("RequestThread  setServiceResponse()-->" + e.getMessage());
					}
				}
			}
		}
	}
	
	@Override
	public synchronized void start() {
		super.start();
	}

	@Override
	public RequestBean getRequest() {
		return mRequest;
	}
	
	/**
	 * If the session already exists, the flag is passed to it as well; before run creates the
	 * session, only this thread's flag is set, and run checks it first.
	 */
	public void setCancel(boolean isCancel) {
		this.mIsCancel = isCancel;
		if (mSession != null)
			mSession.setCancel(isCancel);
	}
	
	/**
	 * Returns -1 until run has obtained a session.
	 */
	public long getDownloadFileSize(){
		if (mSession != null) {
			return mSession.getDownloadFileSize();
		} else {
			return -1;
		}
	}
	
	/**
	 * Returns -1 until run has obtained a session.
	 */
	public long getCurFileSize(){
		if (mSession != null) {
			return mSession.getCurFileSize();
		} else {
			return -1;
		}
	}

}
