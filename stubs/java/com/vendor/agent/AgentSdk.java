/* Stand-in for the vendor's agent SDK (an outside service): init only notes that it ran. */
package com.vendor.agent;

import android.app.Application;
import android.util.Log;

public class AgentSdk {

    public static void init(Application application) {
        Log.d("AgentSdk", "init " + application.getPackageName());
    }
}
