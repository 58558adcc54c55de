/*
 * Holds one statistics event for upload: an event id plus an ordered list of name/value
 * parameters, filled by addParam and read back whole by the uploader.
 */
package com.zenlalio.android.coolmall.statis;

import com.zenlalio.android.coolmall.stat.StatisKeyValue;

import java.util.ArrayList;
import java.util.List;

public class SubmitInfo {

    private String eventId;
    private List<StatisKeyValue> paraDatas;

    public SubmitInfo() {
        paraDatas = new ArrayList<StatisKeyValue>();
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void addParam(String key, String value) {
        StatisKeyValue paraBean = new StatisKeyValue();
        paraBean.setName(key);
        paraBean.setValue(value);
        // Keys are never merged, so a repeated key adds a second entry.
        paraDatas.add(paraBean);
    }

    public List<StatisKeyValue> getParas() {
        return paraDatas;
    }
}
