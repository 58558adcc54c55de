package com.zenlalio.android.coolmall.push;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenlalio.android.coolmall.bean.PushBean;

/**
 * Posts the notification of a push fetched from its content URL: a web page (kind 1) or a class
 * list (kind 2), each opening its URL, shown by NotifyFactory with the loaded image.
 */
public class NotifyManager {

    private final Context mContext;

    public NotifyManager(Context context) {
        mContext = context;
    }

    public void sendPushNotification(int kind, String title, String titleColor, String subTitle,
            Bitmap image, String url, String identify, String cateType, int style) {
        PushBean pushBean = new PushBean();
        pushBean.eventType = NotifyFactory.PUSH_URL;
        pushBean.mainTitle = title;
        pushBean.mainTitleColor = titleColor;
        pushBean.subtitle = subTitle;
        pushBean.url = url;
        new NotifyFactory(mContext).showNotification(pushBean, image);
    }
}
