/*
 * Loads pages of search results from a base URL passed in the arguments. It shows them either as a
 * two-column grid in an IRecyclerView or as a list inside a PullToRefreshView, and the two can be
 * swapped at run time. Every request goes through AddItemToContainer, which adds the page number
 * to the URL and calls ListItemInfo.loadItems with this fragment as callback. onSuccess passes the
 * items to notifyDataAndUI, and onFailed rolls mCurrentPage back. Both adapters receive every
 * page, so the hidden container is already filled when changeStype swaps them.
 */
package com.zenlalio.android.coolmall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.CollectActivity;
import com.zenlalio.android.coolmall.adapter.CommonGoodsListAdapter;
import com.zenlalio.android.coolmall.adapter.SearchResultAdapter;
import com.zenlalio.android.coolmall.bean.ListItemInfoBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.model.ListItemInfo;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.view.PullToRefreshView;
import com.zenlalio.android.coolmall.widget.footer.LoadMoreFooterView;
import com.zenlalio.android.coolmall.widget.irecyclerview.IRecyclerView;
import com.zenlalio.android.coolmall.widget.irecyclerview.OnLoadMoreListener;
import com.zenlalio.android.coolmall.widget.irecyclerview.OnRefreshListener;

import java.util.List;

public class SearchResultSortFragment extends CoolMallBaseFragment
        implements ListItemInfo.ListCallback, OnLoadMoreListener, OnRefreshListener {
    /**
     * Holds mListView for list style 1. Pull-from-top is disabled, so only its footer is used, to
     * load the next page.
     */
    private PullToRefreshView mPullToRefreshView;

    private ListView mListView;

    /**
     * Request type codes with the meanings notifyDataAndUI documents: 1 inserts a page at the top,
     * 2 appends one at the end. The code is passed to loadItems, and notifyDataAndUI reads the
     * type that onSuccess receives.
     */
    private final static int ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE = 1;
    private final static int ADD_ITEM_CONTAINER_TYPE_LOAD_MORE = 2;
    private static final String TAG = "SearchResultSortFragment";
    public LinearLayout mProgressLayout;

    private IRecyclerView mXListView;
    private int SORT_TYPE_AND_ORDRE = 0;

    /**
     * Index of the most recently requested page. It is set before the request and decremented in
     * onFailed, so load-more and refresh ask for the page after it.
     */
    private int mCurrentPage;
    private String mReqUrl;

    private String activityFrom;
    private View mCurrentContainerView;
    /**
     * 1 selects the ListView container and 2 the grid; the default is 2.
     */
    private int mCurrentListStyle = 2;

    SearchResultAdapter mStaggeredAdapter;

    private LoadMoreFooterView loadMoreFooterView;

    private CommonGoodsListAdapter mCustomListAdapter;

    private static final int MSG_WHAT_SHOW_TOAST = 1;

    public static SearchResultSortFragment newInstance(Bundle bundle) {
        SearchResultSortFragment fragment = new SearchResultSortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Toasts are shown through this handler so they run on its Looper even when AddItemToContainer
     * is reached from another thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_WHAT_SHOW_TOAST:
                String toastString = (String) msg.obj;
                showToast(getActivity(), toastString);
                break;
            }
        };
    };

    public SearchResultSortFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // A bundle without "listStyle" yields 0 from getInt, which onCreateView turns into grid
        // style 2.
        if (null != bundle) {
            mReqUrl = bundle.getString("url");
            mCurrentListStyle = bundle.getInt("listStyle");
            activityFrom = bundle.getString("from");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Fragment状态恢复模拟hide与show操作
        if(savedInstanceState != null){
            if(savedInstanceState.getBoolean("isHidden")){
                getFragmentManager().beginTransaction()
                .hide(this).commit();
            }
            // onSaveInstanceState always stores isHidden as true, so every recreated instance
            // hides itself and returns no view, and no containers are built and no page is
            // requested for it.
            return null;
        }

        View view = inflater.inflate(R.layout.staggered_fragment_layout, null);
        mProgressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);

        mXListView = (IRecyclerView) view.findViewById(R.id.iRecyclerView);
        // A grid with two spans gives two items per row in style 2.
        mXListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        loadMoreFooterView = (LoadMoreFooterView) mXListView.getLoadMoreFooterView();

        mXListView.setOnRefreshListener(this);
        mXListView.setOnLoadMoreListener(this);

        // Both adapters receive activityFrom, the same origin value that notifyDataAndUI checks
        // for CollectActivity.
        mStaggeredAdapter = new SearchResultAdapter(getActivity(), activityFrom);
        mXListView.setIAdapter(mStaggeredAdapter);
        mCurrentContainerView = mXListView;

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_view_list);
        mListView = (ListView) view.findViewById(R.id.item_custom_listview);

        mCustomListAdapter = new CommonGoodsListAdapter(getActivity(), activityFrom);

        // Only the footer can trigger loading; it requests the page after mCurrentPage as a
        // load-more.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                AddItemToContainer(mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
            }
        });
        mListView.setAdapter(mCustomListAdapter);

        // Any value other than 1 or 2 falls back to the grid and is stored as 2. For example, a
        // missing listStyle (0) shows the grid and stores 2.
        if (mCurrentListStyle == 2) {
            mPullToRefreshView.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            mStaggeredAdapter.notifyDataSetChanged();
            mCurrentContainerView = mXListView;
        } else if (mCurrentListStyle == 1) {
            mXListView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
            mCustomListAdapter.notifyDataSetChanged();
            mCurrentContainerView = mListView;
        } else {
            //默认
            mPullToRefreshView.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            mStaggeredAdapter.notifyDataSetChanged();
            mCurrentContainerView = mXListView;
            mCurrentListStyle = 2;
        }

        // The first page is index 0 and is requested as a load-more, so its items are appended to
        // the empty adapters.
        AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);

        return view;
    }

    /**
     * Entry point for every page request. Without a network it only shows a toast and resets the
     * indicators. Otherwise it registers for callbacks, records the page and starts the load.
     */
    public void AddItemToContainer(int pageindex, int type) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_WHAT_SHOW_TOAST;
            msg.obj = getActivity().getString(R.string.network_exception);
            msg.sendToTarget();
            // mCurrentPage is left unchanged here. A failed load-more marks the grid footer
            // THE_END; a failed refresh stops both header indicators.
            if (type == ADD_ITEM_CONTAINER_TYPE_LOAD_MORE) {
                mPullToRefreshView.onFooterRefreshComplete();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else if (type == ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE) {
                mPullToRefreshView.onHeaderRefreshComplete();
                mXListView.setRefreshing(false);
            }

        } else {
            // Registers this fragment with RequestManager on every request; onDestroy removes it.
            RequestManager.getInstance().addCallback(this);

            // Set before the result arrives; onFailed undoes it by decrementing.
            mCurrentPage = pageindex;

            String url = getSearchUrl(pageindex);
            ListItemInfo.loadItems(type, url, this);
            CoolMallLog.info(TAG, "current url = " + url + "; type = 0");
        }

    }

    private String getSearchUrl(int pageIndex) {
        StringBuffer stringBuffer = new StringBuffer();
        // For example, mReqUrl "...?q=x" with pageIndex 2 gives "...?q=x&page=2". A null mReqUrl
        // is appended by StringBuffer as the text "null".
        return stringBuffer.append(mReqUrl).append("&page=").append(pageIndex).toString();
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // The item-count check stops load-more from firing before the first page has filled the
        // grid.
        if (loadMoreFooterView.canLoadMore() && mStaggeredAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            AddItemToContainer(
                    mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
        }
    }

    /**
     * Disposes both adapters and requests page 0 again as a load-more, for callers that need the
     * results reloaded.
     */
    public void updateList() {
        if (mStaggeredAdapter != null)
            mStaggeredAdapter.dispose();
        if (mCustomListAdapter != null)
            mCustomListAdapter.dispose();
        AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        // Pull-to-refresh asks for the next page, not page 0, and inserts it at the top. For
        // example, with mCurrentPage 3 it requests page 4 as type 1.
        AddItemToContainer(mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE);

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
    public void onDestroy() {
        super.onDestroy();
        // Removes the RequestManager callback, disposes both adapters and drops queued toast
        // messages.
        RequestManager.getInstance().removeCallback(this);

        if (mStaggeredAdapter != null) {
            mStaggeredAdapter.dispose();
        }
        if (mCustomListAdapter != null)
            mCustomListAdapter.dispose();

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Flips to whichever container is not visible. The newly shown adapter is notified here
     * because notifyDataAndUI only notifies the adapter of the visible container.
     */
    public void changeStype() {
        if (mCurrentContainerView == mXListView) {
            mXListView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
            mCustomListAdapter.notifyDataSetChanged();
            mCurrentContainerView = mListView;
            mCurrentListStyle = 1;
        } else if (mCurrentContainerView == mListView) {
            mPullToRefreshView.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            mStaggeredAdapter.notifyDataSetChanged();
            mCurrentContainerView = mXListView;
            mCurrentListStyle = 2;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 模拟hide与show操作，保存Fragment状态
        outState.putBoolean("isHidden", true);
        super.onSaveInstanceState(outState);
    }

    public int getCurrentListStyle() {

        return mCurrentListStyle;
    }

    /**
     * changeStype flips the container instead of reading the new value, so this works only while
     * mCurrentListStyle matches the visible container. With 1 and 2 that holds; any other value
     * would leave the two out of step.
     */
    public void setCurretnListStyle(int currentListStyle) {
        if (mCurrentListStyle != currentListStyle) {
            mCurrentListStyle = currentListStyle;
            changeStype();
        }
    }

    @Override
    public void onFailed(Exception e) {
        // Logs, steps the page counter back and clears the progress, refresh and footer states.
        Log.i(TAG, "Exception:", e);
        // Example: a request for page 3 fails, mCurrentPage drops back to 2, and the next
        // load-more asks for page 3 again.
        mCurrentPage--;
        mProgressLayout.setVisibility(View.GONE);
        mXListView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mPullToRefreshView.onHeaderRefreshComplete();
        mPullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * @param type    1表示在开头添加items（刷新）
     *                          2表示在结尾添加items(翻页：下一页)
     * @param results
     */
    private void notifyDataAndUI(int type, List<ListItemInfoBean> results) {
        // When hosted by CollectActivity, the empty-collection layout appears only for an empty
        // (non-null) result while the grid adapter holds no items. A null result hides it, and the
        // cast requires the host activity to be a CollectActivity.
        CoolMallLog.verbose(TAG, "post" + type);
        mProgressLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(activityFrom) && activityFrom.equals("CollectActivity")) {
            if (null != results && results.size() == 0) {
                if (mStaggeredAdapter.getItemCount() == 0) {
                    ((CollectActivity) getActivity()).showNocollectLayout(View.VISIBLE);
                } else {
                    ((CollectActivity) getActivity()).showNocollectLayout(View.GONE);
                }
            } else {
                ((CollectActivity) getActivity()).showNocollectLayout(View.GONE);
            }
        }
        // Both adapters get the items at the top, but only the visible one is notified, and only
        // when results are non-empty. The refresh indicator of the visible container is stopped in
        // every case.
        if (type == 1) {
            mStaggeredAdapter.addItemTop(results);
            mCustomListAdapter.addItemTop(results);
            if (mCurrentContainerView == mXListView) {
                if (null != results && results.size() > 0) {
                    mStaggeredAdapter.notifyDataSetChanged();
                }
                mXListView.setRefreshing(false);
            } else if (mCurrentContainerView == mListView) {
                if (null != results && results.size() > 0) {
                    mCustomListAdapter.notifyDataSetChanged();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        } else if (type == 2) {
            // Both adapters get the items at the end. A non-empty page re-enables pull-to-load on
            // the list and hides the grid footer.
            mStaggeredAdapter.addItemLast(results);
            mCustomListAdapter.addItemLast(results);
            if (null != results && results.size() > 0) {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
            if (mCurrentContainerView == mXListView) {
                mXListView.setRefreshing(false);
                if (null != results && results.size() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    mStaggeredAdapter.notifyDataSetChanged();
                } else {
                    // An empty page marks the grid footer THE_END, the same state the no-network
                    // load-more path sets.
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
            } else if (mCurrentContainerView == mListView) {
                mPullToRefreshView.onFooterRefreshComplete();
                if (null != results && results.size() > 0) {
                    mCustomListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSuccess(final int type, int currentPage, final List<ListItemInfoBean> results) {
        // currentPage is not used; mCurrentPage was already set when the request was made in
        // AddItemToContainer.
        notifyDataAndUI(type, results);

    }
}
