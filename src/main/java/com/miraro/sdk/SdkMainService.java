/*
 * Long-running service that drives the push connection. onStartCommand reads a "method" extra:
 * init saves the client's extras to preferences, registers the notification receiver for the app
 * id, connects and broadcasts the heartbeat start; uninit broadcasts the heartbeat stop and queues
 * unregistering; update hands the request to SdkExtService; heartbeat queues a ping. Tasks queued
 * through TaskSubmitter run one after another on a single-thread executor. Receivers and the
 * executor are created in onCreate and released in onDestroy.
 */
package com.miraro.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.android.jivesoftware.smack.packet.Heartbeat;
import com.android.jivesoftware.smack.packet.UnRegister;
import com.miraro.logger.Logger;
import com.miraro.model.data.PushAppInfoKey;
import com.miraro.sdk.aidl.IPushMainService;
import com.miraro.sdk.aidl.PushSdkNetstat;
import com.miraro.sdk.aidl.PushTag;
import com.miraro.sdk.receiver.ConnectivityReceiver;
import com.miraro.sdk.receiver.HeartBeatReceiver;
import com.miraro.sdk.receiver.NotifyReceiver;
import com.miraro.sdk.update.SdkExtService;
import com.miraro.utils.AlarmManagerUtil;
import com.miraro.utils.AssetsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The push SDK's service: it keeps the client's settings, runs the XMPP connection's tasks on one
 * thread, dispatches the "method" extra the SDK's callers send, registers the heartbeat,
 * connectivity and notification receivers, and answers the bound IPushMainService calls.
 */
public class SdkMainService extends Service {
	public static final String PREFERENCES = "coolpush_preferences";
	private static final String METHOD_PUSH_INIT = "com.android.coolpush.action.PUSH_INIT";
	private static final String METHOD_PUSH_UNINIT = "com.android.coolpush.action.PUSH_UNINIT";
	private static final String METHOD_UPDATE = "com.android.coolpush.action.UPDATE";
	private static final String ACTION_START_HEARTBEAT = "com.android.coolpush.action.START_SEND_HEARTBEAT";
	private static final String ACTION_STOP_HEARTBEAT = "com.android.coolpush.action.STOP_SEND_HEARTBEAT";
	private static final String WORK_MODE_PUSH = "push";

	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private SharedPreferences sharedPrefs;
	private XmppManager xmppManager;
	private HeartBeatReceiver heartBeatReceiver;
	private ConnectivityReceiver connectivityReceiver;
	private NotifyReceiver notifyReceiver;
	/**
	 * Returned only to clients whose bind intent's action is this class's name; its methods run on
	 * binder threads, not on the executor.
	 */
	private final IPushMainService.Stub binder = new MainServiceBinder();

	/** Runs the service's tasks, one at a time, on its own thread. */
	public class TaskSubmitter {
		public Future<?> submit(Runnable task) {
			// Once onDestroy has shut the executor down, tasks are dropped and null is returned
			// instead of letting submit throw RejectedExecutionException.
			if (executorService.isShutdown()) {
				return null;
			}
			return executorService.submit(task);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AssetsUtil.init(this);
		sharedPrefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		xmppManager = new XmppManager(this);
		heartBeatReceiver = new HeartBeatReceiver(this);
		IntentFilter heartBeat = new IntentFilter(ACTION_START_HEARTBEAT);
		heartBeat.addAction(ACTION_STOP_HEARTBEAT);
		// Registered in onCreate, so the START_SEND_HEARTBEAT broadcast that onStartCommand sends
		// after connecting already has a listener.
		register(heartBeatReceiver, heartBeat);
		connectivityReceiver = new ConnectivityReceiver(this);
		register(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this START_STICKY service; method then
		// stays null and nothing is dispatched.
		String method = intent == null ? null : intent.getStringExtra("method");
		Logger.info("SdkMainService  onStartCommand()-->method = " + method);
		if (METHOD_PUSH_INIT.equals(method)) {
			saveClientInfo(intent.getExtras());
			// Reads the appId that saveClientInfo has just stored, so the init extras must carry
			// it under the PushAppInfoKey.appId name for the receiver to be registered.
			registerNotifyReceiver(sharedPrefs.getString(PushAppInfoKey.appId.toString(), ""));
			connect(0);
			// setPackage keeps the broadcast inside this application, where the receiver
			// registered in onCreate listens.
			sendBroadcast(new Intent(ACTION_START_HEARTBEAT).setPackage(getPackageName()));
		} else if (METHOD_PUSH_UNINIT.equals(method)) {
			// The stop is broadcast at once; unregister then runs on the executor, behind any task
			// already queued.
			sendBroadcast(new Intent(ACTION_STOP_HEARTBEAT).setPackage(getPackageName()));
			taskSubmitter.submit(new Runnable() {
				@Override
				public void run() {
					unregister();
				}
			});
		} else if (METHOD_UPDATE.equals(method)) {
			update(intent.getExtras());
		} else if (AlarmManagerUtil.METHOD_HEARTBEAT.equals(method)) {
			taskSubmitter.submit(new Runnable() {
				@Override
				public void run() {
					sendHeartbeat();
				}
			});
		}
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Any other action gets null, so the bind is refused.
		return SdkMainService.class.getName().equals(intent.getAction()) ? binder : null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(heartBeatReceiver);
		unregisterReceiver(connectivityReceiver);
		if (notifyReceiver != null) {
			unregisterReceiver(notifyReceiver);
		}
		// shutdown lets tasks that are already queued finish but refuses new ones, which
		// TaskSubmitter turns into a null return.
		xmppManager.disconnect(0);
		executorService.shutdown();
		super.onDestroy();
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	public String getWorkMode() {
		return WORK_MODE_PUSH;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	public void connect(long delayMillis) {
		xmppManager.connect(delayMillis);
	}

	public void login(long delayMillis) {
		xmppManager.login(delayMillis);
	}

	public void disconnect(long delayMillis) {
		xmppManager.disconnect(delayMillis);
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 (API 33) the receivers are registered as not exported, so only
		// broadcasts from this application and the system reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void registerNotifyReceiver(String appId) {
		// Registers at most once per service instance, and not at all without an app id; the
		// actions end in the app id, so appId 42 listens for NOTIFY_CLICK.42.
		if (notifyReceiver != null || TextUtils.isEmpty(appId)) {
			return;
		}
		notifyReceiver = new NotifyReceiver(this);
		IntentFilter filter = new IntentFilter("com.android.coolpush.sdk.action.NOTIFY_INTERNAL." + appId);
		filter.addAction("com.android.coolpush.sdk.action.NOTIFY_CLICK." + appId);
		register(notifyReceiver, filter);
	}

	/**
	 * The update SDK's requests go to its service: a user's check becomes its method "check", a
	 * forced update's download and install (UpgradeService) its method "download".
	 */
	private void update(Bundle extras) {
		String child = extras.getString("child_upgrade");
		if ("user_check".equals(child) || "down_install".equals(child)) {
			// child_upgrade "user_check" becomes method "check" and "down_install" becomes
			// "download"; any other value is ignored. The same Bundle is forwarded, child_upgrade
			// included.
			extras.putString("method", "user_check".equals(child) ? "check" : "download");
			PushSdk.startTargetService(this, SdkExtService.class, extras);
		}
	}

	/** Keeps the client's app and device values that PushManager sends. */
	private void saveClientInfo(Bundle extras) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// Only text values are kept, so numbers or booleans in the extras are dropped, and the
			// dispatch key "method" is never stored.
			if (value instanceof CharSequence && !"method".equals(key)) {
				editor.putString(key, value.toString());
			}
		}
		// commit writes to disk before it returns, on the caller's thread.
		editor.commit();
	}

	/** Tells the server the client leaves, forgets its client id and closes the connection. */
	private void unregister() {
		// Read before the removal below, so the unregister packet still carries the id.
		String clientId = sharedPrefs.getString(PushAppInfoKey.clientId.toString(), "");
		// The server is told only over an authenticated connection; in every case the stored
		// client id is removed, the connection is closed and the service stops.
		if (xmppManager.isAuthenticated()) {
			try {
				JSONObject content = new JSONObject();
				content.put("clientId", clientId);
				content.put("appId", sharedPrefs.getString(PushAppInfoKey.appId.toString(), ""));
				UnRegister unRegister = new UnRegister();
				unRegister.setContent(content);
				xmppManager.getConnection().sendPacket(unRegister);
			} catch (JSONException e) {
				Logger.error("SdkMainService  unregister()-->" + e.getMessage());
			}
		}
		sharedPrefs.edit().remove(PushAppInfoKey.clientId.toString()).commit();
		xmppManager.disconnect(0);
		stopSelf();
	}

	/** Pings the server, or logs in again when the connection was lost. */
	private void sendHeartbeat() {
		if (xmppManager.isAuthenticated()) {
			Heartbeat heartbeat = new Heartbeat();
			heartbeat.setClientId(sharedPrefs.getString(PushAppInfoKey.clientId.toString(), ""));
			heartbeat.setVersion(PushSdk.getVersion());
			xmppManager.getConnection().sendPacket(heartbeat);
		} else {
			connect(0);
		}
	}

	private final class MainServiceBinder extends IPushMainService.Stub {
		@Override
		public String getVersion() {
			return PushSdk.getVersion();
		}

		@Override
		public void getNetstat(PushSdkNetstat netstat) {
			int uid = Process.myUid();
			// TrafficStats returns UNSUPPORTED (-1) where per-uid counters are not available, and
			// clamping reports 0 instead. The values go to PushSdkNetstat's static fields.
			PushSdkNetstat.inboundBytes = Math.max(0, TrafficStats.getUidRxBytes(uid));
			PushSdkNetstat.outboundBytes = Math.max(0, TrafficStats.getUidTxBytes(uid));
		}

		@Override
		public void setLogEnable(boolean enable) {
			Logger.setEnabled(enable);
		}

		@Override
		public int setTag(String appId, PushTag[] tags) {
			try {
				JSONArray names = new JSONArray();
				// Only each tag's name is sent, so tags a and b give
				// {"appId":…,"clientId":…,"tags":["a","b"]}.
				for (PushTag tag : tags) {
					names.put(tag.getName());
				}
				JSONObject tag = new JSONObject();
				tag.put("appId", appId);
				tag.put("clientId", sharedPrefs.getString(PushAppInfoKey.clientId.toString(), ""));
				tag.put("tags", names);
				return xmppManager.setTag(tag);
			} catch (JSONException e) {
				// 20005 is the same code XMPPConnection.setTag returns when the server query
				// fails.
				return 20005;
			}
		}

		@Override
		public String getPhoneAddress() {
			try {
				// Returns the first non-loopback IPv4 address in interface enumeration order; with
				// no match, or after a SocketException, the result is "".
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				Logger.error("SdkMainService  getPhoneAddress()-->" + e.getMessage());
			}
			return "";
		}
	}
}
