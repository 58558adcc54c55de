package com.zenlalio.android.coolmall.contract.presenter;

import com.google.gson.JsonParseException;
import com.zenlalio.android.coolmall.bean.DailyPicksBean;
import com.zenlalio.android.coolmall.contract.DailyPicksContract;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.NetCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Fetches the daily picks (title cards and goods) and hands them to the view: the list when the
 * answer holds any, the empty view when it holds none, and the missing-data view when the request
 * fails or its answer cannot be read. Nothing reaches the view after stop.
 */
public class DailyPicksPresenter implements DailyPicksContract.DailyPicksPresenter {

    private final DailyPicksContract.DailyPicksView mView;

    private boolean mStopped;

    public DailyPicksPresenter(DailyPicksContract.DailyPicksView view) {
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
    public void requestDates(String url) {
        mView.showLoading();
        fetch(url, false);
    }

    @Override
    public void requestMoreDates(String url) {
        fetch(url, true);
    }

    private void fetch(String url, final boolean more) {
        RequestManager.getInstance().url(url).build().enqueue(new NetCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (!mStopped) {
                    mView.showMissingTask();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (mStopped) {
                    return;
                }
                DailyPicksBean bean;
                try {
                    bean = DailyPicksBean.objectFromData((String) response);
                } catch (JsonParseException e) {
                    mView.showMissingTask();
                    return;
                }
                if (bean == null || (bean.title == null || bean.title.size() == 0)
                        && (bean.data == null || bean.data.size() == 0)) {
                    mView.showEmptyError();
                    return;
                }
                // The view adds both lists whole, so a missing one is handed on as empty.
                if (bean.title == null) {
                    bean.title = new ArrayList<DailyPicksBean.TitleBean>();
                }
                if (bean.data == null) {
                    bean.data = new ArrayList<DailyPicksBean.DataBean>();
                }
                if (more) {
                    mView.loadMoreDates(bean);
                } else {
                    mView.hideLoading();
                    mView.loadDates(bean);
                }
            }
        });
    }
}
