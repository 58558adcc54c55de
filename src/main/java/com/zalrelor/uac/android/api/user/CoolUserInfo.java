/*
 * Fetches basic or detailed user information from the server and hands the reply to a caller's
 * listener. Both methods send only the token as a parameter over GET, start an asynchronous
 * request through the inherited requestAsync, and return the int it gives back. The reply Bundle
 * is not parsed here: it is passed on as it arrived, so checking its keys and values falls to the
 * listener. A null or non-Bundle reply becomes ErrInfo 3002, while request-layer errors are
 * forwarded with their own ErrInfo.
 */
package com.zalrelor.uac.android.api.user;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.CoolRequest2;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Request;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.LOG;

/**
 * Holds no fields beyond a log tag; the Context and Token go to CoolRequest2 and are read back
 * through getToken() both when sending and when the callback runs.
 */
public class CoolUserInfo extends CoolRequest2 implements UserInfo {
    private static final String TAG = "CoolUserInfo";

    public CoolUserInfo(Context context, Token token) {
        super(context, token);
    }

    @Override
    public int getBasicUserInfo(final OnUserInfoListener listener) {
        LOG.d(TAG, "[token:" + getToken() + "] get basic user info ...");
        Bundle params = new Bundle();
        appendToken(params, getToken());
        // Captured before sending, so the logged millis covers the full wait for the callback.
        final long start = System.currentTimeMillis();
        return requestAsync("GET", "/api/m/user/get_basic_user_info", params, new Request.OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                int error = 0;
                long millis = System.currentTimeMillis() - start;
                Bundle result = null;
                // No try/catch is needed here because nothing is parsed; the only check is that
                // the reply is a non-null Bundle.
                if (error == 0 && object != null && object instanceof Bundle) {
                    // The cast keeps the same Bundle object, so the listener receives exactly what
                    // the request layer produced, with no copy and no check of its contents.
                    result = (Bundle) object;
                } else {
                    error = 3002;
                }

                if (error == 0) {
                    LOG.i(TAG, "[token:" + getToken() + "][millis:" + millis + "] get basic user info(" + result + ") ok");
                    listener.onResult(result);
                } else {
                    LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get basic user info failed(" + error + ")");
                    listener.onError(new ErrInfo(error));
                }
            }

            @Override
            public void onError(ErrInfo info) {
                long millis = System.currentTimeMillis() - start;
                LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get basic user info failed(" + info.getError() + ")");
                // The request layer's ErrInfo is forwarded unchanged rather than being remapped to
                // 3002.
                listener.onError(info);
            }
        });
    }

    /**
     * Differs from getBasicUserInfo only in endpoint path and log text; the parameters sent and
     * the handling of the reply are the same.
     */
    @Override
    public int getDetailUserInfo(final OnUserInfoListener listener) {
        LOG.d(TAG, "[token:" + getToken() + "] get detail user info ...");
        Bundle params = new Bundle();
        appendToken(params, getToken());
        final long start = System.currentTimeMillis();
        return requestAsync("GET", "/api/m/user/get_detail_user_info", params, new Request.OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                int error = 0;
                long millis = System.currentTimeMillis() - start;
                Bundle result = null;
                if (error == 0 && object != null && object instanceof Bundle) {
                    result = (Bundle) object;
                } else {
                    error = 3002;
                }

                if (error == 0) {
                    LOG.i(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail user info(" + result + ") ok");
                    // An empty Bundle still counts as success here, since only its type and
                    // non-null state are checked.
                    listener.onResult(result);
                } else {
                    LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail user info failed(" + error + ")");
                    listener.onError(new ErrInfo(error));
                }
            }

            @Override
            public void onError(ErrInfo info) {
                long millis = System.currentTimeMillis() - start;
                LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail user info failed(" + info.getError() + ")");
                listener.onError(info);
            }
        });
    }
}
