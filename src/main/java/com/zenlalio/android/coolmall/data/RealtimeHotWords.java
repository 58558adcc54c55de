/*
 * Downloads hot search words from a fixed endpoint inside the constructor, so the list is already
 * filled, or left empty, when construction returns. The response must carry "result" true and a
 * positive "count" before the "hotword" array is read, and each element's "name" is taken. Every
 * exception is caught and logged, keeping any words added before the failure.
 */
package com.zenlalio.android.coolmall.data;

import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeHotWords {

    private boolean mResult;
    private int mTotalNum;
    private int mKindNum;
    private static final String TAG = "RealtimeHotWords";

    /**
     * Public and also returned by getHotWords as the same object, so edits made through either
     * reach the other.
     */
    public ArrayList<String> mHotWordsList = new ArrayList<String>();

    public RealtimeHotWords() {

        LOG.d(TAG, "start");
        try {
            InputStream mInputStream = NetUtil.getInputStreamFromUrl("http://api.example/api/hotword");
            String hotWordsJson = NetUtil.convertStreamToString(mInputStream);
            // A null body skips parsing and leaves the list empty.
            if (hotWordsJson != null) {
                LOG.i(TAG, "appInfoJson = " + hotWordsJson);
                JSONObject jsob = new JSONObject(hotWordsJson);
                mResult = jsob.getBoolean("result");
                mTotalNum = jsob.getInt("count");
                JSONArray jsonArray;
                if (mResult && mTotalNum > 0) {
                    jsonArray = jsob.getJSONArray("hotword");
                    
                    int mJsonLength = jsonArray.length();
                    LOG.i(TAG, "mJsonLength = " + mJsonLength);
                    for (int i = 0; i < mJsonLength; i++) {

                        JSONObject item = jsonArray.getJSONObject(i);
                        mHotWordsList.add(item.getString("name"));
                    }
                }
            } else {
                LOG.i(TAG, "get service data is error!");
            }

        } catch (JSONException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
            LOG.e(TAG, "exception" + e1);
        }
    }

    public ArrayList<String> getHotWords() {
        return mHotWordsList;
    }
}
