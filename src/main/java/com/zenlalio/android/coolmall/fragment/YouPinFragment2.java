/*
 * Shows a paged product list in a RecyclerView with pull-to-refresh, load-more, a back-to-top
 * button and a switch between list and grid layouts. Every load goes through AddItemToContainer,
 * which builds the page URL and starts a ContentTask. The task's onPostExecute then either
 * replaces the adapter's items (refresh, type 1) or appends them (load more, type 2), and stops
 * the matching pull indicator. The fragment and the adapter share pinDataInfoList, so the empty
 * check made when the network is down sees whatever has been loaded so far. Toasts go through
 * mHandler, and onDestroy clears the handler's pending messages.
 */
package com.zenlalio.android.coolmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.YouPinRecycleViewAdapter;
import com.zenlalio.android.coolmall.data.ListItemInfo;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 酷鲜>优品
 */
public class YouPinFragment2 extends CoolMallBaseFragment implements AbsListView.OnScrollListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private static final String TAG = "YouPinFragment2";

    // add item to container type: 刷新
    private static final int ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE = 1;
    // add item to container type: 加载更多
    private static final int ADD_ITEM_CONTAINER_TYPE_LOAD_MORE = 2;

    private Context mContext;

    // 鲜品列表视图
    private RecyclerView recyclerView;
    // 调整到第一个的View
    private ImageView go_top_view;
    // 上拉加载，下拉刷新的View
    private PullToRefreshView mPullToRefreshView;
    /**
     * Passed to the adapter, which keeps and changes this same list object.
     */
    private LinkedList<ListItemInfoBean> pinDataInfoList = new LinkedList<ListItemInfoBean>();
    private YouPinRecycleViewAdapter recycleViewAdapter;
    public LinearLayout mProgressLayout;
    private Button refreshBtn;
    /**
     * Also acts as the guard in AddItemToContainer: while it is null, no request is started.
     */
    private ContentTask task;
    // Toast提示
    private Toast lastToast;
    // 请求的url
    private String mReqUrl;
    // 当前列表页数
    private int mCurrentPage;
    /**
     * 当前列表项样式（1:列表, 2:网格）
     */
    private int mCurrentListStyle = 2;

    private static final int MSG_WHAT_SHOW_TOAST = 1;

    /**
     * Base request URL, unless the "request_url" argument names another. getSearchUrl appends the
     * version and page parameters.
     */
    private String mUrl = "http://203.0.113.80:9010/klg/klgservlet?app=goodlist&method=gettop";

    /**
     * Runs on the main thread, so a message sent from anywhere is shown as a toast on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WHAT_SHOW_TOAST: {
                String msgInfo = (String) msg.obj;
                showToastView(getActivity(), msgInfo);
            }
                break;
            }
        };
    };

    public static YouPinFragment2 newInstance(Bundle bundle) {
        YouPinFragment2 fragment = new YouPinFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when "listStyle" is missing; onCreateView treats any value other
        // than 1 or 2 as the grid style.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mReqUrl = bundle.getString("request_url");
            if (mReqUrl != null) {
                mUrl = mReqUrl;
            }
            mCurrentListStyle = bundle.getInt("listStyle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = null;
        Log.i(TAG, "YouPinFragment onCreateView()========");

        // When the fragment is restored, only its hidden state is reapplied and no view is
        // inflated.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("isHidden");
            if (isHidden) {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        } else {
            mContentView = inflater.inflate(R.layout.youpin_fragment_layout_two, null);
            // A pending task is created so that the first AddItemToContainer call passes its
            // non-null check; that call replaces it with the real task.
            task = new ContentTask(getActivity(), 2);
            mProgressLayout = ((LinearLayout) mContentView.findViewById(R.id.progress_layout));
            initGoTopView(mContentView);
            initRefreshBtn(mContentView);
            initPullToRefreshView(mContentView);

            recyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            if (mCurrentListStyle == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else if( mCurrentListStyle == 1){
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            } else {
                // Stores the corrected value so that the adapter and later checks all see 2.
                mCurrentListStyle = 2;
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            }
            recycleViewAdapter = new YouPinRecycleViewAdapter(mContext, pinDataInfoList, mCurrentListStyle);
            recyclerView.setAdapter(recycleViewAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // The cast holds for both layouts because GridLayoutManager extends
                    // LinearLayoutManager. The first visible position decides whether the
                    // back-to-top button shows.
                    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                    onScroll(null, lm.findFirstVisibleItemPosition(), 0, 0);
                }

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                }
            });
            // The first page, page 0, is loaded as an append to the empty list.
            AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
        }
        return mContentView;
    }

    /**
     * 初始化返回顶部
     * 
     * @param view
     */
    private void initGoTopView(View view) {
        go_top_view = (ImageView) view.findViewById(R.id.go_top_imageview);
        go_top_view.setVisibility(View.GONE);
        go_top_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(recyclerView!= null){
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * 初始化网络异常时显示的重新加载按钮
     * 
     * @param view
     */
    private void initRefreshBtn(View view) {
        refreshBtn = (Button) view.findViewById(R.id.refreshBtn);
        refreshBtn.setVisibility(View.GONE);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry button and shows the progress layout before the page-0 refresh
                // starts.
                refreshBtn.setVisibility(View.GONE);
                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                }
                AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE);
            }
        });
    }

    /**
     * 初始化上拉加载和下拉刷新
     */
    private void initPullToRefreshView(View view) {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_parent_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "+++++++++++on Resume()++++++++++");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "++++++++++on Pause()+++++++++++");
    }

    @Override
    public void onDestroy() {
        // Stops a background request that has not finished before the adapter's list is cleared.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (recycleViewAdapter != null) {
            recycleViewAdapter.clearList();
        }
        // Drops any toast messages still queued, so none are shown after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 列表加载数据
     * 
     * @param page
     */
    public void AddItemToContainer(int page, int type) {
        // When the network is down, no task starts. Instead a toast is posted and both pull
        // indicators are stopped.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // A task that is pending or finished is replaced by a new one. A running task is
            // cancelled and then replaced, so only the newest request delivers results.
            if ((task != null) && (task.getStatus() != AsyncTask.Status.RUNNING)) {
                mCurrentPage = page;
                String url = getSearchUrl(mCurrentPage);
                task = new ContentTask(getActivity(), type);
                task.execute(new String[] { url });
                LOG.i(TAG, "current url = " + url + "; type = " + 0);
            } else if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                // 正在执行的任务先取消，再重新请求
                task.cancel(true);
                // The page is recorded when the request starts, not when it succeeds. For example,
                // a failed load of page 2 still makes the next footer pull ask for page 3.
                mCurrentPage = page;
                String url = getSearchUrl(mCurrentPage);
                task = new ContentTask(getActivity(), type);
                task.execute(new String[] { url });
                LOG.i(TAG, "current url = " + url + "; type = " + 0);
            }
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_WHAT_SHOW_TOAST;
            msg.obj = getActivity().getString(R.string.network_exception);
            msg.sendToTarget();
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            // The retry button appears only when nothing has been loaded yet; otherwise the loaded
            // items stay on screen.
            if (pinDataInfoList == null || pinDataInfoList.size() == 0) {
                refreshBtn.setVisibility(View.VISIBLE);
            }
            // 停止上啦、下拉
            if (type == ADD_ITEM_CONTAINER_TYPE_LOAD_MORE) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            } else if (type == ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
            }
        }

        return;
    }

    /**
     * 拼装url，page为请求的页数
     * 
     * @param page
     * @return
     */
    private String getSearchUrl(int page) {
        String url = null;
        // For page 3 this gives the base URL followed by "&ver=3.0&page=3".
        url = mUrl + "&ver=3.0" + "&page=" + page;
        Log.i(TAG, "url:" + url);
        return url;
    }

    /**
     * 改变商品列表样式
     * 
     */
    public void changeListStyle(int listStyle) {
        // Any value other than 1 or 2 is ignored and the current layout stays as it is.
        if (listStyle == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recycleViewAdapter.setListStyle(listStyle);
            mCurrentListStyle = listStyle;
        } else if (listStyle == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recycleViewAdapter.setListStyle(listStyle);
            mCurrentListStyle = listStyle;
        }

    }

    /**
     * Fetches one page off the main thread and hands the beans to the adapter in onPostExecute,
     * which runs on the main thread.
     */
    public class ContentTask extends AsyncTask<String, Void, List<ListItemInfoBean>> {
        private Context mContext;
        private int mType;

        public ContentTask(Context context, int type) {
            super();
            mContext = context;
            mType = type;
        }

        @Override
        protected List<ListItemInfoBean> doInBackground(String... params) {
            // Uses only the first URL; AddItemToContainer always passes exactly one.
            return new ListItemInfo(getActivity()).requestItemInfos(params[0]);
        }

        @Override
        protected void onPostExecute(List<ListItemInfoBean> result) {
            LOG.d(TAG, "post" + mType);

            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            // These numbers match the two ADD_ITEM_CONTAINER_TYPE constants: 1 replaces the list,
            // 2 appends to it.
            if (mType == 1) {
                // 如果返回的数据list为空,仍然调用
                recycleViewAdapter.addHead(result);
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
            } else if (mType == 2) {
                // 如果返回的数据list为空,仍然调用
                recycleViewAdapter.addFoot(result);
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Log.i(TAG, "onFooterRefresh()+View.ID:" + view.getId());
        // Asks for the page after the last one requested, for example page 2 after pages 0 and 1.
        AddItemToContainer(mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        Log.i(TAG, "onHeaderRefresh()+View.ID:" + view.getId());
        // A header pull always starts again from page 0, and its result replaces the list.
        AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button shows once the first visible item is at position 10 or later.
        if (firstVisibleItem >= 10) {
            go_top_view.setVisibility(View.VISIBLE);
        } else {
            go_top_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 定义一个Toast 提示
     */
    public void showToastView(Context ctx, String msg) {
        // Cancelling the earlier toast stops toasts from queuing up, so only the newest message is
        // visible.
        if (lastToast != null) {
            lastToast.cancel();
        }
        View countdownToastview = LayoutInflater.from(ctx).inflate(R.layout.toast_layout, null);
        TextView content = (TextView) countdownToastview.findViewById(R.id.toast_tv);

        content.setText(msg);
        // The toast uses the custom layout as its view, so the text appears in the toast_tv view
        // of that layout.
        Toast toast = new Toast(ctx);
        toast.setView(countdownToastview);
        toast.show();
        lastToast = toast;
    }
}
