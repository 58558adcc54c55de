/*
 * Reads the device's preferred APN through the telephony carriers content provider and turns it
 * into a proxy host and port. getAPN checks the context and asks SystemUtils for the network type,
 * and only if that type mentions wap does it call doGetAPNEntry. doGetAPNEntry reads the first row
 * with a non-empty apn name and fills a missing proxy from getDefaultProxy. getAPN returns null
 * when the context is null, the network is not wap, no usable row exists, no proxy is found, or
 * the query fails.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TextUtils;

import java.util.Locale;

/**
 * 获取当前设置优先的APN类
 *
 */
public class APNManager {
    
    private static final String TAG = "APNManager";
    
    /**
     * Parsed once in the static block and shared by every instance.
     */
    private static Uri preferredAPNUrl = null;
    
    private Context context = null;
    
    static {
        preferredAPNUrl = Uri.parse("content://telephony/carriers/preferapn");
    }
    
    private APNManager(Context context) {
        this.context = context;
    }
    
    /**
     * Returns a new instance on every call; only the static URI is shared.
     */
    public static APNManager getAPNManager(Context context) {
        APNManager apnMgr = new APNManager(context);
        return apnMgr;
    }
    
    /**
     * 获取当前网络类型
     * @return String 网络类型，context为空时返回"unknown"
     */
    public String getNetworkType() {
        String network = "unknown";
        if (context == null) {
            LOG.w(TAG, "can't get network type because context is null");
            return network;
        }
        // With a non-null context the SystemUtils result is returned unchanged.
        network = SystemUtils.getNetworkType(context);
        
        return network;
    }
    
    public APNEntry getAPN() {
        APNEntry apnEntry = null;
        if (context == null) {
            LOG.w(TAG, "can't get apn because context is null");
            return apnEntry;
        }
        String networkType = getNetworkType();
        if (!TextUtils.isEmpty(networkType)) {
            // Lowercasing makes the check case-insensitive, so "WAP" and "wap" both match.
            networkType = networkType.toLowerCase(Locale.getDefault());
            if (networkType.contains("wap")) {
                apnEntry = doGetAPNEntry();
            }
        }
        return apnEntry;
    }
    
    /**
     * 获取apn实体
     * @return APNEntry
     */
    public APNEntry doGetAPNEntry() {
        // Unlike getAPN, this uses context without a null check, so the manager must be built with
        // a non-null context before calling it directly.
        APNEntry apn = null;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            final String[] columns = { "apn", "proxy", "port" };
            cursor = resolver.query(preferredAPNUrl, columns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String apnNet = cursor.getString(cursor.getColumnIndex(columns[0]));
                    String proxy = cursor.getString(cursor.getColumnIndex(columns[1]));
                    String port = cursor.getString(cursor.getColumnIndex(columns[2]));
                    // 跳过apn为空的记录，只看第一条apn不为空的记录
                    if (TextUtils.isEmpty(apnNet)) {
                        continue;
                    }
                    // The loop breaks after the first row with an apn name. If that row has no
                    // proxy, even after the default lookup, the method returns null without trying
                    // later rows.
                    if (TextUtils.isEmpty(proxy)) {
                        proxy = getDefaultProxy(apnNet);
                    }
                    if (!TextUtils.isEmpty(proxy)) {
                        apn = new APNEntry();
                        apn.setApn(apnNet);
                        apn.setProxy(proxy);
                        try {
                            // Port defaults to 80 when it is empty or not a valid integer; "8080"
                            // gives 8080 and "abc" gives 80.
                            if(TextUtils.isEmpty(port)){
                            	apn.setPort(80);
                            }else{
                            	apn.setPort(Integer.parseInt(port));
                            }
                        } catch (NumberFormatException e) {
                            apn.setPort(80);
                        }  catch (Exception e) {
                            apn.setPort(80);
                        } 
                    }
                    break;
                } while (cursor.moveToNext());
            }
            return apn; 
        } catch (Exception e) {
           // Any query or cursor failure is logged and returns whatever entry was built so far;
           // the finally closes the cursor on every path.
           LOG.e(TAG, "get apn entry failed(Exception)", e);
           return apn;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 根据apnNet获取对应的代理地址
     * <li>如果没有找到代理地址，或者apnNet为空，那么默认认为不需要使用代理</li>
     * @param apnNet
     * @return String 返回对应的代理地址，默认为空(不需要使用代理)
     */
    public String getDefaultProxy(String apnNet) {
        // The match is a case-insensitive substring test, so any APN name containing one of the
        // markers maps to that marker's fixed proxy host; names that match none give null.
        String proxy = null;
        if (TextUtils.isEmpty(apnNet)) {
            return proxy;
        }
        apnNet = apnNet.toLowerCase(Locale.getDefault());
        if (apnNet.contains("cmwap") 
                || apnNet.contains("uniwap") 
                || apnNet.contains("3gwap")) {
            proxy = "10.0.0.172";
        } else if (apnNet.contains("ctwap")) {
            proxy = "10.0.0.200";
        }
        return proxy;
    }
    
    public static class APNEntry {

        private String apn = null;
        
        private String proxy = null;
        
        /**
         * Stays 0 until setPort is called; doGetAPNEntry always sets it, to 80 when the row gives
         * no usable port.
         */
        private int port = 0;
        
        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getProxy() {
            return proxy;
        }

        public void setProxy(String proxy) {
            this.proxy = proxy;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
