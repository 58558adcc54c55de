/*
 * Declares the daily-picks screen as three cooperating interfaces: a callback whose fetchDates
 * loads one DailyPicksBean for a page start and date and hands it to a ResultListener, a view that
 * shows loading and empty states and receives beans, and a presenter that asks for dates.
 */
package com.zenlalio.android.coolmall.contract;

import com.zenlalio.android.coolmall.base.BasePresenter;
import com.zenlalio.android.coolmall.base.BaseView;
import com.zenlalio.android.coolmall.base.RequestCallback;
import com.zenlalio.android.coolmall.bean.DailyPicksBean;

public interface DailyPicksContract {
    interface DailyPicksCallback extends RequestCallback<DailyPicksBean> {
        void fetchDates(int pageStart, String date, ResultListener<DailyPicksBean> listener);
    }

    interface DailyPicksView extends BaseView<DailyPicksPresenter> {
        void setLoadingIndicator(boolean loadingIndicator);

        void showLoading();

        void hideLoading();

        void loadDates(DailyPicksBean dates);

        void loadMoreDates(DailyPicksBean dates);

        void showMissingTask();

        void showEmptyError();
    }

    interface DailyPicksPresenter extends BasePresenter {
        void requestDates(String date);

        void requestMoreDates(String date);
    }

}
