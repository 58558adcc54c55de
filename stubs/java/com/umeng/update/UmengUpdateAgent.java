/* Stand-in for umeng's update SDK (an outside service): its update check finds no update. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update for " + context.getPackageName());
    }
}
