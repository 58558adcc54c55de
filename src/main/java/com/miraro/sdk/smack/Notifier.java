/*
 * Posts a status-bar notification from a push bundle unless the stored preference
 * SETTINGS_NOTIFICATION_ENABLED is false; it defaults to true. The bundle supplies the icon,
 * title, text and the ring, vibrate and clearable flags. The click PendingIntent broadcasts the
 * click action for the bundle's appId back to this package, with the ids, transmission fields and
 * an action code chosen from actionType.
 */
package com.miraro.sdk.smack;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.miraro.utils.ResourcesManager;

import java.util.Random;

public class Notifier {

	/**
	 * Seeded once per class load; each notification draws a random id, so new ones normally do not
	 * replace older ones, and each PendingIntent gets its own request code.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	private Context context = null;
	private SharedPreferences sharedPrefs = null;
	private NotificationManager notificationManager = null;

	public Notifier(Context context) {
		super();
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences(
				"coolpush_preferences", Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(Bundle bundle) {
		if (bundle != null && isNotificationEnabled()) {
			addMessageNotify(bundle);
		}
	}

	private Intent createIntent(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String appId = bundle.getString("appId");
		if (TextUtils.isEmpty(appId)) {
			return null;
		}

		Intent intent = new Intent("com.android.coolpush.sdk.action.NOTIFY_CLICK" + "." + appId);
		intent.setPackage(context.getPackageName());

		Bundle param = new Bundle();
		param.putString("appId", appId);
		param.putString("clientId", bundle.getString("clientId"));
		param.putString("pushId", bundle.getString("pushId"));
		param.putString("sendType", bundle.getString("sendType"));
		param.putString("transmissionType", bundle.getString("transmissionType"));
		param.putString("transmissionContent", bundle.getString("transmissionContent"));
		
		String actionType = bundle.getString("actionType");

		// actionType "0" gives code 30001 and copies url into packagename; "1" and "2" give 30002
		// and 30003 with isConfirm and url; any other value sets no code, which NotifyReceiver
		// reads as 0 and ignores.
		if ("0".equals(actionType)) {
			param.putInt("action", 30001);
			param.putString("packagename", bundle.getString("url"));
		} else if ("1".equals(actionType)) {
			param.putInt("action", 30002);
			param.putString("isConfirm", bundle.getString("isConfirm"));
			param.putString("url", bundle.getString("url"));
		} else if ("2".equals(actionType)) {
			param.putInt("action", 30003);
			param.putString("isConfirm", bundle.getString("isConfirm"));
			param.putString("url", bundle.getString("url"));
		}

		intent.putExtras(param);
		return intent;
	}

	private void addMessageNotify(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		int iconId = getNotificationIcon(bundle.getString("logo"));
		// Zero means no icon resource was found, and nothing is posted.
		if (iconId == 0) {
			return;
		}

		String title = bundle.getString("title");
		String summary = bundle.getString("text");
		String isRing = bundle.getString("isRing");
		String isVibrate = bundle.getString("isVibrate");
		String isClearable = bundle.getString("isClearable");

		Notification n = new Notification();

		n.icon = iconId;
		n.defaults = Notification.DEFAULT_LIGHTS;

		// Only the string "1" turns on sound, vibration or auto-cancel; any other value, including
		// null, leaves them off, and a non-clearable notification is made ongoing.
		if ("1".equals(isRing)) {
			n.defaults |= Notification.DEFAULT_SOUND;
		} else {
			n.sound = null;
		}

		if ("1".equals(isVibrate)) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			n.vibrate = null;
		}

		if ("1".equals(isClearable)) {
			n.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			n.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		n.when = System.currentTimeMillis();
		n.tickerText = bundle.getString("title");

		Intent intent = createIntent(bundle);

		// Without an appId there is no click intent, and the notification is not shown at all.
		if (intent != null) {
			int notifyId = random.nextInt();
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			n.setLatestEventInfo(context, title, summary, pendingIntent);
			notificationManager.notify(notifyId, n);
		}
	}

	private int getNotificationIcon(String logoName) {
		// An empty logo name uses ResourcesManager's icon; otherwise the drawable of that name is
		// looked up in this package, which returns 0 when it is absent.
		return TextUtils.isEmpty(logoName) ? ResourcesManager.getInstance()
				.getIconId(context) : context.getResources().getIdentifier(
				new StringBuilder(context.getPackageName())
						.append(":drawable/").append(logoName).toString(),
				null, null);
	}

	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED",
				true);
	}

}
