/*
 * Shows a paged item list in a load-more list view and leaves fetching to the presenter made by
 * createPresenter, reached through the base class's mPresenter field cast to Contract.Presenter.
 * onCreateView builds the list and requests page 1. Reaching the end of the list calls onLoadMore,
 * which requests the page after mCurrentPage. Results come back through refreshHeaderComplete,
 * which puts items on top and resets the page to 1, and through refreshFooterComplete, which
 * appends items and advances the page.
 */
package com.zenlalio.android.coolmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.XiaoKaAdapter;
import com.zenlalio.android.coolmall.base.BaseMvpFragment;
import com.zenlalio.android.coolmall.base.BasePresenter;
import com.zenlalio.android.coolmall.bean.XiaokaItemBean;
import com.zenlalio.android.coolmall.contract.Contract;
import com.zenlalio.android.coolmall.contract.presenter.XiaokaPresenter;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.view.CustomListView;

import java.util.List;

public class XiaokaFragment extends BaseMvpFragment implements Contract.View, CustomListView.OnLoadMoreListener {

    private static final String TAG = "XiaokaFragment";

    private CustomListView mListView;

    private XiaoKaAdapter mAdapter;

    private String mReqUrl;

    /**
     * Last page loaded. It stays 0 until a non-empty header result sets it to 1, and only
     * non-empty footer results advance it.
     */
    private int mCurrentPage;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_FIRST = 0;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD = 1;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT = 2;

    public static final int FIRST_LOAD_PAGE_INDEX = 1;

    public static XiaokaFragment newInstance(Bundle bundle) {
        XiaokaFragment xiaokaFragment = new XiaokaFragment();
        xiaokaFragment.setArguments(bundle);
        return xiaokaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The "request_url" argument is the base of every URL built by buildReqUrl.
        mReqUrl = bundle.getString("request_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_to_pay_fragment_layout, null);
        mListView = (CustomListView) rootView.findViewById(R.id.goods_to_pay_listview);
        mAdapter = new XiaoKaAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mListView.setOnLoadListener(this);
        mListView.setCanLoadMore(true);
        ((Contract.Presenter) mPresenter).loadFirstPage(buildReqUrl(FIRST_LOAD_PAGE_INDEX));
        return rootView;
    }

    /**
     * Appends with "&", so the stored URL needs an existing query part. Page 2 gives the base
     * followed by "&ver=3.0&page=2".
     */
    private String buildReqUrl(int page) {
        return (mReqUrl + "&ver=3.0&page=" + page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setPresenter(Contract.Presenter presenter) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void loadDates(List<XiaokaItemBean> list) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadMoreDates() {

    }

    @Override
    public void showEmptyError() {

    }

    @Override
    public void refreshHeaderComplete(List<XiaokaItemBean> result) {
        if (result != null && result.size() > 0) {
            mAdapter.addItemTop(result);
            mAdapter.notifyDataSetChanged();
            mCurrentPage = FIRST_LOAD_PAGE_INDEX;
        }
        // Runs whether or not items arrived, so the refresh indicator always ends.
        mListView.onRefreshComplete();
    }

    @Override
    public void refreshFooterComplete(List<XiaokaItemBean> result) {
        if (result != null && result.size() > 0) {
            mCurrentPage++;
            mAdapter.addItemLast(result);
            mAdapter.notifyDataSetChanged();
            // A page with fewer than 3 items counts as the last one: 2 items turn load-more off, 5
            // keep it on.
            if (result.size() < 3) {
                mListView.setCanLoadMore(false);
            } else {
                mListView.setCanLoadMore(true);
            }
        } else {
            CoolMallLog.info(TAG, "result is null");
            // A null or empty page also ends paging.
            mListView.setCanLoadMore(false);
        }
        // Runs on every outcome, so the list always leaves its loading state.
        mListView.onLoadMoreComplete();
    }

    @Override
    public void showMissingTask() {

    }

    /**
     * Asks for mCurrentPage + 1, so after page 1 this requests page 2. The page number moves only
     * when refreshFooterComplete receives items.
     */
    @Override
    public void onLoadMore() {
        // 加载更多
        ((Contract.Presenter) mPresenter).loadNextPage(buildReqUrl(mCurrentPage + 1));
    }

    @Override
    public void completeRefresh(int eventType) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new XiaokaPresenter(this);
    }
}
