/*
 * Displays a paged item feed as either a list or a grid. Both views use one adapter over
 * pinDataInfoList, and each sits in its own pull-to-refresh container. Pulling the header, the
 * retry button and a reload after resume all fetch page 1, while pulling the footer fetches
 * mCurrentPage + 1. Every fetch goes through addDataToContainer, which either reports a missing
 * network or cancels this fragment's pending requests and calls YouPinItemBean.getDataFromNet. The
 * answer returns through onSuccess or onFailed, tagged with the same load type.
 * mCurrentContainerView is set by showListView and showGridView and names the container whose
 * refresh animation those callbacks end.
 */
package com.zenlalio.android.coolmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.YouPinViewAdapter;
import com.zenlalio.android.coolmall.bean.YouPinItemBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.view.PullToRefreshView;
import com.zenlalio.android.coolmall.widget.CmEmptyView;

import java.util.LinkedList;
import java.util.List;

public class YouPinFragment extends CoolMallBaseFragment implements AbsListView.OnScrollListener,
        YouPinItemBean.HttpRequestListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "YouPinFragment";

    private ListView listView;
    private GridView gridView;
    private ImageView go_top_view;
    private PullToRefreshView mPullToRefreshList;
    private PullToRefreshView mPullToRefreshGrid;

    /**
     * The visible pull-to-refresh container. It stays null until showListView or showGridView
     * runs, which is why every use checks it for null.
     */
    private PullToRefreshView mCurrentContainerView;

    private String mReqUrl;

    private CmEmptyView cmEmptyView;
    public LinearLayout mProgressLayout;

    /**
     * Last page loaded successfully. It is 0 until a non-empty head load sets it to 1.
     */
    private int mCurrentPage;

    /**
     * Set in onPause when a load was still showing its progress layout, so onResume can restart
     * that load.
     */
    private boolean mReloadOnResume;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_FIRST = 0;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD = 1;

    public static final int ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT = 2;

    public static final int FIRST_LOAD_PAGE_INDEX = 1;

    private Context mContext;
    /**
     * Handed to the adapter; the empty-view checks read this same list to decide whether anything
     * is loaded.
     */
    private LinkedList<YouPinItemBean> pinDataInfoList = new LinkedList<YouPinItemBean>();
    private YouPinViewAdapter youPinViewAdapter;

    // 列表样式：1为列表，2为网格
    private int mCurrentListStyle = 2;

    public static YouPinFragment newInstance(Bundle bundle) {
        YouPinFragment youPinFragment = new YouPinFragment();
        youPinFragment.setArguments(bundle);
        return youPinFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the adapter built in onCreateView.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "listStyle" key reads as 0, which onCreateView shows as the grid and
            // rewrites to 2.
            mReqUrl = bundle.getString("request_url");
            // 获得当前频道的列表样式
            mCurrentListStyle = bundle.getInt("listStyle");
        }
    }

    /**
     * 返回的savedInstanceState不为Null状态与状态保存有关
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        Log.i(TAG, "YouPinFragment onCreateView()========");
        // When saved state exists, no view is built and null is returned. The only thing acted on
        // is the saved "isHidden" flag, which hides this fragment again.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("isHidden");
            if (isHidden) {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        } else {
            rootView = inflater.inflate(R.layout.youpin_fragment_layout, null);
            mProgressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);

            // 初始化回到顶部视图
            initGoTopView(rootView);
            // 初始化刷新按钮
            initRefreshBtn(rootView);
            // 初始化PullToRefreshView
            initPullToRefreshView(rootView);

            // 实例化适配器
            youPinViewAdapter = new YouPinViewAdapter(mContext, pinDataInfoList, mCurrentListStyle);
            // 初始化列表视图
            listView = (ListView) rootView.findViewById(R.id.youpin_listView);
            listView.setAdapter(youPinViewAdapter);
            // Pauses image loading during scrolls and flings and forwards scroll events to this
            // fragment, whose onScroll drives the back-to-top button.
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

            // 初始化网格视图
            gridView = (GridView) rootView.findViewById(R.id.youpin_gridView);
            // Both views share one adapter, so switching style keeps the loaded items.
            gridView.setAdapter(youPinViewAdapter);
            gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

            // Style 2 or any unknown value shows the grid. An unknown value is also rewritten to
            // 2, so the adapter and later switches see a valid style.
            if (mCurrentListStyle == 2) {
                showGridView();
            } else if (mCurrentListStyle == 1) {
                showListView();
            } else {
                showGridView();
                mCurrentListStyle = 2;
            }
            youPinViewAdapter.setListStyle(mCurrentListStyle);
            // The first fetch is tagged as a head load, so its result takes the page-reset branch
            // of onSuccess.
            addDataToContainer(FIRST_LOAD_PAGE_INDEX, ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD);
        }
        return rootView;
    }

    private void initGoTopView(View rootView) {
        go_top_view = (ImageView) rootView.findViewById(R.id.go_top_imageview);
        go_top_view.setVisibility(View.GONE);
        go_top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Scrolls whichever of the two views is visible back to its first item.
                if ((listView != null) && (listView.getVisibility() == View.VISIBLE)) {
                    listView.setSelection(0);
                } else if ((gridView != null) && (gridView.getVisibility() == View.VISIBLE)) {
                    gridView.setSelection(0);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initRefreshBtn(View rootView) {
        cmEmptyView = (CmEmptyView) rootView.findViewById(R.id.cmEmptyView);
        cmEmptyView.setVisibility(View.GONE);
        cmEmptyView.setOnRefreshClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Retry hides the empty view and shows the progress layout before reloading page 1
                // as a head load.
                cmEmptyView.setVisibility(View.GONE);
                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                }
                addDataToContainer(FIRST_LOAD_PAGE_INDEX, ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initPullToRefreshView(View rootView) {
        // Both containers report to this fragment, so header and footer pulls behave the same
        // whichever style is visible.
        mPullToRefreshList = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_parent_listview);
        mPullToRefreshGrid = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_parent_gridview);
        // 设置显示头和脚布局
        mPullToRefreshGrid.setOnHeaderRefreshListener(this);
        mPullToRefreshGrid.setOnFooterRefreshListener(this);
        mPullToRefreshList.setOnHeaderRefreshListener(this);
        mPullToRefreshList.setOnFooterRefreshListener(this);
        // 设置头与列表区的背景
        mPullToRefreshList.setHeaderChildViewBackground(R.color.pinterest_backgroud);
        mPullToRefreshList.setFooterViewBackground(R.color.pinterest_backgroud);
        mPullToRefreshGrid.setHeaderChildViewBackground(R.color.pinterest_backgroud);
        mPullToRefreshGrid.setFooterViewBackground(R.color.pinterest_backgroud);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "+++++++++++on Resume()++++++++++");
        if (mReloadOnResume) {
            mReloadOnResume = false;
            addDataToContainer(FIRST_LOAD_PAGE_INDEX, ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "++++++++++on Pause()+++++++++++");
        // A visible progress layout means a load was still running. That request is cancelled
        // next, so this flag is what restarts the load on resume.
        mReloadOnResume = (mProgressLayout != null) && (mProgressLayout.getVisibility() == View.VISIBLE);
        // Pending requests are dropped and both refresh animations closed, so no indicator is left
        // spinning while paused.
        RequestManager.getInstance().cancelRequests(this);
        if (mCurrentContainerView != null) {
            mCurrentContainerView.onFooterRefreshComplete();
            mCurrentContainerView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        if (youPinViewAdapter != null) {
            youPinViewAdapter.clearList();
        }
        // Removes queued toast messages so none is handled after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        CoolMallLog.info(TAG, "++++++++++++onStop()+++++++++++++++");
        super.onStop();
    }

    private String getSearchUrl(int page) {
        // Page 3 gives the base followed by "&ver=3.0&type=new&page=3".
        String reqUrl = mReqUrl + "&ver=3.0&type=new&page=" + page;
        Log.i(TAG, "url:" + reqUrl);
        return reqUrl;
    }

    /**
     * 切换列表视图或瀑布流视图
     */
    public void changeListStyle(int listStyle) {
        // Cancels any in-flight request and ends the old container's animations before
        // mCurrentContainerView is swapped, since callbacks act on whichever container is current
        // when they arrive.
        RequestManager.getInstance().cancelRequests(this);
        if (mCurrentContainerView != null) {
            mCurrentContainerView.onFooterRefreshComplete();
            mCurrentContainerView.onHeaderRefreshComplete();
        }

        // Values other than 1 and 2 leave the view and style unchanged, though the request above
        // has still been cancelled.
        if (listStyle == 1) {
            showListView();
            youPinViewAdapter.setListStyle(listStyle);
            mCurrentListStyle = listStyle;
        } else if (listStyle == 2) {
            showGridView();
            youPinViewAdapter.setListStyle(listStyle);
            mCurrentListStyle = listStyle;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Log.i(TAG, "onFooterRefresh()+View.ID:" + view.getId());
        // Always asks for the page after the last successful one; after page 2 this requests page
        // 3.
        addDataToContainer(mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        Log.i(TAG, "onHeaderRefresh()+View.ID:" + view.getId());
        addDataToContainer(FIRST_LOAD_PAGE_INDEX, ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD);
    }

    private void showListView() {
        mPullToRefreshGrid.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        mPullToRefreshList.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // From here on, load callbacks finish the refresh animation on this container.
        mCurrentContainerView = mPullToRefreshList;
    }

    private void showGridView() {
        mPullToRefreshList.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        mPullToRefreshGrid.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        mCurrentContainerView = mPullToRefreshGrid;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible item has index 10 or more, for
        // example when items from 12 onward are on screen.
        if (firstVisibleItem >= 10) {
            go_top_view.setVisibility(View.VISIBLE);
        } else {
            go_top_view.setVisibility(View.GONE);
        }
    }

    private Toast lastToast;

    // 先取消前一个toast，再显示新的toast
    public void showToastView(Context ctx, String message) {
        // Cancelling the previous toast stops rapid messages from queuing up one behind another.
        if (lastToast != null) {
            lastToast.cancel();
        }
        View toastView = LayoutInflater.from(ctx).inflate(R.layout.toast_layout, null);
        TextView toastTV = (TextView) toastView.findViewById(R.id.toast_tv);
        toastTV.setText(message);
        Toast freshToast = new Toast(ctx);
        freshToast.setView(toastView);
        freshToast.show();
        lastToast = freshToast;
    }

    private final static int MSG_WHAT_SHOW_TOAST = 1;

    /**
     * Shows toasts on the looper of the thread that created the fragment; for MSG_WHAT_SHOW_TOAST,
     * msg.obj must be the message String, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SHOW_TOAST:
                    String toastMSG = (String) msg.obj;
                    showToastView(getActivity(), toastMSG);
                    break;
                default:
                    break;
            }
        };
    };

    private void addDataToContainer(int pageId, int container_add_type) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // With no network, the toast is posted through mHandler instead of being shown
            // directly. The progress layout is then hidden, and the empty view is shown if nothing
            // is loaded.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_WHAT_SHOW_TOAST;
            msg.obj = getActivity().getString(R.string.network_exception);
            msg.sendToTarget();
            // 隐藏加载动画布局
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            if ((pinDataInfoList == null) || (pinDataInfoList.size() == 0)) {
                cmEmptyView.setVisibility(View.VISIBLE);
            }
            // Only the animation matching the load type is closed; a first-load type closes
            // neither.
            if (container_add_type == ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT) {
                if (mCurrentContainerView != null) {
                    mCurrentContainerView.onFooterRefreshComplete();
                }
            } else if (container_add_type == ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD) {
                if (mCurrentContainerView != null) {
                    mCurrentContainerView.onHeaderRefreshComplete();
                }
            }
        } else {
            // Earlier requests are cancelled so only the latest load answers. The load type is
            // passed along and comes back as the refreshType of onSuccess or the type of onFailed.
            RequestManager.getInstance().cancelRequests(YouPinFragment.this);
            YouPinItemBean.getDataFromNet(container_add_type, getSearchUrl(pageId), this);
        }
    }

    @Override
    public void onSuccess(int refreshType, List<YouPinItemBean> items) {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
        if (refreshType == ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD) {
            // The page resets to 1 only when items arrived, but addHead is still called with an
            // empty or null list.
            if ((items != null) && (items.size() > 0)) {
                mCurrentPage = FIRST_LOAD_PAGE_INDEX;
            }
            youPinViewAdapter.addHead(items);

            if (mCurrentContainerView != null) {
                mCurrentContainerView.onHeaderRefreshComplete();
            }
        } else if (refreshType == ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT) {
            // An empty footer result leaves the page unchanged. For example, after page 2, an
            // empty page 3 means the next footer pull requests page 3 again.
            if ((items != null) && (items.size() > 0)) {
                mCurrentPage++;
            }
            youPinViewAdapter.addFoot(items);

            if (mCurrentContainerView != null) {
                mCurrentContainerView.onFooterRefreshComplete();
            }
        }
        // Checked after addHead or addFoot, so an empty pinDataInfoList after any successful load
        // shows the retry view.
        if ((pinDataInfoList == null) || (pinDataInfoList.size() == 0)) {
            cmEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailed(int container_add_type, Exception e) {
        // A failure leaves mCurrentPage unchanged; only the progress layout and the matching
        // refresh animation are closed before the empty check.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
        if (container_add_type == ADD_ITEM_CONTAINER_TYPE_LOAD_FOOT) {
            if (mCurrentContainerView != null) {
                mCurrentContainerView.onFooterRefreshComplete();
            }
        } else if (container_add_type == ADD_ITEM_CONTAINER_TYPE_LOAD_HEAD) {
            if (mCurrentContainerView != null) {
                mCurrentContainerView.onHeaderRefreshComplete();
            }
        }
        if ((pinDataInfoList == null) || (pinDataInfoList.size() == 0)) {
            cmEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
