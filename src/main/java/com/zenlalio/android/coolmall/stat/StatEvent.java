package com.zenlalio.android.coolmall.stat;

import android.content.Context;

import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.util.NetUtil;

/**
 * One statistics event of the newer classes: the older SubmitInfo under the names its callers use,
 * and the content it is posted as (the same JSON the older path sends).
 */
public class StatEvent extends SubmitInfo {

    public void setEventName(String name) {
        setEventId(name);
    }

    public void setEvent(String name) {
        setEventId(name);
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public void putParam(String key, String value) {
        addParam(key, value);
    }

    public void addAttribute(String key, String value) {
        addParam(key, value);
    }

    public String buildContent(Context context) {
        return NetUtil.getSubmitStatisInfo(context, this);
    }
}
