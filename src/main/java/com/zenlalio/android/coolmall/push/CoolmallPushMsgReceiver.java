/*
 * Forwards push-related broadcasts to CoolmallPushService. For the push SDK action it reads the
 * action code from the extras, stores the client ID under "clientId" in the "coolpush_preferences"
 * file when code 10001 or 10002 carries a non-empty one, and starts the service with a copy of the
 * intent. For the activation action it starts the service only when the "from" extra names the
 * upgrade package.
 */
package com.zenlalio.android.coolmall.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.log.CoolMallLog;

public class CoolmallPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "CoolMallPushMsgReceiver";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a null action both end up as "unknown", which matches neither branch,
        // so nothing is done.
        String action = intent == null ? "unknown" : intent.getAction();
        CoolMallLog.info(TAG, "receiver the action is " + action);
        if (action == null) {
            action = "unknown";
        }

        if (action.equals("com.android.coolpush.sdk.action.2032004")) {
            Bundle bundle = intent != null ? intent.getExtras() : null;

            if (bundle != null) {
                // getInt returns 0 when "action" is absent, which matches no case.
                int actionCode = bundle.getInt("action");
                switch (actionCode) {
                    case 10001:
                    case 10002:
                        String clientID = bundle.getString("clientid");
                        CoolMallLog.info(TAG, "GET_CLIENTID receiver pushID = " + clientID);
                        if (!TextUtils.isEmpty(clientID)) {
                            SharedPreferences sp = context.getSharedPreferences(
                                    "coolpush_preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("clientId", clientID);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                        }
                        // The copy keeps the original action and extras, so the service sees the
                        // same SDK action and bundle.
                        Intent service = new Intent(intent);
                        service.setClass(context, CoolmallPushService.class);
                        context.startService(service);
                        break;
                }
            }
        } else if (action.equals("com.zenlalio.android.coolmall.action.ACTIVE")) {
            Bundle bundle = intent == null ? null : intent.getExtras();
            String from = bundle == null ? "" : bundle.getString("from", "");

            if (from != null && from.equals("com.icoolme.android.upgrade")) {
                Intent serviceIntent = new Intent(intent);
                serviceIntent.setClass(context, CoolmallPushService.class);
                context.startService(serviceIntent);
            }
        }
    }
}
