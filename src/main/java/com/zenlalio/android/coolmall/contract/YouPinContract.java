/*
 * Defines the YouPin item list as a fetcher, a view and a presenter. The fetcher reads a URL and
 * reports through a YouPinCallback, whose loadItems receives the same page start that fetch was
 * called with (YouPinFetcherImpl passes it back unchanged), and errors arrive through the
 * inherited ResultListener.
 */
package com.zenlalio.android.coolmall.contract;

import com.zenlalio.android.coolmall.base.BasePresenter;
import com.zenlalio.android.coolmall.base.BaseView;
import com.zenlalio.android.coolmall.base.RequestCallback;
import com.zenlalio.android.coolmall.bean.YouPinItemBean;

import java.util.List;

public interface YouPinContract {
    interface YouPinFetcher extends RequestCallback<YouPinItemBean> {
        void fetch(int pageStart, String url, YouPinCallback<YouPinItemBean> callback);

        /**
         * The type parameter only narrows the item list given to loadItems; the inherited listener
         * is still typed on YouPinItemBean itself.
         */
        interface YouPinCallback<T extends YouPinItemBean> extends ResultListener<YouPinItemBean> {
            void loadItems(int pageStart, List<T> items);
        }
    }

    interface YouPinView extends BaseView<YouPinPresenter> {
        void showLoading();

        void showItems(List<YouPinItemBean> items);

        void showRefreshedItems(List<YouPinItemBean> items);

        void showMissingTask();

        void showError(int type);

        void showRetry();

        void hideLoading();

        void showMoreItems(List<YouPinItemBean> items);

        void showEmptyError();

    }

    interface YouPinPresenter extends BasePresenter {
        void requestItems(String url);

        void requestMoreItems(String url);

        void requestDetail(String url);

        void setCategory(int category);
    }
}
