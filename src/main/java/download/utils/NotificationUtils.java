/*
 * Posts download status notifications through the system NotificationManager under the single id
 * 369, so each new post replaces whichever download notification is showing. The space and failure
 * entry points share updateNotification, which picks the tap intent and the flags from a type
 * code. The task-count entry point clears the old notification and builds its text from L10NString
 * keys. Every entry point does nothing when the context is null.
 */
package download.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miraro.utils.L10NString;

public class NotificationUtils {

	public static void updateNotificationOfSpace(Context context, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText) {
		// Type 2 makes updateNotification ignore any start action, so tapping fires an empty
		// intent.
		updateNotification(context, null, tickerText, contentTitle, contentText, 2);
	}

	public static void updateNotificationOfFail(Context context, String startAction, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText) {
		updateNotification(context, startAction, tickerText, contentTitle, contentText, 3);
	}

	private static void updateNotification(Context context, String startAction, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, int type) {
		if (context == null)
			return;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			Intent intent;
			// Only a non-empty action with a type other than 2 gets a launch intent;
			// FLAG_ACTIVITY_NEW_TASK lets it start an activity from a context that is not an
			// activity.
			if (type != 2 && !TextUtils.isEmpty(startAction)) {
				intent = new Intent(startAction);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent();
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates
			// its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification();
			notification.tickerText = tickerText;
			// The icon is looked up by resource name at run time; getIdentifier returns 0 when
			// none exists, and the icon is then left unset.
			int iconid = context.getResources().getIdentifier("download_icon", "drawable", context.getPackageName());
			if (iconid > 0)
				notification.icon = iconid;
			// Type 0 makes the notification persistent, type 1 dismisses it on tap, and 2, 3 or
			// any other value make it insistent; this class itself passes only 2 and 3.
			switch (type) {
			case 0:
				notification.flags = Notification.FLAG_NO_CLEAR;
				break;
			case 1:
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				break;
			case 2:
				notification.flags = Notification.FLAG_INSISTENT;
				break;
			case 3:
				notification.flags = Notification.FLAG_INSISTENT;
				break;
			default:
				notification.flags = Notification.FLAG_INSISTENT;
			}
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			notificationManager.notify(369, notification);
		}

	}

	public static void updateNotificationOfTaskCount(Context context, String startAction, int count, String filename) {
		if (context == null)
			return;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// Clear the former notification
			cancelNotification(context, 369);
			if (count > 0) {
				// get notification info
				Intent intent = new Intent(startAction);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification msg = new Notification();
				msg.tickerText = L10NString.getInstance().getString("NFS_DOWNLOAD_TIPS");
				int iconid = context.getResources().getIdentifier("download_icon", "drawable", context.getPackageName());
				if (iconid > 0)
					msg.icon = iconid;
				String contentTitle = L10NString.getInstance().getString("NFS_DOWNLOAD_TITLE");
				msg.flags = Notification.FLAG_INSISTENT;
				// For example, count 1 with name "a.apk" shows "a.apk" followed by the one-task
				// text, while count 3 shows "3" followed by the content text; count 1 with a null
				// filename also uses the count form.
				if (count == 1 && filename != null) {
					msg.setLatestEventInfo(context, contentTitle, (filename + L10NString.getInstance().getString("NFS_DOWNLOAD_ONE_TASK")),
							contentIntent);
				} else {
					msg.setLatestEventInfo(context, contentTitle, (count + L10NString.getInstance().getString("NFS_DOWNLOAD_CONTENT")),
							contentIntent);
				}
				// post notification
				notificationManager.notify(369, msg);
			}
		}
	}

	/**
	 * Passing 369 removes the notification posted by the methods above.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		if (context == null)
			return;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}
}
