/*
 * Wraps the system ConnectivityManager in one lazily created shared instance and answers questions
 * about the active network: whether it is usable, its type name, and a coarse numeric class for
 * the connection. getInstance must be called first; the Context from the first call supplies the
 * service, and Contexts passed to later calls are ignored. Every query reads the active network
 * afresh from the service, so results follow the current connection. getNetType groups mobile
 * connections by the access point name returned by getExtraInfo.
 */
package com.miraro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetStateManager {
    private static NetStateManager sNetStateManager = null;
    private ConnectivityManager connectivityManager = null;

    private NetStateManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances; only the first
     * caller's Context is used.
     */
    public static synchronized NetStateManager getInstance(Context context) {
        if (sNetStateManager == null)
            sNetStateManager = new NetStateManager(context);

        return sNetStateManager;
    }

    public NetworkInfo getNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkEnabled() {
        boolean isNetworkEnabled = false;

        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Needs a present, available and connected network; MMS- and SUPL-typed connections
            // are rejected, so only general data networks count. Any exception thrown by the
            // service is swallowed and gives false.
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
        // A null active network gives the fixed placeholder string instead of a type name.
        if (networkInfo == null)
            return "unkown";
        return networkInfo.getTypeName();
    }

    /**
     * 獲取當前網絡類型.
     *
     * @return 1:wifi、2:cmnet/cmwap、3:ctnet/ctwap、4:3gnet/uninet/3gwap/uniwap、5:其他
     */
    public int getNetType() {
        NetworkInfo networkInfo = getNetworkInfo();
        // No network, or one not connected, gives 5, the same code as an unrecognised connection.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 5;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getExtraInfo() != null) {
            if (networkInfo.getExtraInfo().equalsIgnoreCase("cmnet")) {
                return 2;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("ctnet")) {
                return 3;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("3gnet")) {
                return 4;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("uninet")) {
                return 4;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("cmwap")) {
                return 2;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("ctwap")) {
                return 3;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("3gwap")) {
                return 4;
            } else if (networkInfo.getExtraInfo().equalsIgnoreCase("uniwap")) {
                return 4;
            }
        }

        return 5;
    }
}
