package com.zenlalio.android.coolmall.contract;

import com.zenlalio.android.coolmall.base.BasePresenter;
import com.zenlalio.android.coolmall.base.BaseView;
import com.zenlalio.android.coolmall.bean.XiaokaItemBean;

import java.util.List;

/**
 * The paged xiaoka list: the presenter loads the first page (shown by refreshHeaderComplete) or the
 * next one (shown by refreshFooterComplete).
 */
public interface Contract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void loadDates(List<XiaokaItemBean> list);

        void hideLoading();

        void loadMoreDates();

        void showEmptyError();

        void refreshHeaderComplete(List<XiaokaItemBean> result);

        void refreshFooterComplete(List<XiaokaItemBean> result);

        void showMissingTask();

        void completeRefresh(int eventType);
    }

    interface Presenter extends BasePresenter {
        void loadFirstPage(String url);

        void loadNextPage(String url);
    }
}
