/*
 * Abstract base whose callbacks all default to no-ops; being package-private, they can only be
 * overridden by subclasses in this package.
 */
package com.zenlalio.android.coolmall.util;

public abstract class DialogProcessCallBack{
    
    //密码确认
    void onEnsure(String psw){}
    /**时间确认回调*/
    void onEnsure(String startTime, String endTime) {}
    /**时长确认回调*/
    void onEnsure(int flag) {}
    /**所有确定都改为用这个来回调*/
    void onEnsure(){}
    /**所有取消都改为用这个来回调*/
    void onCancel(){}
    
}
