/*
 * A process-wide single instance that sends an uploadClientId statistics event carrying the push
 * client id. The upload runs on the shared thread pool, and success or failure is reported as an
 * int code.
 */
package com.zenlalio.android.coolmall.push;

import android.content.Context;

import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.PushConfigureUtil;
import com.zenlalio.android.coolmall.util.ThreadUtils;

/**
 * Reports the push client id to the mall's statistics server (whose every event carries the
 * client id and the user id), off the main thread.
 */
public class PushInfoUploader {

    /**
     * These codes are what ClientIdUploadInterface.onUpload receives.
     */
    public static final int UPLOAD_SUCCESS = 0;

    public static final int UPLOAD_FAILED = 1;

    private static PushInfoUploader sInstance;

    private final Context mContext;

    public interface ClientIdUploadInterface {
        void onUpload(int state);
    }

    private PushInfoUploader(Context context) {
        // The application context is kept, so the single instance never holds on to the Activity
        // that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, and the context passed
     * on later calls is ignored.
     */
    public static synchronized PushInfoUploader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushInfoUploader(context);
        }
        return sInstance;
    }

    public void uploadAsync(final ClientIdUploadInterface callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SubmitInfo info = new SubmitInfo();
                info.setEventId("uploadClientId");
                info.addParam("clientId", PushConfigureUtil.getClientId(mContext));
                // The client id is read on the pool thread at send time, not when uploadAsync is
                // called.
                boolean uploaded = NetUtil.submitDataByHttpClientDoPost(info);
                if (callback != null) {
                    // The callback is invoked on the pool thread, not the main thread, so it must
                    // switch threads before touching views.
                    callback.onUpload(uploaded ? UPLOAD_SUCCESS : UPLOAD_FAILED);
                }
            }
        });
    }
}
