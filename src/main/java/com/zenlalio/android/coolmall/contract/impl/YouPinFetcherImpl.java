package com.zenlalio.android.coolmall.contract.impl;

import com.zenlalio.android.coolmall.bean.YouPinItemBean;
import com.zenlalio.android.coolmall.contract.YouPinContract;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.NetCallback;

import okhttp3.Call;

public class YouPinFetcherImpl implements YouPinContract.YouPinFetcher {
    /**
     * Fetches items from the given address.
     *
     * @param pageStart the page start, passed back together with the loaded items
     * @param url       the address from which to fetch items
     * @param callback  the callback to indicate fetch result
     */
    @Override
    public void fetch(final int pageStart, String url, final YouPinCallback<YouPinItemBean> callback) {
        // With a null callback, both results and errors are dropped.
        NetCallback listener = new NetCallback() {

            @Override
            public void onResponse(Object result) {
                // The response must be a String, or this cast fails.
                handleResponse((String) result);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String result) {
                // A null body is ignored, and neither loadItems nor onError is called.
                if (callback != null && result != null) {
                    // Items are parsed from the "data" field of the JSON body, and pageStart is
                    // passed back unchanged.
                    callback.loadItems(pageStart, YouPinItemBean.getArrayFromJsonData(result,"data"));
                }
            }

        };
        RequestManager.getInstance().url(url)
                .build()
                .enqueue(listener);
    }

}
