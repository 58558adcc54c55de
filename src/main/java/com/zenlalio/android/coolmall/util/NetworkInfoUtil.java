/*
 * Queries the connectivity, telephony and Wi-Fi services for network state and identifiers through
 * independent static methods. Several methods catch exceptions and return false or a default
 * string, while is2gNet, getIsp and getWifiMAC have no catch. TYPES supplies the names that
 * getNetTypeName picks by index. isAvalibleBlockingforCall builds on isAvalible by polling while a
 * call is in progress.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zenlalio.android.coolmall.log.LOG;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkInfoUtil {
    private static final String LOGTAG = "NetworkInfoUtil";
    /**
     * Returned by getNetworkAccess, getIsp and getWifiMAC when no value can be read.
     */
    private static final String DEFAULT_UNKOWN_VALUE = "";
    /**
     * Order matters: getNetTypeName picks entries by fixed index, with WIFI at 0, WIMAX at 1, and
     * the mobile access-point names from 2 to 9.
     */
    public static final String TYPES[] = {
        "TYPE_WIFI","TYPE_WIMAX", 
        "TYPE_CMNET", "TYPE_CMWAP", 
        "TYPE_CTNET", "TYPE_CTWAP", 
        "TYPE_3GNET", "TYPE_3GWAP", 
        "TYPE_UNINET", "TYPE_UNIWAP"
    };
    
    // 当前活动网络是否可用
    public static boolean isAvalible(Context context){        
        // A null active network makes isAvailable throw NullPointerException, which is caught, so
        // the result stays false.
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo.isAvailable()){
                result = true;
            }
        } catch(NullPointerException e) {
            LOG.e(LOGTAG, "NullPointerException" + e);
        }
        
        return result;
    }
    
    /**
     * True when the active network's type name contains "MOBILE" and its extra info is not "ctwap"
     * ignoring case; no active network, or any exception, gives false.
     */
    public static boolean isBobile(Context context) {
        boolean result = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取系统的链接服务
            NetworkInfo info = cm.getActiveNetworkInfo();//获取网络的链接情况

            String type = info.getTypeName();//获取当前的网络类型如：WIFI,mobile类型

            if(type.toUpperCase().contains("MOBILE") && !"ctwap".equalsIgnoreCase(info.getExtraInfo())){//辨别手机网络是否是wap网络
                result = true;
            }
        }catch(Exception e){
            LOG.e(LOGTAG, "Exception" + e);
        }
        return result;
    }
    
    // WiFi是否已连接
    public static boolean isWiFiConnected(Context context) {
        // Starts true and is cleared when the Wi-Fi network info is missing, is not CONNECTED, or
        // the lookup throws.
        boolean result = true;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                if (netInfo.getState() != NetworkInfo.State.CONNECTED) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            LOG.e(LOGTAG, "Exception" + e);
            result = false;
        }
        return result;
    }
    
    /**
     * Returns "WIFI" for a Wi-Fi network, otherwise the extra info in upper case; a null context,
     * service, network or extra info gives DEFAULT_UNKOWN_VALUE.
     */
    public static String getNetworkAccess(Context context) {
        String result = DEFAULT_UNKOWN_VALUE;
        if(context == null) {
            return result;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm == null)
                return result;

            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info == null) {
                return result;
            }

            if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
            	result = "WIFI";
            }
            else
            {
                String netInfoEx = info.getExtraInfo();
                if (netInfoEx != null) {
                    if (netInfoEx.equals(DEFAULT_UNKOWN_VALUE) == false) {
                        result = netInfoEx.toUpperCase();
                    }
                }
            } 
        } catch(NullPointerException e) {
            LOG.e(LOGTAG, "Exception" + e);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns the subscriber ID from TelephonyManager, falling back to DEFAULT_UNKOWN_VALUE when
     * the context, the service or the ID is null.
     */
    public static String getIsp(Context context) {
        String isp = DEFAULT_UNKOWN_VALUE;
        if(context == null) {
            return isp;
        } 
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager == null) {
            return isp;
        }
        isp = manager.getSubscriberId();
        if(isp == null) {
            isp = DEFAULT_UNKOWN_VALUE;
        }
        return isp;
    }
    
    /**
     * \brief 网络是否为2G
     * @param [in] context 上下文
     * @return 如果为2G网络,则返回true,否则,返回false
     */
    public static boolean is2gNet(Context context){
       // result is returned only for the 2G case, and every other path returns false.
       boolean result = true;
       ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
       if(networkInfo!=null && networkInfo.isConnected()){
          int type = networkInfo.getType();
          // Only a connected mobile network whose subtype is CDMA, GPRS or EDGE counts as 2G.
          if(type ==  ConnectivityManager.TYPE_MOBILE && (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                  || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                  || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
           ){
              return result;
          }
       }
       
       return false;
  }
    
    /**
     * Maps the connected network to a TYPES entry: Wi-Fi and WiMAX by type, mobile by matching the
     * extra info against eight access-point names ignoring case. Anything unmatched, disconnected
     * or throwing yields the empty name.
     */
    public static String getNetTypeName(Context context) {
        String  netTypeName = "";

        try
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null && networkInfo.isConnected()){
                int type = networkInfo.getType();
                if(type ==  ConnectivityManager.TYPE_WIFI){
                    netTypeName = TYPES[0];
                }
                else if(type ==  ConnectivityManager.TYPE_WIMAX)
                {
                    netTypeName = TYPES[1];
                }
                else if(type ==  ConnectivityManager.TYPE_MOBILE)
                {
                    String extraInfo = networkInfo.getExtraInfo();

                    if(extraInfo.equalsIgnoreCase("cmnet"))
                    {
                        netTypeName = TYPES[2];
                    }
                    else if(extraInfo.equalsIgnoreCase("cmwap"))
                    {
                        netTypeName = TYPES[3];
                    }
                    else if(extraInfo.equalsIgnoreCase("ctnet"))
                    {
                        netTypeName = TYPES[4];
                    }
                    else if(extraInfo.equalsIgnoreCase("ctwap"))
                    {
                        netTypeName = TYPES[5];
                    }
                    else if(extraInfo.equalsIgnoreCase("3gnet"))
                    {
                        netTypeName = TYPES[6];
                    }
                    else if(extraInfo.equalsIgnoreCase("3gwap"))
                    {
                        netTypeName = TYPES[7];
                    }
                    else if(extraInfo.equalsIgnoreCase("uninet"))
                    {
                        netTypeName = TYPES[8];
                    }
                    else if(extraInfo.equalsIgnoreCase("uniwap"))
                    {
                        netTypeName = TYPES[9];
                    }
                }
            }
        }
        catch(Exception e)
        {
            LOG.e(LOGTAG, "getNetTypeName()  :", e);
        }
        return netTypeName;
    }
    // 获取本地ip 
    public static String getIpAddress() {
        // Returns the host address of the first non-loopback address in enumeration order, which
        // may be IPv4 or IPv6; if none is found or enumeration fails, the empty string is
        // returned.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(LOGTAG, "SystemUtil getIpAddress()-->Exception: " + e.getMessage());
        }
        return ipaddress;
    }
    
    /**
     * Reads the MAC from the current connection info only while Wi-Fi is enabled; otherwise
     * DEFAULT_UNKOWN_VALUE is returned.
     */
    public static String getWifiMAC(Context context) {
        String wifiMAC = DEFAULT_UNKOWN_VALUE;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiMAC = wifiInfo.getMacAddress();
        }
       return wifiMAC;
        
    }
    
    /**
     * Waits for the network only while a call is active, for up to 180 rounds of 5-second sleeps
     * (about 900 seconds), so it blocks the calling thread and belongs off the UI thread.
     */
    public static boolean isAvalibleBlockingforCall(Context context){
        
        boolean result = true;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // If the network is already available, this returns true at once without polling.
        if(!isAvalible(context)) {
            for(int count = 0 ; count <180; count++) {
                try {
                    // Once the phone is idle, or any exception occurs, the current availability is
                    // returned without further waiting.
                    if(tm.getCallState() != TelephonyManager.CALL_STATE_IDLE){
                        Thread.sleep(1000 * 5);
                        LOG.i("NetworkInfoImpl", "phone is calling ...");
                        if( isAvalible(context)) { 
                            return result;
                        }
                    }else{
                        return isAvalible(context);
                    }
                } catch(Exception e) {
                    LOG.e(LOGTAG, "Exception" + e);
                    e.printStackTrace();
                    return isAvalible(context);
                }
            }
            // After all 180 rounds, a final availability check decides the result.
            result = isAvalible(context);
        }
        return result;
    }
   
}
