/*
 * Builds and posts system notifications for incoming push messages. The one-argument
 * showNotification fetches the push icon through NetUtil when an icon URL is present, then passes
 * it to the two-argument overload. That overload fills a custom RemoteViews layout, gets a tap
 * action from generatePendingIntent based on eventType and bphType, and posts under an id from
 * generateNotificaionId. Each event type has one fixed id, so a newer push of the same type
 * replaces the earlier notification instead of stacking. The Context given to the constructor and
 * its NotificationManager are kept for every later call.
 */
package com.zenlalio.android.coolmall.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.PushBean;
import com.zenlalio.android.coolmall.util.NetUtil;

public class NotifyFactory {
    
    private static final String TAG = NotifyFactory.class.getSimpleName();
    
    /**
     * Fixed notification ids, one per event type plus a fallback; reusing an id makes notify()
     * replace the notification already showing under it.
     */
    public static final int NOTIFICATION_CLIENT_ID = 0x2031112;
    
    public static final int NOTIFICATION_WEB_ID = 0x2031113;
    
    public static final int NOTIFICATION_ICON_ID = 0x2031114;
    
    public static final int NOTIFICATION_DEFAULT_ID = 0x2031115;
    
    /**
     * PUSH_CLIENT, PUSH_URL and PUSH_ICON are values of eventType. The private PUSH_CLIENT_*
     * constants are values of bphType and are read only when eventType is PUSH_CLIENT.
     */
    public static final int PUSH_CLIENT = 1;
    
    private static final int PUSH_CLIENT_HOME = 0;
    
    private static final int PUSH_CLIENT_XIAOKA = 1;
    
    private static final int PUSH_CLIENT_GOODS_ID = 2;
    
    private static final int PUSH_CLIENT_CHOICES = 3;
    
    private static final int PUSH_CLIENT_SEARCH_RESULT = 4;
    
    public static final int PUSH_URL = 2;
    
    public static final int PUSH_ICON = 3;
    
    public NotificationManager mNotificationManager;
    
    public Context mContext;
    
    /**
     * Hidden so that a factory cannot be made without a Context, which every method uses.
     */
    private NotifyFactory() {
    }
    
    public NotifyFactory(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Returns null when eventType is not 1, 2 or 3, or when a client push has a bphType outside 0
     * to 4. The notification is then posted with a null content intent.
     */
    private PendingIntent generatePendingIntent(PushBean pushBean) {
        
        if (pushBean.eventType == PUSH_CLIENT) {
            
            switch (pushBean.bphType) {
                case PUSH_CLIENT_HOME:
                case PUSH_CLIENT_XIAOKA:
                // Home, xiaoka and goods-id pushes all open LoadingActivity. The raw bphType goes
                // into "position" so the target can tell them apart; for example, bphType 2 gives
                // position 2.
                case PUSH_CLIENT_GOODS_ID: {
                    Intent openClient = new Intent("coolmall.android.intent.action.LoadingActivity");
                    openClient.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openClient.putExtra("position", pushBean.bphType);
                    // Client PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so a
                    // newer push of the same action rewrites the extras of one already shown.
                    return PendingIntent.getActivity(mContext, 0, openClient,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                case PUSH_CLIENT_CHOICES: {
                    Intent openClient = new Intent("coolmall.android.intent.action.DailyPicksActivity");
                    openClient.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openClient.putExtra("url", pushBean.url);
                    openClient.putExtra("title", pushBean.mainTitle);
                    openClient.putExtra("from", "push");
                    return PendingIntent.getActivity(mContext, 0, openClient,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                case PUSH_CLIENT_SEARCH_RESULT: {
                    Intent openClient = new Intent("coolmall.android.intent.action.SearchResultActivity");
                    openClient.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openClient.putExtra("url", pushBean.url);
                    openClient.putExtra("title", pushBean.mainTitle);
                    openClient.putExtra("from", "push");
                    return PendingIntent.getActivity(mContext, 0, openClient,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                default:
                    break;
            }
        } else if (pushBean.eventType == PUSH_URL || pushBean.eventType == PUSH_ICON) {
            Intent openUrl = new Intent("com.zenlalio.intent.action.openurl");
            openUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openUrl.putExtra("title", pushBean.mainTitle);
            openUrl.putExtra("chain_url", pushBean.url);
            openUrl.putExtra("from", "push");
            // The request code is the eventType, 2 or 3. URL and icon pushes share one action, so
            // this keeps their PendingIntents separate and stops one from overwriting the other's
            // title and URL extras.
            return PendingIntent.getActivity(mContext, pushBean.eventType, openUrl,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }
    
    public void showNotification(PushBean pushBean) {
        if (pushBean != null) {
            
            Bitmap bitmap = null;
            // With no icon URL the bitmap stays null, and the overload shows the mall logo
            // instead.
            if (!TextUtils.isEmpty(pushBean.iconUrl)) {
                bitmap = NetUtil.getBitmapFromUrl(pushBean.iconUrl);
            } 
            showNotification(pushBean, bitmap);
        }
    }

    /**
     * Posts the notification of a push whose icon is already loaded (null: the mall logo).
     */
    public void showNotification(PushBean pushBean, Bitmap bitmap) {
        if (pushBean != null) {
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(mContext);
            notificationCompat.setSmallIcon(R.drawable.notification_icon);
            
            //发送自定义的RemoteView
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.push_notification);
            if (bitmap != null) {
                remoteView.setImageViewBitmap(R.id.content_view_image, bitmap);
            } else {
                remoteView.setImageViewResource(R.id.content_view_image, R.drawable.yl_mall_logo);
            }
            
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for anything it cannot parse.
            if (pushBean.mainTitleColor != null && !TextUtils.isEmpty(pushBean.mainTitleColor)) {
                try {
                    remoteView.setTextColor(R.id.title, Color.parseColor(pushBean.mainTitleColor));
                } catch (IllegalArgumentException e) {
                    // Keep the layout's default title colour.
                }
            }
            
            // With a subtitle, the push's main title is the heading and the subtitle is the body.
            // Without one, the app name is the heading and the main title moves into the body.
            if (pushBean.subtitle != null && !TextUtils.isEmpty(pushBean.subtitle)) {
                remoteView.setTextViewText(R.id.title, pushBean.mainTitle);
                remoteView.setTextViewText(R.id.content, pushBean.subtitle);
            } else {
                remoteView.setTextViewText(R.id.title, mContext.getString(R.string.app_name));
                remoteView.setTextViewText(R.id.content, pushBean.mainTitle);
            }
            
            notificationCompat.setContent(remoteView);
            
            PendingIntent resultIntent = generatePendingIntent(pushBean);
            
            // DEFAULT_ALL turns on the system's default sound, vibration and lights for this
            // notification.
            notificationCompat.setDefaults(Notification.DEFAULT_ALL);
            notificationCompat.setContentIntent(resultIntent);
            notificationCompat.setWhen(System.currentTimeMillis());
            
            Notification notification = notificationCompat.build();
            // Assigning the field replaces every flag build() set with FLAG_AUTO_CANCEL alone, so
            // tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            
            int id = generateNotificaionId(pushBean.eventType);
            mNotificationManager.notify(id, notification);
        }
    }
    
    /**
     * Maps the event type to its fixed id. For example, eventType 3 gives NOTIFICATION_ICON_ID,
     * and any unknown value such as 7 falls to NOTIFICATION_DEFAULT_ID.
     */
    private int generateNotificaionId(int eventType) {
        int id;
        switch (eventType) {
            case PUSH_CLIENT:
                id = NOTIFICATION_CLIENT_ID;
                break;
            case PUSH_URL:
                id = NOTIFICATION_WEB_ID;
                break;
            case PUSH_ICON:
                id = NOTIFICATION_ICON_ID;
                break;

            default:
                id = NOTIFICATION_DEFAULT_ID;
                break;
        }
        return id;
    }

    
}
