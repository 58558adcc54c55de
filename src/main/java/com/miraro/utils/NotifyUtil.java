/*
 * Sends app broadcasts and posts status-bar notifications for app updates: updates available,
 * download complete, install prompt and install finished. Texts come from L10NString keys and the
 * icon is looked up by name through ResourcesManager. Each notification opens an activity through
 * a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so a newer one for the same intent
 * replaces the extras of an older one. Fixed notification ids let a new notice cancel or replace
 * the previous one of its kind: update list and download or install each share one id.
 * checkUpdateVersion compares an installed app's version against 2.2.
 */
package com.miraro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miraro.sdk.PushSdk;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;

import java.io.File;
import java.util.List;

public final class NotifyUtil {
    /**
     * Action opening the list of apps with updates; ACTION_DETAILS opens a single app's details.
     */
    private static final String ACTION = "com.icoolme.android.action.UPGRADE.APPLIST";
    private static final String ACTION_DETAILS = "com.icoolme.android.action.UPGRADE.DETAILS";

    @SuppressWarnings("deprecation")
    public static void broadcast(Context context, String action, String pushStatus) {

        // Any failure while building or sending the broadcast is swallowed silently.
        try {
            Intent intent = new Intent(action);
            intent.putExtra("PUSH_STATUS", pushStatus);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public static void sendClienId(Context context, String action, String clientId) {

        try {
            Intent bintent = new Intent(action);
            // Limiting the broadcast to this app's own package keeps other apps from receiving the
            // client id.
            bintent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("clientid", clientId);
            bundle.putInt("action", 10002);
            bintent.putExtras(bundle);
            context.sendBroadcast(bintent);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    public static void showUpdateNotification(Context context, int count) {

        // A count below 1 posts nothing and leaves any earlier update notice in place.
        if (count < 1) {
            return;
        }

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The earlier update notice is cancelled first; the same id is reused below so only one is
        // ever shown.
        nm.cancel(1314);

        final Intent intent = new Intent();

        String stringResourceId = null;

        // With exactly one update, the first app needing it fills a detailed message and the
        // intent opens its details; if the list comes back empty, the general count text is used
        // instead.
        if (count == 1) {
            List<App> listnotify = UpdateDao.getInstance(context).getAppListNeedUpdate();

            if (!listnotify.isEmpty()) {
                intent.setAction(ACTION_DETAILS);
                App app = listnotify.get(0);
                intent.putExtra("AppName", app.getName());
                stringResourceId = app.getName() + L10NString.getInstance().getString("update_one_have_avliable_app",
                        app.getNewVersion());
            } else {
                intent.setAction(ACTION);
                stringResourceId = L10NString.getInstance().getString("update_notification_content", count);
            }
        } else {
            intent.setAction(ACTION);
            stringResourceId = L10NString.getInstance().getString("update_notification_content", count);
        }

        // A new task is needed because the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification();
        notification.tickerText = L10NString.getInstance().getString("update_notification");
        // The icon is resolved by resource name; a name not found gives 0.
        notification.icon = ResourcesManager.getInstance().getIdentifier(context, "notification_icon", "drawable");
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, L10NString.getInstance().getString("update_notification"), stringResourceId,
                pendingIntent);

        nm.notify(1314, notification);
    }

    @SuppressWarnings("deprecation")
    public static void showDownloadCompeleteNotification(Context context, String fileName) {
        // An empty or null file name posts nothing.
        if (!TextUtils.isEmpty(fileName)) {
            final String nameResourceId = fileName;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels any notice already under id 1313, which the install prompt also uses.
            nm.cancel(1313);
            Intent intent = new Intent(ACTION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification();
            notification.tickerText = L10NString.getInstance().getString("update_file_download_compelete", nameResourceId);
            notification.icon = ResourcesManager.getInstance().getIdentifier(context, "notification_icon", "drawable");
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, L10NString.getInstance().getString("update_notification"), notification.tickerText,
                    pendingIntent);
            nm.notify(1313, notification);
        }
    }

    @SuppressWarnings("deprecation")
    public static void showInstallNotification(Context context, String apkPath, String fileName) {
        if (!TextUtils.isEmpty(apkPath)) {
            final String nameResourceId = fileName;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This replaces the action set by the constructor, so tapping the notice views the APK
            // file with the package-archive type.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification();
            notification.tickerText = L10NString.getInstance().getString("update_file_download_compelete", nameResourceId);
            notification.icon = ResourcesManager.getInstance().getIdentifier(context, "notification_icon", "drawable");
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, L10NString.getInstance().getString("update_notification"), notification.tickerText,
                    pendingIntent);

            // Shares id 1313 with the download-complete notice, so it replaces that one.
            nm.notify(1313, notification);
        }
    }

    @SuppressWarnings("deprecation")
    public static void showInstalledComplete(Context context, String packageName, String name) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        // Looks for launcher activities inside the given package; the first match is used, and
        // with none no notice is posted.
        List<?> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        ResolveInfo resolveInfo = apps.isEmpty() ? null : (ResolveInfo) apps.iterator().next();

        if (resolveInfo != null) {

            // The package and class come from the resolved activity, giving an explicit component
            // for the launch intent.
            packageName = resolveInfo.activityInfo.packageName;

            String className = resolveInfo.activityInfo.name;

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            launchIntent.setComponent(cn);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = 1319;
            PendingIntent pendingIntentInstallation = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new Notification();
            notification.tickerText = name + L10NString.getInstance().getString("update_mount_success");
            notification.icon = ResourcesManager.getInstance().getIdentifier(context, "notification_icon", "drawable");
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, L10NString.getInstance().getString("update_mount_success"), notification.tickerText,
                    pendingIntentInstallation);

            nm.notify(id, notification);
        }

    }

    /**
     * True only when the version is above 2.2 by its major and minor parts. For example, "2.3" and
     * "3.0" give true while "2.2" and "1.9" give false. A non-numeric part throws
     * NumberFormatException to the caller.
     */
    public static boolean checkUpdateVersion(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String appVersion = PushSdk.getAppVersion(context, pkgName);
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        // Only the first two parts are read: "3.0.1" gives true from "3" and "0", while "10.0"
        // gives true because 10 is above 2; a single part such as "3" gives false.
        String[] version = appVersion.split("\\.");
        if (version.length < 2) {
            return false;
        }
        // Requires a major version above 2, or 2 with a minor version above 2
        if (Integer.valueOf(version[0]).intValue() < 2
                || Integer.valueOf(version[0]).intValue() == 2 && Integer.valueOf(version[1]).intValue() <= 2) {
            return false;
        }
        return true;
    }

}
