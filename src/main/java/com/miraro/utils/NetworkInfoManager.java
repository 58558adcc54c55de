/*
 * Holds the system ConnectivityManager in one lazily created shared instance and reports on the
 * active network: whether it can carry general data and what its type name is. The Context given
 * to the first getInstance call decides the service; later Contexts are ignored.
 */
package com.miraro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkInfoManager {
    private static NetworkInfoManager mNetworkInfoManager = null;
    private ConnectivityManager connectivityManager = null;

    private NetworkInfoManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the NetworkInfoManager singleton
     *
     * @return NetworkInfoManager instance
     */
    public static synchronized NetworkInfoManager getInstance(Context context) {
        // The check and creation run under the class lock, so concurrent first calls still yield a
        // single instance.
        if (mNetworkInfoManager == null)
            mNetworkInfoManager = new NetworkInfoManager(context);

        return mNetworkInfoManager;
    }

    /**
     * Return network state
     */
    public NetworkInfo getNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkEnabled() {
        boolean isNetworkEnabled = false;

        try {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only for a present, available, connected network whose type is neither MMS nor
            // SUPL; any exception leaves the result false.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()
                    && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE_MMS && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE_SUPL) {
                isNetworkEnabled = true;
            }

        } catch (Exception e) {

        }

        return isNetworkEnabled;
    }

    public String getNetworkType() {
        NetworkInfo networkInfo = getNetworkInfo();
        // With no active network the placeholder string is returned rather than null.
        if (networkInfo == null)
            return "unkown";
        return networkInfo.getTypeName();
    }

}
