/*
 * Plain holder of public, mutable device fields with no behavior; callers fill and read the fields
 * directly.
 */
package com.zenlalio.android.coolmall.util;

public class DevicesInfo {
    public String mNetIp;              /*内网IP地址*/

    public int mHeight;                /*屏幕高度*/

    public int mWidth;                 /*屏幕宽度*/

    public String mDevicesId;       /*设备主卡IMEI号*/

    public String mSubscriberId;    /*SIM卡号码*/

    public String mAndroidVersion;     /*Android版本号*/

    public String mProductName;         /*终端名字*/

    public int mVerCode;               /*软件版本号*/
}
