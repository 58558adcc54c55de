/*
 * Downloads the hot search words and parses them into a list, all inside the constructor. The
 * constructor does network work on the calling thread, which is why it is run from a background
 * task. getHotWords then hands back the list filled during construction.
 */
package com.zenlalio.android.coolmall.search;

import android.util.Log;

import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeHotWords {

    private final static String TAG = "RealtimeHotWords";
    public ArrayList<String> mHotWordsList = new ArrayList<String>();

    private int mTotalNum;
    private int mKindNum;
    private boolean mResult;

    public RealtimeHotWords() {
        Log.v(TAG, "start");
        try {
            InputStream mInputStream = NetUtil.getInputStreamFromUrl("http://api.mall.example/api/hotword");

            String hotWordsJson = NetUtil.convertStreamToString(mInputStream);
            if (hotWordsJson != null) {
                Log.i(TAG, "appInfoJson = " + hotWordsJson);
                JSONObject jsob = new JSONObject(hotWordsJson);
                mResult = jsob.getBoolean("result");
                mTotalNum = jsob.getInt("count");
                // The array is read only when the server reports success and a positive count;
                // otherwise the list stays empty, as with count 0.
                if (mResult && mTotalNum > 0) {
                    JSONArray jsonArray = jsob.getJSONArray("hotword");
                    int mJsonLength = jsonArray.length();
                    Log.i(TAG, "mJsonLength = " + mJsonLength);
                    for (int i = 0; i < mJsonLength; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        mHotWordsList.add(item.getString("name"));
                    }
                }
            } else {
                Log.i(TAG, "get service data is error!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.v(TAG, "exception");
        }
    }

    public ArrayList<String> getHotWords() {

        return mHotWordsList;
    }

}
