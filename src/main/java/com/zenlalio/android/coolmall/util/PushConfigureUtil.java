/*
 * Reads the "clientId" string from the "coolpush_preferences" file in multi-process mode; returns
 * null for a null context and "" when the key is absent.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushConfigureUtil {

    public static String getClientId(Context con) {
        if (con == null)
            return null;

        String clientId = null;
        SharedPreferences preferences = con.getSharedPreferences("coolpush_preferences",
                Context.MODE_MULTI_PROCESS);
        clientId = preferences.getString("clientId", "");

        return clientId;
    }
}
