/*
 * Copies the brand items that data.MoreDataInfo reads into bean.GoodsMoreItemBean objects on a new
 * worker thread. The finished list is then posted through a main-looper handler, and the callback
 * is picked by whether the list is empty.
 */
package com.zenlalio.android.coolmall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlalio.android.coolmall.bean.GoodsMoreItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of the more-brands grid, loaded off the main thread by data.MoreDataInfo (network,
 * else its cache) and handed back on the main thread: onSuccess with the brands, onFailed with the
 * empty list when there are none.
 */
public class MoreDataInfo {

    /**
     * Implementations may touch views, because both methods are reached only through the
     * main-looper handler.
     */
    public interface DataCallback {
        void onSuccess(List<GoodsMoreItemBean> data);

        void onFailed(List<GoodsMoreItemBean> errorData);
    }

    private final Context mContext;

    /**
     * The handler is built on whatever thread constructs this object, but it is bound to the main
     * looper, so posts from the worker always land on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MoreDataInfo(Context context) {
        mContext = context;
    }

    /**
     * Each call starts its own thread and calls are not queued, so two calls deliver two results
     * in whatever order their threads finish.
     */
    public void requestData(final String url, final DataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GoodsMoreItemBean> brands = new ArrayList<GoodsMoreItemBean>();
                // Fields are mapped one by one, so a field added to the data-layer item is not
                // carried over unless it is also mapped here.
                for (com.zenlalio.android.coolmall.mode.GoodsMoreItemBean item
                        : new com.zenlalio.android.coolmall.data.MoreDataInfo(mContext).requestItemInfos(url)) {
                    GoodsMoreItemBean brand = new GoodsMoreItemBean();
                    brand.identity = item.mMoreItemId;
                    brand.img_url = item.mMoreItemImageUrl;
                    brand.name = item.mMoreItemName;
                    brand.type = item.mType;
                    brand.url = item.mMoreItemChainUrl;
                    brand.catetype = item.mMoreItemCatetype;
                    brand.sort = item.mMoreItemPos;
                    brand.classurl = item.mClassUrl;
                    brands.add(brand);
                }
                // The list is complete before it is posted and the worker never touches it again,
                // so the main thread reads it without locking.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (brands.isEmpty()) {
                            callback.onFailed(brands);
                        } else {
                            callback.onSuccess(brands);
                        }
                    }
                });
            }
        }).start();
    }
}
