/*
 * Fetches search suggestions for a typed word, one network request per call with no caching.
 * requestData checks connectivity, buildSearchUrl adds the version and the Base64-encoded keyword
 * to the base URL from InitDataInfo, and NetUtil reads the body. parseData then collects the
 * "word" strings from the "data" array, but only when the response status is the string "200".
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.Base64;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteSearchTextData {
    private static final String TAG = "AutoCompleteSearchTextData";
    private Context mContext;
    private String url;

    public AutoCompleteSearchTextData(Context context){
        mContext = context;
    }

    /**
     * Returns the suggestion words for the search word. The list is empty, never null, when
     * offline, on a CoolMallException, or when the response does not parse.
     */
    public ArrayList<String> requestData(String serchWord){
        ArrayList<String> data = new ArrayList<String>();
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if(isNetworkConnect){
            try {
                String url = buildSearchUrl(serchWord);
                InputStream inputStream = NetUtil.getStreamFromUrl(mContext, url);
                String resultString = NetUtil.convertStreamToString(inputStream);
                // parseData catches its own JSONException, so a body that fails part way through
                // still arrives here as a list, either empty or holding the words read before the
                // failure.
                data = parseData(resultString);
            } catch (CoolMallException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private String buildSearchUrl(String searchWord){
        String autoSearchWordUrl = InitDataInfo.getInstance(mContext).getAutoSearchWordUrl();
        // The base URL must already carry a query string, because parameters are appended starting
        // with "&". For example, a base of "…?a=b" becomes "…?a=b&ver=1.0&keyword=" followed by
        // the encoded word.
        String url = autoSearchWordUrl + "&ver=" + "1.0"
                + "&keyword=" + Base64.encode(searchWord);
        return url;
    }

    private ArrayList<String> parseData(String jsonString) {
        ArrayList<String> data = new ArrayList<String>();
        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            LOG.i(TAG, "parserInitData exception JsonData is null");
        } else {
            try {
                JSONObject resultString = new JSONObject(jsonString);
                if (resultString != null) {

                    // getString throws when "status" is absent, and the catch below then returns
                    // the empty list.
                    String status = resultString.getString("status");

                    if (status != null && "200".equals(status)) {
                        if (resultString.has("data")) {
                            JSONArray dataArray = resultString.getJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonItem = dataArray.getJSONObject(i);
                                    // Items whose "word" is missing or JSON null are skipped
                                    // rather than added as null.
                                    if (jsonItem.has("word") && !jsonItem.isNull("word")) {
                                        String word = jsonItem.getString("word");
                                        data.add(word);
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
