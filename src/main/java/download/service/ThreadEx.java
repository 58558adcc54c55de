package download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miraro.logger.Logger;

import download.DownloadConstants;
import download.beans.RequestBean;

/**
 * Base thread with a volatile cancel flag and a context. The receiver below sets the flag when a
 * REQUEST_CANCEL broadcast names this thread's request id. start captures the subclass's request
 * so the receiver has an id to compare against.
 */
public abstract class ThreadEx extends Thread {

	/**
	 * The flag is volatile so that a value written by the receiver or another thread is seen by
	 * the running thread.
	 */
	protected volatile boolean mIsCancel;
	
	protected Context mContext;
	private RequestBean mRequest;
	
    public ThreadEx(Context context) {
    	mContext = context;
    }

    public abstract RequestBean getRequest();

    public void cancel() {
        mIsCancel = true;
    }

    public boolean isCancel() {
        return mIsCancel;
    }
    
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (DownloadConstants.REQUEST_CANCEL.equals(intent.getAction())) {
					long requestID = intent.getLongExtra(DownloadConstants.REQUEST_CANCEL_EXTRA, -1);
					// A missing extra reads as -1 and is dropped here together with any other id
					// of 0 or below.
					if (requestID > 0) {
						if (requestID == mRequest.getRequestID()) {
							mIsCancel = true;
							Logger.info("ThreadEx onReceive()-->request cancel me");
						}
					}
				}
			}
		}
    	
    };
    
    @Override
	public synchronized void start() {
		super.start();
		// mRequest is assigned only here, after the thread has started, and it is what the
		// receiver compares broadcast ids with.
		mRequest = getRequest();
	}
    
}
