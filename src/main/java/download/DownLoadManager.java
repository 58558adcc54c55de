/*
 * Keeps a process-wide queue of download tasks and runs them on worker threads, at most five
 * counted as running at once. Tasks enter through the asynchronous downloadFile, or on the first
 * getInstance call, when saved config entries are restored as paused. One scheduler thread scans
 * the shared list for waiting entries, starts a RequestThread for each, and exits when the list is
 * empty. Each worker reports through a ProgressCallback, which updates its RequestObject and sends
 * status to a Handler, a DownloadListener and a broadcast Intent. Pause, restart, delete and
 * release change entries in that list under its lock, while the synchronous downloadFile and
 * requestData drive a Session directly.
 */
package download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.miraro.logger.Logger;
import com.miraro.utils.L10NString;

import download.beans.RequestBean;
import download.beans.ResponseBean;
import download.beans.ResponseBodyBean;
import download.exceptions.NFSException;
import download.service.RequestObject;
import download.service.RequestObject.DownloadStatus;
import download.service.RequestThread;
import download.session.Session;
import download.session.Session.PersistentCallbacks;
import download.utils.DownloadConfigUtils;
import download.utils.DownloadConfigUtils.DownloadInfo;
import download.utils.NotificationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DownLoadManager {
	/**
	 * Commands passed to excuteCommand; each one maps to one private handler method that runs
	 * under the list lock.
	 */
	enum DownloadCommand {
		release, pause,restart,delete
	}

	/**
	 * Cap on mThreadCount; ThreadFunction starts no new RequestThread while this many are counted
	 * as running.
	 */
	private static final int MAX_THREAD = 5;
	/**
	 * Milliseconds slept between queue scans in ThreadFunction, so the scheduler polls about once
	 * a millisecond.
	 */
	private static final int DELAYTIME = 1;
	/**
	 * Number of started RequestThreads. addNewTask raises it, and it drops only when pause,
	 * delete, deleteTaskExcept or releaseThread detaches a thread from its entry.
	 */
	private static int mThreadCount = 0;
	/**
	 * Queued entries whose request has show set to false; getTaskCountOfShow subtracts it from the
	 * list size, so every path that removes an entry must also adjust it.
	 */
	private int countOfInvisiable;

	/**
	 * The running scheduler, or null when none runs; startWork sets it and ThreadFunction clears
	 * it, both while holding the mRequestList lock.
	 */
	private ManagerThread mManagerThread = null;
	private Context mContext = null;
	/**
	 * Every task in every state, looked up by URL; addOneToQueue returns early when an entry with
	 * the same URL exists, so it never adds a second one for a URL.
	 */
	private List<RequestObject> mRequestList = null;
	private static DownLoadManager downLoadManager = null;

	/**
	 * Private, so the only instance comes from getInstance; the context is kept for file paths,
	 * broadcasts and new RequestThreads.
	 */
	private DownLoadManager(Context context) {
		mRequestList = new ArrayList<RequestObject>();
		mContext = context;
	}

	/**
	 * Creates the singleton on the first call and rebuilds the queue from the download config kept
	 * in the app files directory; later calls ignore context. Only entries flagged
	 * isDownloadManager are restored, each as paused with no listener and without starting the
	 * scheduler, so one runs only after restartTask, or after downloadFile with the same URL
	 * revives it and starts the scheduler.
	 */
	public static synchronized DownLoadManager getInstance(Context context) {
		if (downLoadManager == null) {
			downLoadManager = new DownLoadManager(context);
			String fileName = context.getFilesDir().getAbsolutePath();
			DownloadConfigUtils downCfg = DownloadConfigUtils.getInstance(fileName);
			Map<String, DownloadInfo> downloadMap = downCfg.getAllDownloadInfo();
			Object[] keys = downloadMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				DownloadInfo info = downloadMap.get(keys[i]);
				if ((info != null) && (info.isDownloadManager())) {
					RequestBean requestBean = new RequestBean();
					requestBean.setURI(info.getUrl());
					requestBean.setShow(info.isShowNotification());
					if (!TextUtils.isEmpty(info.getStartAction())) {
						requestBean.setStartClickAction(info.getStartAction());
					}
					requestBean.setRetyrCnt(3);
					requestBean.setType("Get");
					// The saved name is a full path, and the part before the last separator
					// becomes the directory, e.g. "/files/a.apk" gives "/files"; the name must
					// contain a separator, since lastIndexOf gives -1 otherwise and substring
					// throws.
					int i1 = info.getFileName().lastIndexOf(File.separator);
					requestBean.setFilePath(info.getFileName().substring(0, i1));
					downLoadManager.addOneToQueue(requestBean, null,
							RequestObject.DownloadStatus.pause, false);
				}
			}
		}
		return downLoadManager;
	}

	/**
	 * Queues an asynchronous download and returns its URL at once. The request is flagged as a
	 * manager download; the two-argument addOneToQueue then resets its re-count, adds or revives
	 * the entry as waiting and makes sure the scheduler runs. Progress and results arrive later
	 * through listener.
	 */
	public String downloadFile(RequestBean request, DownloadListener listener) throws NFSException 
	{
		String url = null;
		if (downLoadManager != null) {
			request.setDownload(true);
			request.setUseDownloadManager(true);
			downLoadManager.addOneToQueue(request, listener);
			url = request.getURI();
		}
		return url;
	}

	/**
	 * Blocking download on the caller's thread: the request is marked sync, a Session with no
	 * callbacks connects, waits for the response and hands back its body. A null request returns
	 * null; exceptions from setLocalPath, connect or getResponse reach the caller, while
	 * disconnect still runs and its own failure is dropped.
	 */
	public ResponseBodyBean downloadFile(RequestBean request) throws NFSException 
	{
		ResponseBodyBean responseBody = null;
		if ((downLoadManager != null) && (request != null)) {
			request.setSync(true);
			Session session = Session.getInstance(request,null);
			try {
				// Target directory and context go to the session before connect is called.
				session.setLocalPath(request.getFilePath(), mContext);
				session.connect();
				session.getResponse();
				responseBody = session.getResponseBody();
			} finally {
				try {
					session.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return responseBody;
	}

	/**
	 * 请求数据，包括异步和同步请求
	 * @param requestBean 请求对象
	 * @param callback 回调对象，当请求为异步的时候传入callback，同步请求的时候callback传入为null
	 */
	public ResponseBodyBean requestData(RequestBean requestBean,final PersistentCallbacks callback) throws NFSException {
		// Any exception, NFSException included, is caught and dropped, so a failed request shows
		// only as a null result.
		Session session = null;
		ResponseBodyBean responseBody = null;
		try {
			session = Session.getInstance(requestBean, callback);
			session.setContext(mContext);
			session.connect();
			// Only sync requests read the body here; an async request returns null and its result
			// reaches callback.
			if(requestBean.isSync())
			{
				session.getResponse();
				responseBody = session.getResponseBody();
			}
		} catch (Exception e) {
		} finally {
			// An async session is left connected because its callback still needs it; session is
			// null when Session.getInstance threw.
			if ((session != null) && requestBean.isSync()) {
				try {
					session.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return responseBody;
	}

	/**
	 * Checks and sets mManagerThread under the same lock ThreadFunction holds when it clears the
	 * field after finding the list empty. An entry added just before startWork is therefore either
	 * seen by the exiting thread, which then keeps running, or a new thread is started.
	 */
	private void startWork() {
		synchronized (mRequestList) {
			if (mManagerThread == null) {
				mManagerThread = new ManagerThread(downLoadManager);
				mManagerThread.start();
				Logger.info("DownLoadManager startWork()-->start new ManagerThread");
			}
		}
	}

	/**
	 * Used by downloadFile: resets the re-count, queues the request as waiting and makes sure the
	 * scheduler is running.
	 */
	private void addOneToQueue(RequestBean requestBean, DownloadListener listener) {
		requestBean.setReCount(0);
		addOneToQueue(requestBean, listener, RequestObject.DownloadStatus.waiting, true);
		startWork();
	}

    /**
     * Cancels notification 1314, then for each manager entry in the saved config redraws the
     * task-count notification; nothing is queued or started. Returns at once for a null context or
     * empty sendFrom. The count drawn comes from getTaskCountOfShow, that is from the live queue,
     * not from the config.
     */
    public void showNotification(Context context, String sendFrom){
    	if((context==null) || TextUtils.isEmpty(sendFrom)){
    		return;
    	}
    	
    	//先将上个Notification清除掉
    	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.cancel(1314);
    	
    	String fileName = context.getFilesDir().getAbsolutePath();
    	DownloadConfigUtils downCfg = DownloadConfigUtils.getInstance(fileName);
    	Map<String, DownloadInfo> downloadMap = downCfg.getAllDownloadInfo();
    	Object[] keys = downloadMap.keySet().toArray();
    	for (int i = 0; i < keys.length; i++) {
    		DownloadInfo info = downloadMap.get(keys[i]);
    	    if ((info != null) && (info.isDownloadManager())) {
    	    	RequestBean requestBean = new RequestBean();
    	    	requestBean.setURI(info.getUrl());
    	    	requestBean.setShow(info.isShowNotification());
    	    	requestBean.setStartClickAction(info.getStartAction());
    	    	requestBean.setRetyrCnt(3);
    	    	requestBean.setType("Get");
    	    	// Same directory split as in getInstance: the saved name must contain a separator.
    	    	int i1 = info.getFileName().lastIndexOf(File.separator);
    	    	requestBean.setFilePath(info.getFileName().substring(0, i1));
    	    	
    	    	//只需要绘制，不用启动的情况，故直接调用NotificationUtils来显示通知，并没有添加到下载队列
    	    	NotificationUtils.updateNotificationOfTaskCount(mContext, sendFrom, getTaskCountOfShow(),
    	    			requestBean.getAliasName());
    	    }
    	}
    }
	
	/**
	 * Adds a task or revives the one with the same URL. An existing entry that is paused or failed
	 * goes back to waiting and gets this listener, even null, replacing the old one; an entry in
	 * any other state is left as it is and the new request is dropped. Otherwise a new
	 * RequestObject takes its status and display fields from the arguments and the bean.
	 */
	private void addOneToQueue(RequestBean requestBean,DownloadListener listener,
			RequestObject.DownloadStatus downStatus, boolean startThread) 
	{
		requestBean.setDownload(true);
		if (mRequestList.size() > 0) {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				// The request URI must be non-null here, as equals is called on it.
				if (requestBean.getURI().equals(mRequestList.get(i).getUrl())) {
					if ((mRequestList.get(i).getStatus() == DownloadStatus.pause)
							|| (mRequestList.get(i).getStatus() == DownloadStatus.fail)) {
						mRequestList.get(i).setStatus(RequestObject.DownloadStatus.waiting);
						mRequestList.get(i).setDownloadCallback(listener);
						return;
					} else {
						return;
					}
				}
			}
		}
		
		RequestObject requestObject = new RequestObject(requestBean, listener, requestBean.getURI());
		requestObject.setStatus(downStatus);
		requestObject.setShow(requestBean.isShow());
		requestObject.setAliasName(requestBean.getAliasName());
		requestObject.setPackageName(requestBean.getPackageName());
		requestObject.setDownloadStatusAction(requestBean.getDownloadStatusAction());
		// The ID is written to the bean after the RequestObject was built from it; two requests
		// added in the same millisecond get the same ID.
		requestBean.setRequestID(System.currentTimeMillis());
		synchronized (mRequestList) 
		{
			mRequestList.add(requestObject);
		}
		// Pairs with the decrements in the removal paths so getTaskCountOfShow stays right.
		if (!requestBean.isShow()) {
			countOfInvisiable += 1;
		}
		Logger.info("DownLoadManager addOneToQueue()-->addOneToQueue");
	}

	/**
	 * Scheduler loop run by ManagerThread. While the list is non-empty and below the cap, it walks
	 * the list under its lock from newest to oldest, starts every waiting entry until the cap is
	 * hit, then sleeps. When the list empties it clears mManagerThread and exits. At the cap it
	 * keeps polling until a command lowers mThreadCount. Example: seven waiting entries and none
	 * running, the first pass starts the five newest; the two oldest wait.
	 */
	private void ThreadFunction() {
		try {
			while (true) {
				while ((mRequestList.size() > 0) && (mThreadCount < MAX_THREAD)) {
					synchronized (mRequestList) {
						// Size and cap are checked again on each step because addNewTask raises
						// mThreadCount during the scan.
						for (int i = mRequestList.size() - 1; (i >= 0) && (mRequestList.size() > 0) && (mThreadCount < MAX_THREAD); i--) {
							RequestObject request = mRequestList.get(i);
							if (request.getStatus() == DownloadStatus.waiting) {
								addNewTask(request);
							}
						}
					}

					Thread.sleep(DELAYTIME);
				}

				Thread.sleep(DELAYTIME);
				// Emptiness is checked again under the lock, pairing with startWork so a task
				// added right now is not left with no scheduler.
				synchronized (mRequestList) {
					if (mRequestList.size() <= 0) 
					{
						mManagerThread = null;
						break;
					}
				}
			}
			Logger.info("DownLoadManager ThreadFunction()-->ThreadFunction exit mThread = null");
		} catch (InterruptedException e) {
			Logger.info("DownLoadManager ThreadFunction()-->InterruptedException: " + e.getMessage());
		} catch (Exception e) {
			Logger.info("DownLoadManager ThreadFunction()-->Exception: " + e.getMessage());
		} finally {
			// Also clears the field after an exception, but only while it still points to this
			// thread, so a newer scheduler started after a normal exit keeps its reference.
			synchronized (mRequestList) {
				if (mManagerThread == Thread.currentThread()) {
					mManagerThread = null;
				}
			}
		}
	}

	/**
	 * Attaches a Handler to the newest entry with this URL; an unknown URL changes nothing. The
	 * list is read without its lock, and any exception here is caught and logged.
	 */
	public void setRequestHandler(String url, Handler handler) {
		try {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				RequestObject request = mRequestList.get(i);
				if (request.getUrl().equals(url)) {
					request.setHandler(handler);
					break;
				}
			}
		} catch (NullPointerException ex) {
			Logger.info("DownLoadManager setRequestHandler()-->NullPointerException: " + ex.getMessage());
		} catch (IndexOutOfBoundsException ex) {
			Logger.info("DownLoadManager setRequestHandler()-->IndexOutOfBoundsException: " + ex.getMessage());
		} catch (Exception ex) {
			Logger.info("DownLoadManager setRequestHandler()-->Exception: " + ex.getMessage());
		}
	}

	/**
	 * Same lookup as setRequestHandler; replaces the listener that ProgressCallback and
	 * releaseCommand report to.
	 */
	public void registerRequestDownloadListener(String url, DownloadListener listener) {
		try {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				RequestObject request = mRequestList.get(i);
				if (request.getUrl().equals(url)) {
					request.setDownloadCallback(listener);
					break;
				}
			}
		} catch (NullPointerException ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->NullPointerException: " + ex.getMessage());
		} catch (IndexOutOfBoundsException ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->IndexOutOfBoundsException: " + ex.getMessage());
		} catch (Exception ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->Exception: " + ex.getMessage());
		}
	}

	/**
	 * Clears only the listener; a Handler or broadcast action on the entry stays in place.
	 */
	public void unregisterRequestDownloadListener(String url) {
		try {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				RequestObject request = mRequestList.get(i);
				if (request.getUrl().equals(url)) {
					request.setDownloadCallback(null);
					break;
				}
			}
		} catch (NullPointerException ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->NullPointerException: " + ex.getMessage());
		} catch (IndexOutOfBoundsException ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->IndexOutOfBoundsException: " + ex.getMessage());
		} catch (Exception ex) {
			Logger.info("DownLoadManager setRequestDownloadListener()-->Exception: " + ex.getMessage());
		}
	}
	
	/**
	 * Sets the Intent action for status broadcasts; every sender checks it with TextUtils.isEmpty,
	 * so a null or empty action sends none.
	 */
	public void registerRequestDownloadAction(String url, String action) {
		try {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				RequestObject request = mRequestList.get(i);
				if (request.getUrl().equals(url)) {
					request.setDownloadStatusAction(action);
					break;
				}
			}
		} catch (NullPointerException ex) {
			Logger.info("DownLoadManager registerRequestDownloadAction()-->NullPointerException: " + ex.getMessage());
		} catch (IndexOutOfBoundsException ex) {
			Logger.info("DownLoadManager registerRequestDownloadAction()-->IndexOutOfBoundsException: " + ex.getMessage());
		} catch (Exception ex) {
			Logger.info("DownLoadManager registerRequestDownloadAction()-->Exception: " + ex.getMessage());
		}
	}

	/**
	 * With the action null, no further broadcasts go out for this entry.
	 */
	public void unregisterRequestDownloadAction(String url) {
		try {
			for (int i = mRequestList.size() - 1; i >= 0; i--) {
				RequestObject request = mRequestList.get(i);
				if (request.getUrl().equals(url)) {
					request.setDownloadStatusAction(null);
					break;
				}
			}
		} catch (NullPointerException ex) {
			Logger.info("DownLoadManager unregisterRequestDownloadAction()-->NullPointerException: " + ex.getMessage());
		} catch (IndexOutOfBoundsException ex) {
			Logger.info("DownLoadManager unregisterRequestDownloadAction()-->IndexOutOfBoundsException: " + ex.getMessage());
		} catch (Exception ex) {
			Logger.info("DownLoadManager unregisterRequestDownloadAction()-->Exception: " + ex.getMessage());
		}
	}

	/**
	 * Starts a worker for one waiting entry; ThreadFunction calls it while holding the list lock.
	 * The path is made to end with a separator, or is the files directory when empty: "/sdcard/dl"
	 * becomes "/sdcard/dl/". Status becomes downloading before the thread starts so later scans
	 * skip the entry.
	 */
	private void addNewTask(RequestObject requestObject) {
		String path=requestObject.getRequest().getFilePath();
		if(TextUtils.isEmpty(path)){
			path=mContext.getFilesDir().getAbsolutePath()+File.separator;
		}else{
			if(!path.endsWith(File.separator)){
				path+=File.separator;
			}			
		}
		requestObject.getRequest().setFilePath(path);
		ProgressCallback progCallback = new ProgressCallback(requestObject);
		// The callback is bound to this one entry, so everything the worker reports updates only
		// it.
		RequestThread r = new RequestThread(mContext, requestObject.getRequest(), progCallback);
		requestObject.setStatus(RequestObject.DownloadStatus.downloading);
		requestObject.setRequestThread(r);
		r.start();
		mThreadCount += 1;
		Logger.info("DownLoadManager addNewTask()-->addNewTask");
	}

	/**
	 * Ends a finished, cancelled or failed entry; see releaseCommand for what each state does.
	 */
	public void releaseThread(String url) {
		excuteCommand(url, DownloadCommand.release);
	}

	/**
	 * Sets the first entry with this URL back to waiting whatever its state; startWork is not
	 * called, so it runs only while the scheduler thread is alive.
	 */
	public void restartTask(String url) {
		excuteCommand(url, DownloadCommand.restart);
	}

	/**
	 * Pausing stops the worker but keeps the entry, its listener and handler for a later restart.
	 */
	public void pause(String url) {
		excuteCommand(url, DownloadCommand.pause);
	}

	/**
	 * Removes the entry and also deletes its saved file and config record.
	 */
	public void deleteTask(String url) {
		excuteCommand(url, DownloadCommand.delete);
	}

	/**
	 * Cancels and removes each queued entry whose URL is not a key in urlMap, deleting its saved
	 * file and config record; a null map removes every entry. The walk runs from the end so
	 * remove(i) shifts only indexes already visited. Config records that have no queued entry are
	 * not touched.
	 */
	public void deleteTaskExcept(HashMap<String, String> urlMap) {
		if (urlMap == null) {
			urlMap = new HashMap<String, String>();
		}
		String fileName = mContext.getFilesDir().getAbsolutePath();
		DownloadConfigUtils downCfg = DownloadConfigUtils.getInstance(fileName);
		for (int i = mRequestList.size() - 1; i >= 0; i--) {
			RequestObject requestObject = mRequestList.get(i);
			String url = requestObject.getUrl();
			if (!urlMap.containsKey(url)) 
			{
				// Cancel status is set before the worker is told to stop and detached.
				requestObject.setStatus(DownloadStatus.cancel);
				if (requestObject.getRequestThread() != null) 
				{
					requestObject.getRequestThread().setCancel(true);
					requestObject.setRequestThread(null);
					// Detaching lowers the count so the scheduler can fill the freed slot.
					mThreadCount -= 1;
				}
				mRequestList.remove(i);
				if (!requestObject.getRequest().isShow()) {
					countOfInvisiable -= 1;
				}

				DownloadInfo dInfo = downCfg.getItem(url);
				if (dInfo != null) 
				{
					String saveName = dInfo.getFileName();
					File destFile = new File(saveName);
					try 
					{
						if (destFile.exists()) 
						{
							destFile.delete();
						}
					} catch (Exception e) 
					{
						Logger.info("DownLoadManager deleteTaskExcept()-->file.delete(): " + e.getMessage());
					}
				}
				downCfg.deleteItem(url);
			}
		}
	}

	/**
	 * All four commands run under the list lock, so they are ordered with scheduler scans and
	 * startWork.
	 */
	private void excuteCommand(String url,DownloadCommand command) {
		synchronized (mRequestList) {
			if (command == DownloadCommand.restart) {
				restartCommand(url);
			} else if (command == DownloadCommand.pause) {
				pauseCommand(url);
			} else if (command == DownloadCommand.delete) {
				deleteCommand(url);
			} else if (command == DownloadCommand.release) {
				releaseCommand(url);
			}
		}
	}

	private void restartCommand(String url) {
		for (int i = 0; i < mRequestList.size(); i++) {
			if (url.equals(mRequestList.get(i).getUrl())) {
				mRequestList.get(i).setStatus(RequestObject.DownloadStatus.waiting);
				Logger.info("DownLoadManager restartCommand()-->restartTask: " + url);
				break;
			}
		}
	}

	/**
	 * Removes the newest matching entry after flagging it cancelled and stopping its worker. The
	 * saved file and config record are deleted afterwards even when no entry matched, so a URL
	 * absent from the queue still loses its leftovers.
	 */
	private void deleteCommand(String url) {
		Logger.info("DownLoadManager deleteCommand()-->in ");
		for (int i = mRequestList.size() - 1; i >= 0; i--) {
			RequestObject requestObject = mRequestList.get(i);
			if (url.equals(requestObject.getUrl())) {
				requestObject.setStatus(DownloadStatus.cancel);
				if (requestObject.getRequestThread() != null) {
					requestObject.getRequestThread().setCancel(true);
					requestObject.setRequestThread(null);
					mThreadCount -= 1;
				}
				mRequestList.remove(i);
				if (!requestObject.getRequest().isShow()) {
					countOfInvisiable -= 1;
				}
				break;
			}
		}

		String fileName = mContext.getFilesDir().getAbsolutePath();
		DownloadConfigUtils downCfg = DownloadConfigUtils.getInstance(fileName);
		DownloadInfo dInfo = downCfg.getItem(url);
		if (dInfo != null) {
			String saveName = dInfo.getFileName();
			File destFile = new File(saveName);
			// A failed file delete is ignored, and the config record is removed in any case.
			if (destFile.exists()) {
				try {
					destFile.delete();
				} catch (Exception ex) {
				}
			}
		}
		downCfg.deleteItem(url);
	}

	/**
	 * Flags the first matching entry paused and detaches its worker, freeing a slot; the entry
	 * stays in the queue for restartTask or downloadFile to revive.
	 */
	private void pauseCommand(String url) {
		Logger.info("DownLoadManager pauseCommand()-->in ");
		for (int i = 0; i < mRequestList.size(); i++) {
			if (url.equals(mRequestList.get(i).getUrl())) {
				RequestObject requestObject = mRequestList.get(i);
				requestObject.setStatus(RequestObject.DownloadStatus.pause);
				if (requestObject.getRequestThread() != null) {
					requestObject.getRequestThread().setCancel(true);
					requestObject.setRequestThread(null);
					mThreadCount -= 1;
				}
				mRequestList.set(i, requestObject);
				break;
			}
		}
	}

	/**
	 * Settles the newest matching entry by status. Finish: removed and reported to handler,
	 * listener and broadcast. Cancel: removed without any report. Fail: reported as failed but
	 * kept, so downloadFile or restartTask can revive it. Waiting, downloading and pause: nothing
	 * removed or reported. For any match a worker still attached is dropped and mThreadCount
	 * lowered, which is how a finished worker frees its slot.
	 */
	private void releaseCommand(String url) {
		for (int i = mRequestList.size() - 1; i >= 0; i--) {
			RequestObject requestObject = mRequestList.get(i);
			if (url.equals(requestObject.getUrl())) {
				if (requestObject.getStatus() == RequestObject.DownloadStatus.finish) {
					mRequestList.remove(i);
					if (requestObject.getStatus() == RequestObject.DownloadStatus.finish)
					{
						Bundle statusexBundle = new Bundle();
						statusexBundle.putString("packagename",
								requestObject.getPackageName());
						statusexBundle.putString("ApkName",
								requestObject.getAliasName());
						statusexBundle.putLong("CurrentSize",
								requestObject.getCurrentSize());
						statusexBundle.putLong("TotalSize",
								requestObject.getFileSize());
						// Percent done by integer division, e.g. 512 of 2048 bytes gives 25.
						statusexBundle.putInt("Progress",
								(int) (requestObject.getCurrentSize() * 100 / requestObject
										.getFileSize()));
						statusexBundle.putBoolean("download_show",
								requestObject.isShow());
						statusexBundle.putParcelable("notify_style",
								requestObject.getRequest().getNotifyStyle());
						if (requestObject.getHandler() != null) {
							Message msg = new Message();
							msg.what = DownloadConstants.DOWNLOAD_FINISH_FLAG;
							msg.setData(statusexBundle);
							requestObject.getHandler().sendMessage(msg);
						}

						if (requestObject.getDownloadCallBack() != null) {
							// The download_state key is written only on the listener and broadcast
							// paths; the Handler tells states apart by msg.what.
							statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_FINISH_FLAG);
							requestObject.getDownloadCallBack().setDownloadState(statusexBundle);
						}

						if (!TextUtils.isEmpty(requestObject.getDownloadStatusAction())) {
							Intent intent = new Intent(requestObject.getDownloadStatusAction());
							statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_FINISH_FLAG);
							intent.putExtras(statusexBundle);
							mContext.sendBroadcast(intent);
						}
					}

					if (!requestObject.getRequest().isShow()) {
						countOfInvisiable -= 1;
					}
				} else if (requestObject.getStatus() == RequestObject.DownloadStatus.cancel) {
					mRequestList.remove(i);

					if (requestObject.getStatus() == RequestObject.DownloadStatus.finish) {
						Bundle statusexBundle = new Bundle();
						statusexBundle.putString("packagename",
								requestObject.getPackageName());
						statusexBundle.putString("ApkName",
								requestObject.getAliasName());
						statusexBundle.putLong("CurrentSize",
								requestObject.getCurrentSize());
						statusexBundle.putLong("TotalSize",
								requestObject.getFileSize());
						statusexBundle.putInt("Progress",
								(int) (requestObject.getCurrentSize() * 100 / requestObject
										.getFileSize()));
						statusexBundle.putBoolean("download_show",
								requestObject.isShow());
						statusexBundle.putParcelable("notify_style",
								requestObject.getRequest().getNotifyStyle());
						if (requestObject.getHandler() != null) {
							Message msg = new Message();
							msg.what = DownloadConstants.DOWNLOAD_CANCEL_FLAG;
							msg.setData(statusexBundle);
							requestObject.getHandler().sendMessage(msg);
						}

						if (requestObject.getDownloadCallBack() != null) {
							statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_CANCEL_FLAG);
							requestObject.getDownloadCallBack().setDownloadState(statusexBundle);
						}

						if (!TextUtils.isEmpty(requestObject.getDownloadStatusAction())) {
							Intent intent = new Intent(requestObject.getDownloadStatusAction());
							statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_CANCEL_FLAG);
							intent.putExtras(statusexBundle);
							mContext.sendBroadcast(intent);
						}
					}

					if (!requestObject.getRequest().isShow()) {
						countOfInvisiable -= 1;
					}
				} else if (requestObject.getStatus() == RequestObject.DownloadStatus.fail) {
					// Same bundle keys as the finish report, but Progress comes from progressOf.
					Bundle statusexBundle = new Bundle();
					statusexBundle.putString("packagename",
							requestObject.getPackageName());
					statusexBundle.putString("ApkName",
							requestObject.getAliasName());
					statusexBundle.putLong("CurrentSize",
							requestObject.getCurrentSize());
					statusexBundle.putLong("TotalSize",
							requestObject.getFileSize());
					statusexBundle.putInt("Progress",
							progressOf(requestObject));
					statusexBundle.putBoolean("download_show",
							requestObject.isShow());
					statusexBundle.putParcelable("notify_style",
							requestObject.getRequest().getNotifyStyle());
					if (requestObject.getHandler() != null) {
						Message msg = new Message();
						msg.what = DownloadConstants.DOWNLOAD_FAIL_FALG;
						msg.setData(statusexBundle);
						requestObject.getHandler().sendMessage(msg);
					}

					if (requestObject.getDownloadCallBack() != null) {
						statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_FAIL_FALG);
						requestObject.getDownloadCallBack().setDownloadState(statusexBundle);
					}

					if (!TextUtils.isEmpty(requestObject.getDownloadStatusAction())) {
						Intent intent = new Intent(requestObject.getDownloadStatusAction());
						statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_FAIL_FALG);
						intent.putExtras(statusexBundle);
						mContext.sendBroadcast(intent);
					}

				}
				// Drops the worker reference and frees its scheduler slot; pause and delete
				// already did this on their own paths.
				if (requestObject.getRequestThread() != null) {
					requestObject.setRequestThread(null);
					mThreadCount -= 1;
				}
				break;
			}
		}
	}

	/**
	 * Integer percent of bytes done, 0 when the total is zero or unknown: 300 of 1200 gives 25,
	 * and a total of 0 gives 0.
	 */
	private static int progressOf(RequestObject requestObject) {
		long fileSize = requestObject.getFileSize();
		return (fileSize > 0) ? (int) (requestObject.getCurrentSize() * 100 / fileSize) : 0;
	}

	/**
	 * Counts every entry, paused, failed and hidden ones included.
	 */
	public int getTaskCount() {
		return mRequestList.size();
	}

	/**
	 * Returns the live list itself, not a copy; callers that walk it should hold its lock, as
	 * getTask and isExist do.
	 */
	public List<RequestObject> getAllTask() {
		return mRequestList;
	}

	/**
	 * Linear search under the list lock; returns the first match from the oldest end or null. url
	 * must be non-null.
	 */
	public RequestObject getTask(String url) {
		RequestObject requestObject = null;
		List<RequestObject> dmanager = getAllTask();
		synchronized (mRequestList) {
			for (RequestObject obj : dmanager) {
				if (url.equals(obj.getUrl())) {
					requestObject = obj;
					break;
				}
			}
		}
		return requestObject;
	}

	/**
	 * Same search as getTask, giving only whether a match exists.
	 */
	public boolean isExist(String url) {
		boolean isExist = false;
		List<RequestObject> dmanager = getAllTask();
		synchronized (mRequestList) {
			for (Iterator<RequestObject> iterator = dmanager.iterator(); iterator
					.hasNext();) {
				RequestObject d = iterator.next();
				if (url.equals(d.getUrl())) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Entries that appear in notifications: e.g. six queued with two hidden gives four.
	 */
	private int getTaskCountOfShow() {
		return mRequestList.size() - countOfInvisiable;
	}

	/**
	 * Receives reports from the RequestThread of one entry. setProgress updates its size fields
	 * and sends an ongoing update; setResponseBody sets the final status. The request and response
	 * setters only store values, and the session passed in is ignored.
	 */
	public class ProgressCallback implements PersistentCallbacks {
		private RequestObject requestObject = null;
		private RequestBean requestBean = null;
		private ResponseBean responseBean = null;

		public ProgressCallback(RequestObject requestObject) {
			this.requestObject = requestObject;
		}

		public RequestBean getRequest() {
			return requestBean;
		}

		public void setRequest(RequestBean requestBean) {
			this.requestBean = requestBean;
		}

		public ResponseBean getResponse() {
			return responseBean;
		}

		public void setResponse(ResponseBean responseBean) {
			this.responseBean = responseBean;
		}

		public void setSession(Session session) {
		}

		/**
		 * Stores the percent, copies the byte count from the attached worker, then sends the
		 * ongoing update with the same bundle keys as the other status reports.
		 */
		public void setProgress(long progress) 
		{
			if (requestObject != null) 
			{
				requestObject.setProgress((int) progress);
				if (requestObject.getRequestThread() != null) 
				{
					requestObject.setCurrentSize(requestObject.getRequestThread().getCurFileSize());
				}

				Bundle statusexBundle = new Bundle();
				statusexBundle.putString("packagename",
						requestObject.getPackageName());
				statusexBundle.putString("ApkName",
						requestObject.getAliasName());
				statusexBundle.putLong("CurrentSize",
						requestObject.getCurrentSize());
				statusexBundle.putLong("TotalSize",
						requestObject.getFileSize());
				statusexBundle.putInt("Progress", (int) progress);
				statusexBundle.putBoolean("download_show",
						requestObject.isShow());
				statusexBundle.putParcelable("notify_style",
						requestObject.getRequest().getNotifyStyle());
				// The handler gets progress messages only while a RequestThread is
				// attached. Pause and delete detach the thread, which silences the handler, but
				// the listener and broadcast still fire.
				if (requestObject.getHandler() != null
						&& requestObject.getRequestThread() != null) {
					Message msg = new Message();
					msg.what = DownloadConstants.DOWNLOAD_ONGOING_FLAG;
					msg.setData(statusexBundle);
					requestObject.getHandler().sendMessage(msg);
				}

				if (requestObject.getDownloadCallBack() != null) {
					statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_ONGOING_FLAG);
					requestObject.getDownloadCallBack().setDownloadState(statusexBundle);
				}

				if (!TextUtils.isEmpty(requestObject.getDownloadStatusAction())) {
					Intent intent = new Intent(requestObject.getDownloadStatusAction());
					statusexBundle.putInt("download_state", DownloadConstants.DOWNLOAD_ONGOING_FLAG);
					intent.putExtras(statusexBundle);
					mContext.sendBroadcast(intent);
				}
			}
		}

		/**
		 * Total size given by the worker; it feeds TotalSize and progressOf.
		 */
		public void setDownloadFileSize(long fileSize) {
			if (requestObject != null) {
				requestObject.setFileSize(fileSize);
			}
		}

		/**
		 * Turns the worker's final error code into a status: 0 gives finish, -1005 leaves the
		 * status as it is, and any other code gives fail, with a fail message to the Handler.
		 * -1004 also shows the no-space notification and then fails. The listener then gets the
		 * raw body. Nothing is removed or uncounted here; releaseCommand acts later on the status
		 * set. responseBody must be non-null.
		 */
		public void setResponseBody(ResponseBodyBean responseBody) 
		{
			if (requestObject != null) 
			{
				// -1004: no space left on the device
				if (responseBody.getErrCode() == -1004L) 
				{
					NotificationUtils.updateNotificationOfSpace(mContext,
						L10NString.getInstance().getString("NFS_DOWNLOAD_TIPS"),
						L10NString.getInstance().getString("NFS_NO_SPACE_TITLE"), 
						L10NString.getInstance().getString("NFS_NO_SPACE_CONTENT"));
				} 
				else if (responseBody.getErrCode() == 0L) 
				{
					requestObject.setStatus(RequestObject.DownloadStatus.finish);
					if (requestObject.getDownloadCallBack() != null) 
					{
						Logger.info("DownLoadManager setResponseBody()-->requestObject.getDownloadCallBack() != null");
					} else
						Logger.info("DownLoadManager setResponseBody()-->requestObject.getDownloadCallBack() == null");
				} 
				// -1005: cancelled by the user
				if (responseBody.getErrCode() != 0L && responseBody.getErrCode() != -1005L) 
				{
					// Only the Handler gets a fail message here; the listener gets the body below,
					// and no broadcast is sent.
					requestObject.setStatus(RequestObject.DownloadStatus.fail);
					if (requestObject.getHandler() != null) {
						Message msg = new Message();
						msg.what = DownloadConstants.DOWNLOAD_FAIL_FALG;
						Bundle statusexBundle = new Bundle();
						statusexBundle.putString("packagename",
								requestObject.getPackageName());
						statusexBundle.putString("ApkName",
								requestObject.getAliasName());
						statusexBundle.putLong("CurrentSize",
								requestObject.getCurrentSize());
						statusexBundle.putLong("TotalSize",
								requestObject.getFileSize());
						statusexBundle.putInt("Progress",
								progressOf(requestObject));
						statusexBundle.putBoolean("download_show",
								requestObject.isShow());
						statusexBundle.putParcelable("notify_style",
								requestObject.getRequest().getNotifyStyle());
						msg.setData(statusexBundle);
						requestObject.getHandler().sendMessage(msg);
					}
				}

				if (requestObject.getDownloadCallBack() != null) {
					requestObject.getDownloadCallBack().setResponseBody(
							responseBody);
				}

				Logger.info("DownLoadManager setResponseBody()-->errCode: "
						+ responseBody.getErrCode());
			} else {
				Logger.info("DownLoadManager setResponseBody()-->requestObject == null");
			}

		}

	}

	/**
	 * Async download callbacks: setDownloadState gets progress, finish and fail bundles that carry
	 * download_state, and setResponseBody gets the final body from the worker.
	 */
	public interface DownloadListener {
		void setResponseBody(ResponseBodyBean responseBody);

		void setDownloadState(Bundle statusexBundle);
	}

	/**
	 * Runs ThreadFunction; startWork creates one only when no scheduler is set.
	 */
	private class ManagerThread extends Thread {
		public DownLoadManager mDownLoadManager;

		public ManagerThread(DownLoadManager downLoadManager) {
			this.mDownLoadManager = downLoadManager;
		}

		public void run() {
			if (mDownLoadManager != null) {
				mDownLoadManager.ThreadFunction();
			}
		}
	}
}
