package com.zenlalio.android.coolmall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.bean.ListItemInfoBean;
import com.zenlalio.android.coolmall.net.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one page of a goods list (data.ListItemInfo reads the answer). loadItems does it on a
 * thread of its own and hands the result to the callback on the main thread, but only while the
 * callback is registered with RequestManager.addCallback: a screen that has gone away removes
 * itself and gets nothing.
 */
public class ListItemInfo {

    public interface ListCallback {
        void onSuccess(int type, int currentPage, List<ListItemInfoBean> results);

        void onFailed(Exception e);
    }

    private static final Pattern PAGE = Pattern.compile("[?&]page=(\\d+)");

    private final Context mContext;

    public ListItemInfo(Context context) {
        mContext = context;
    }

    /** The goods of the list at url, read on the calling thread. */
    public List<ListItemInfoBean> getListItems(String url) {
        List<ListItemInfoBean> items = new ArrayList<ListItemInfoBean>();
        for (com.zenlalio.android.coolmall.mode.ListItemInfoBean item : new com.zenlalio.android.coolmall.data.ListItemInfo(
                mContext).requestItemInfos(url)) {
            items.add(ListItemInfoBean.of(item));
        }
        return items;
    }

    public static void loadItems(final int type, final String url, final ListCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ListItemInfoBean> items = new ArrayList<ListItemInfoBean>();
                Exception failure = null;
                try {
                    items.addAll(new ListItemInfo(CoolShoppingApplication.getInstance()).getListItems(url));
                } catch (RuntimeException e) {
                    failure = e;
                }
                final Exception error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!RequestManager.getInstance().hasCallback(callback)) {
                            return;
                        }
                        if (error != null) {
                            callback.onFailed(error);
                        } else {
                            callback.onSuccess(type, page(url), items);
                        }
                    }
                });
            }
        }).start();
    }

    /** The page the URL asks for (its last page parameter), 0 without one. */
    private static int page(String url) {
        Matcher m = PAGE.matcher(url);
        int page = 0;
        while (m.find()) {
            page = Integer.parseInt(m.group(1));
        }
        return page;
    }
}
