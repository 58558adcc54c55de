/*
 * Keeps one XMPP push connection alive to a server whose address comes from settings, and logs the
 * device in over it, using a serial queue of tasks. connect, login, reconnect and disconnect add
 * DelayedRunnable tasks to taskList and call runTask, which hands the head of the list to the
 * service's TaskSubmitter; each task calls runTask again when it ends, so queued steps follow one
 * another. A connect task builds a fresh connection and attaches the shared listeners and filters.
 * The login task that follows registers once for a client id, stores it in shared preferences,
 * then logs in with a signed JSON payload. Settings come from shared preferences first, then asset
 * values, then the constants below.
 */
package com.miraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import com.android.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;
import com.miraro.logger.Logger;
import com.miraro.model.data.ClientBean;
import com.miraro.model.data.PushAppInfoKey;
import com.miraro.sdk.smack.NotificationIQ;
import com.miraro.sdk.smack.NotificationIQProvider;
import com.miraro.sdk.smack.NotificationPacketListener;
import com.miraro.sdk.smack.NotifyMessageIQ;
import com.miraro.sdk.smack.NotifyMessageIQProvider;
import com.miraro.sdk.smack.NotifyMessagePacketListener;
import com.miraro.sdk.smack.PersistentConnectionListener;
import com.miraro.utils.AssetsUtil;
import com.miraro.utils.NetworkInfoManager;
import com.miraro.utils.NotifyUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class XmppManager {
	private static final String XMPP_RESOURCE_NAME = "COOLPAD";
	/**
	 * Keep-alive period in milliseconds passed to SmackConfiguration; 180000 ms is three minutes.
	 */
	private static final int DEFAULT_KEEP_ALIVE = 180000;
	private static final String DEFAULT_CONNECT_TYPE = "long-connect";
	private static final int WAIT_TIME_FOR_GETTING = 10000;
	
	private static final int RECONNECT_INTERVAL = 3000;
	/**
	 * Reply timeouts in milliseconds; getPacketReplyTimeout picks one by network type, and an
	 * asset value of the matching key overrides each.
	 */
	private static final int DEFAULT_REPLY_TIMEOUT = 30000;
	private static final int WIFI_WIMAX_REPLY_TIMEOUT = 5000;
	private static final int NET_REPLY_TIMEOUT = 10000;
	private static final int WAP_REPLY_TIMEOUT = 120000;
	private Context context;
	private SdkMainService mNotificationService = null;
	private SharedPreferences sharedPrefs;
	private SdkMainService.TaskSubmitter taskSubmitter;
	
	private ConnectionListener connectionListener;
	private PacketListener notificationPacketListener;
	private PacketListener transmitPacketListener;
	private PacketFilter notificationIQFilter;
	private PacketFilter notifyMessageIQFilter;
	/**
	 * Pending tasks in run order, guarded by synchronizing on the list itself in both addTask and
	 * runTask.
	 */
	private List<Runnable> taskList;
	/**
	 * Future of the task last submitted by runTask, or null once runTask found the queue empty.
	 */
	private Future<?> futureTask;

	private XMPPConnection connection = null;

	public XmppManager(SdkMainService service) {
		context = service.getApplicationContext();
		mNotificationService = service;
		taskSubmitter = mNotificationService.getTaskSubmitter();
		sharedPrefs = mNotificationService.getSharedPreferences();
		connectionListener = new PersistentConnectionListener(this);
		notificationPacketListener = new NotificationPacketListener(this);
		transmitPacketListener = new NotifyMessagePacketListener(this);
		notificationIQFilter = new PacketTypeFilter(NotificationIQ.class);
		notifyMessageIQFilter = new PacketTypeFilter(NotifyMessageIQ.class);
		taskList = new ArrayList<Runnable>();
	}

	public Context getContext() {
		return context;
	}

	public SdkMainService getNotificationService() {
		return mNotificationService;
	}

	/**
	 * Closes the current connection. The three listeners are detached first so they are not left
	 * on the closed connection, which ConnectTask replaces with a new one. The next queued task is
	 * started whether or not anything was connected.
	 */
	private class DisconnectTask extends DelayedRunnable {
		final XmppManager xmppManager;

		private DisconnectTask() {
			super();
			xmppManager = XmppManager.this;
		}

		public void run() {
			delay();
			if (xmppManager.isConnected()) {
				xmppManager.getConnection().removeConnectionListener(
						xmppManager.getConnectionListener());
				xmppManager.getConnection().removePacketListener(
						xmppManager.getNotificationPacketListener());
				xmppManager.getConnection().removePacketListener(
						xmppManager.getTransmitPacketListener());
				xmppManager.getConnection().disconnect();
				Logger.info("XmppManager.DisconnectTask run()-->xmppManager.getConnection().disconnect()");
			}
			xmppManager.runTask();
		}
	}

	/**
	 * Queues nothing when isCanConnect says no, so a call without network or with the asset flag
	 * off has no effect.
	 */
	public void connect(long delayMillis) {
		if (isCanConnect()) {
			submitLoginTask(delayMillis);
		}
	}

	public void disconnect(long delayMillis) {
		terminatePersistentConnection();
		Logger.info("XmppManager  disconnect()-->invoke terminatePersistentConnection()");
	}

	public void terminatePersistentConnection() {
		addTask(new DisconnectTask());
		runTask();
		Logger.info("XmppManager  terminatePersistentConnection()-->invoke runTask()");
	}

	/**
	 * Queues a DisconnectTask, then a connect/login pair whose connect step waits the reconnect
	 * interval (3000 ms unless configured) before running.
	 */
	public void reconnect() {
		disconnect(3);
		Logger.info("XmppManager  reconnect()-->invoke disconnect()");
		connect(getReconnectInterval());
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * Unlike connect, this goes straight to submitLoginTask without the isCanConnect check.
	 */
	public void login(long delayMillis) {
		submitLoginTask(delayMillis);
		Logger.info("XmppManager  login()-->invoke submitLoginTask()");
		runTask();
	}
	
	/**
	 * Asset flag that counts as true when absent; isCanConnect needs it true.
	 */
	private boolean allowPushOnlineForever() {
		return AssetsUtil.getBoolean("ALLOW_PUSH_ONLINE_FOREVER", true);
	}

	/**
	 * Waits its delay first, then builds a connection only when none is connected; either way it
	 * starts the next queued task.
	 */
	private class ConnectTask extends DelayedRunnable {
		final XmppManager mXmppManager;
		
		private ConnectTask(long delayMillis) {
			super();
			setMillisecondsDelayed(delayMillis);
			mXmppManager = XmppManager.this;
		}

		@Override
		public void run() {
			delay();
			if (!mXmppManager.isConnected()) {
				// No TLS and no SASL: authentication is done afterwards by LoginTask through the
				// connection's JSON-based register and login calls.
				ConnectionConfiguration configuration = new ConnectionConfiguration(
						getPushServerHost(), getPushServerPort());
				configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				configuration.setSASLAuthenticationEnabled(false);
				// These are static Smack settings, set just before the connection is made so it
				// uses the interval and the timeout for the current network.
				SmackConfiguration.setKeepAliveInterval(getKeepAliveInterval());
				SmackConfiguration.setPacketReplyTimeout(getPacketReplyTimeout());
				XMPPConnection connection = new XMPPConnection(configuration,
						mXmppManager.context);
				mXmppManager.setConnection(connection);
				try {
					connection.connect();
					// Both providers parse IQs whose child element is "notification"; the
					// namespace tells them apart, and the class filters below route each parsed IQ
					// type to its own listener.
					ProviderManager
							.getInstance()
							.addIQProvider("notification",
									"coolpad:iq:notification",
									new NotificationIQProvider());
					ProviderManager
							.getInstance()
							.addIQProvider("notification",
									"coolpad:iq:newNotification",
									new NotifyMessageIQProvider());
					connection.addPacketListener(
							mXmppManager.getNotificationPacketListener(),
							mXmppManager.getNotificationIQFilter());
					connection.addPacketListener(
							mXmppManager.getTransmitPacketListener(),
							mXmppManager.getNotifyMessageIQFilter());
					connection.addConnectionListener(mXmppManager
							.getConnectionListener());
				} catch (XMPPException e) {
					Logger.info("XmppManager.ConnectTask run()-->connect XMPPException:"
							+ e.getMessage());
				}
				mXmppManager.runTask();

			} else {
				mXmppManager.runTask();
			}
		}
	}
	
	/**
	 * Queued with no delay right after a ConnectTask, so it runs once the connect attempt has
	 * finished.
	 */
	private class LoginTask extends DelayedRunnable {

		final XmppManager mXmppManager;
		
		private LoginTask(long delayMillis) {
			super();
			setMillisecondsDelayed(delayMillis);
			mXmppManager = XmppManager.this;
		}

		@Override
		public void run() {
			// When isCanConnect allows it, connect queues a fresh connect/login pair and submits
			// the head itself, so this branch does not call runTask.
			if (!mXmppManager.isConnected()) {
				mXmppManager.connect(getReconnectInterval());
			} else if (!mXmppManager.isAuthenticated()) {
				try {
					ClientBean clientBean = new ClientBean();
					boolean hasClientInfo = getClientInfo(clientBean);
					if (hasClientInfo) {
						boolean registerSuccess = false;
						// Register once to obtain a client id, then log in with it
						String clientId = getProperty("clientId", "");
						if (clientId == "") {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("deviceId", clientBean.getDeviceId());
							jsonObject.put("appId", clientBean.getAppId());
							jsonObject.put("appKey", clientBean.getAppKey());
							String deviceType = clientBean.getDeviceType();
							jsonObject.put("deviceType", deviceType);
							clientId = mXmppManager.getConnection().register(
									jsonObject, clientBean.getVersion());
							// Only a non-empty id counts as registered and is stored, so later
							// logins read it back and skip registering.
							if (!TextUtils.isEmpty(clientId)) {
								registerSuccess = true;
								setProperty("clientId", clientId);
							}
						}
						if (!TextUtils.isEmpty(clientId)) {
							JSONObject loginObject = new JSONObject();
							loginObject.put("clientId", clientId);
							loginObject.put("appId", clientBean.getAppId());
							loginObject.put("appKey", clientBean.getAppKey());
							long timeStamp = System.currentTimeMillis();
							// Signature input is appKey, the millisecond timestamp and appSecret
							// joined as text; appKey "k", time 1000 and secret "s" give "k1000s".
							// Its MD5 hex is sent, with the same timestamp sent alongside as a
							// string.
							String encrypStr = clientBean.getAppKey()
									+ timeStamp + clientBean.getAppSecret();
							loginObject
									.put("encryptedString", getMD5Str(encrypStr));
							loginObject.put("timeStamp", timeStamp + "");
							loginObject
									.put("resource", clientBean.getResource());
							loginObject.put("tag", "");
							mXmppManager.getConnection().login(loginObject,
									clientBean.getVersion(), clientId,
									clientBean.getResource());
							// The id is broadcast only on the run that first registered it, on an
							// action name that ends with the app id.
							if (registerSuccess) {
								String clientIdAction = "com.android.coolpush.sdk.action."
										+ clientBean.getAppId();
								NotifyUtil.sendClienId(context, clientIdAction,
										clientId);
							}
						}
					}
				} catch (Exception e) {
					// Any failure during register or login leads to a full reconnect, but only
					// when the stored client info is complete.
					ClientBean clientBean = new ClientBean();
					boolean hasClientInfo = getClientInfo(clientBean);
					if (hasClientInfo) {
						mXmppManager.reconnect();
					}
				}
				mXmppManager.runTask();
			} else {
				mXmppManager.runTask();
			}
		}
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	public PacketListener getTransmitPacketListener() {
		return transmitPacketListener;
	}

	public PacketFilter getNotificationIQFilter() {
		return notificationIQFilter;
	}

	public PacketFilter getNotifyMessageIQFilter() {
		return notifyMessageIQFilter;
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	/**
	 * Pops the head and submits it; with an empty list it only clears futureTask. After
	 * submitLoginTask on an empty list, the list holds [ConnectTask, LoginTask]: this call submits
	 * ConnectTask, and the runTask at its end submits LoginTask.
	 */
	public void runTask() {
		synchronized (taskList) {
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				futureTask = taskSubmitter.submit(runnable);
			}
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Checks isConnected too, so a stale connection that reports authenticated after dropping
	 * counts as not authenticated.
	 */
	public boolean isAuthenticated() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}

	private void submitConnectTask(long delayMillis) {
		addTask(new ConnectTask(delayMillis));
	}

	/**
	 * The connect task is queued ahead of the login task so that LoginTask finds a connection when
	 * it runs.
	 */
	private void submitLoginTask(long delayMillis) {
		submitConnectTask(delayMillis);
		addTask(new LoginTask(0));
		runTask();
	}

	private void addTask(Runnable runnable) {
		synchronized (taskList) {
			taskList.add(runnable);
		}
	}

	/**
	 * Wi-Fi gets 5000 ms. Mobile uses the APN name, matched without case: "3GNET" gives 10000 ms
	 * and "cmwap" gives 120000 ms. Any other APN, another network type, no connected network or no
	 * NetworkInfoManager falls through to 30000 ms. Asset values override each default.
	 */
	private int getPacketReplyTimeout() {
		NetworkInfoManager networkInfoManager = NetworkInfoManager
				.getInstance(context);
		if (networkInfoManager != null) {
			NetworkInfo info = networkInfoManager.getNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return AssetsUtil.getInt("PACKET_REPLY_TIMEOUT_WIFI_WIMAX",
							WIFI_WIMAX_REPLY_TIMEOUT);
				}
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// The APN name decides between the net and wap timeouts
					String extraInfo = info.getExtraInfo();
					if (extraInfo != null
							&& (extraInfo.equalsIgnoreCase("cmnet")
							|| extraInfo.equalsIgnoreCase("ctnet")
							|| extraInfo.equalsIgnoreCase("3gnet")
							|| extraInfo.equalsIgnoreCase("uninet"))) {
						return AssetsUtil.getInt("PACKET_REPLY_TIMEOUT_NET",
								NET_REPLY_TIMEOUT);
					}
					if (extraInfo != null
							&& (extraInfo.equalsIgnoreCase("cmwap")
							|| extraInfo.equalsIgnoreCase("ctwap")
							|| extraInfo.equalsIgnoreCase("3gwap")
							|| extraInfo.equalsIgnoreCase("uniwap"))) {
						return AssetsUtil.getInt("PACKET_REPLY_TIMEOUT_WAP",
								WAP_REPLY_TIMEOUT);
					}
				}
			}
		}
		return AssetsUtil.getInt("PACKET_REPLY_TIMEOUT_DEFAULT",
				DEFAULT_REPLY_TIMEOUT);
	}

	/**
	 * Preferences win over the asset value, which wins over the three-minute default.
	 */
	private int getKeepAliveInterval() {
		int k = sharedPrefs.getInt("PUSH_KEEP_ALIVE_INTERVAL",
				AssetsUtil.getInt("PUSH_KEEP_ALIVE_INTERVAL",
						DEFAULT_KEEP_ALIVE));
		return k;
	}

	private String getConnectType() {
		return sharedPrefs.getString("connectType", DEFAULT_CONNECT_TYPE);
	}

	protected String getAppId() {
		return sharedPrefs.getString("appId", "");
	}

	private String getPushServerHost() {
		return sharedPrefs.getString("XMPP_HOST", AssetsUtil.getString("XMPP_HOST",
						"push-server.example"));
	}

	/**
	 * 5222 is the standard XMPP client port, used when neither preferences nor assets set one.
	 */
	private int getPushServerPort() {
		return sharedPrefs.getInt("XMPP_PORT", AssetsUtil.getInt("XMPP_PORT",
						5222));
	}

	/**
	 * Stored as an int in preferences and widened to long for the task delay.
	 */
	private long getReconnectInterval() {
		return sharedPrefs.getInt("RECONNECT_INTERVAL",
				AssetsUtil.getInt("RECONNECT_INTERVAL",
						RECONNECT_INTERVAL));
	}

	/**
	 * Fills the bean only when all six values are non-empty, and then also sets the fixed resource
	 * name. Otherwise it leaves the bean untouched and returns false, and LoginTask neither
	 * registers nor logs in.
	 */
	private boolean getClientInfo(ClientBean clientBean) {
		boolean flag = false;
		String appId = sharedPrefs.getString(PushAppInfoKey.appId.toString(),
				"");
		String appKey = sharedPrefs.getString(PushAppInfoKey.appKey.toString(),
				"");
		String appSecret = sharedPrefs.getString(
				PushAppInfoKey.appSecret.toString(), "");
		String deviceId = sharedPrefs.getString(PushAppInfoKey.deviceId.toString(), "");
		String deviceType = sharedPrefs.getString(PushAppInfoKey.deviceType.toString(), "");
		String version = PushSdk.getVersion();
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(deviceId)
				&& !TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(version)) {
			clientBean.setAppId(appId);
			clientBean.setAppKey(appKey);
			clientBean.setAppSecret(appSecret);
			clientBean.setDeviceId(deviceId);
			clientBean.setDeviceType(deviceType);
			clientBean.setVersion(version);
			clientBean.setResource(XMPP_RESOURCE_NAME);
			flag = true;
		}
		return flag;
	}

	private String getProperty(String key, String defaultValue) {
		return sharedPrefs.getString(key, defaultValue);
	}

	/**
	 * commit writes synchronously, so the stored client id is in place before the login that
	 * follows uses it.
	 */
	private void setProperty(String key, String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Needs both an enabled network and the asset flag; with no NetworkInfoManager the answer is
	 * false.
	 */
	private boolean isCanConnect() {
		boolean flag = false;
		NetworkInfoManager networkInfoManager = NetworkInfoManager
				.getInstance(context);
		if (networkInfoManager != null) {
			flag = networkInfoManager.isNetworkEnabled() && allowPushOnlineForever();
		}
		return flag;
	}

	// Lower-case hex MD5 of the string's default-charset bytes, or null if MD5 is unavailable
	public String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (messageDigest != null) {
			byte[] byteArray = str.getBytes();
			char[] md5Array = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f'};
			byte[] md5Bytes = messageDigest.digest(byteArray);
			// 16 digest bytes become 32 hex characters, two per byte.
			char[] resultArray = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte bt = md5Bytes[i];
				// On a negative byte, >>> works on the sign-extended int, and the & 0xf keeps only
				// the high four bits; byte 0xA3 gives 'a' and then '3'.
				resultArray[k++] = md5Array[(bt >>> 4) & 0xf];
				resultArray[k++] = md5Array[bt & 0xf];
			}
			return new String(resultArray);
		}
		return null;
	}

	/**
	 * Delegates to the connection's setTag. With no connection it returns the fixed code 20005
	 * without contacting the server.
	 */
	protected int setTag(JSONObject tag) {
		if (connection != null) {
			return connection.setTag(tag);
		}
		return 20005;
	}
}
