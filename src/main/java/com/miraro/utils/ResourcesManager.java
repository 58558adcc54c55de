/*
 * Hands out one shared instance, built on first use through a nested holder class, that looks up
 * resource ids by name in the calling app's own package and returns the app's icon id. A null
 * Context yields 0 from both lookups.
 */
package com.miraro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ResourcesManager {
    private static ResourcesManager sResourcesManager = null;

    public static ResourcesManager getInstance() {
        // The holder class is initialised on first access to SINGLETON; the static field then
        // keeps that instance.
        if (sResourcesManager == null)
            sResourcesManager = SingleClassModel.SINGLETON;

        return sResourcesManager;
    }

    private static class SingleClassModel {
        private static ResourcesManager SINGLETON = new ResourcesManager();
    }

    public int getIdentifier(Context context, String name, String defType) {
        int resId = 0;

        // A null context, like a name that is not found, gives 0.
        if (context != null) {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            resId = context.getResources().getIdentifier(name, defType, appInfo.packageName);
        }

        return resId;
    }

    public int getIconId(Context context) {
        return (context != null)? context.getApplicationInfo().icon: 0;
    }
}
