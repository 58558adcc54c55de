package com.zenlalio.android.coolmall.stat;

import android.content.Context;

import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.util.NetUtil;

/**
 * One statistics event of the newer classes: the older SubmitInfo under the names its callers use.
 * buildContent gives the JSON text that StatisReporter posts as the form field "content".
 */
public class StatEvent extends SubmitInfo {

    public void setEventName(String eventName) {
        setEventId(eventName);
    }

    public void setEvent(String eventName) {
        setEventId(eventName);
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public String buildContent(Context context) {
        return NetUtil.getSubmitStatisInfo(context, this);
    }
}
