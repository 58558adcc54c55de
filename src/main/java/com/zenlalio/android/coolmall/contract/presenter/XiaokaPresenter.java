/*
 * Loads xiaoka pages for the view. Each call starts its own thread that reads the page with
 * XiaoKaDataInfo, then posts the items to the main thread. There the first page goes to
 * refreshHeaderComplete and a next page to refreshFooterComplete.
 */
package com.zenlalio.android.coolmall.contract.presenter;

import android.os.Handler;
import android.os.Looper;

import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.bean.XiaokaItemBean;
import com.zenlalio.android.coolmall.contract.Contract;
import com.zenlalio.android.coolmall.model.XiaoKaDataInfo;

import java.util.List;

/**
 * Loads xiaoka pages with model.XiaoKaDataInfo off the main thread and hands each to the view on
 * the main thread; once stopped, late pages are dropped.
 */
public class XiaokaPresenter implements Contract.Presenter {

    private final Contract.View mView;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by stop and read inside the posted runnable; volatile so a write made on one thread
     * is seen on another.
     */
    private volatile boolean mStopped;

    public XiaokaPresenter(Contract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        mStopped = false;
    }

    @Override
    public void stop() {
        mStopped = true;
    }

    @Override
    public void loadFirstPage(String url) {
        load(url, true);
    }

    @Override
    public void loadNextPage(String url) {
        load(url, false);
    }

    private void load(final String url, final boolean first) {
        // Threads are not queued, so two loads started close together may reach the view in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<XiaokaItemBean> items =
                        new XiaoKaDataInfo(CoolShoppingApplication.getInstance()).fetchItems(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread just before the view is called, so a stop
                        // made while the thread was still reading drops the page.
                        if (mStopped) {
                            return;
                        }
                        if (first) {
                            mView.refreshHeaderComplete(items);
                        } else {
                            mView.refreshFooterComplete(items);
                        }
                    }
                });
            }
        }).start();
    }
}
