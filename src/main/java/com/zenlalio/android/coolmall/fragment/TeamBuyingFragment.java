/*
 * Shows a paged team-buying list that loads one page at a time in an AsyncTask. onCreateView wires
 * the adapter and load-more listener and requests page 0. Each load goes through
 * AddItemToContainer, which builds the page URL and runs a ContentTask; its onPostExecute appends
 * or prepends the items and decides whether more pages may be loaded. mCurrentPage records the
 * last requested page, so onLoadMore asks for the next one.
 */
package com.zenlalio.android.coolmall.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.TeamBuyindAdapter;
import com.zenlalio.android.coolmall.data.TeamBuyingDataInfo;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.TeamBuyingItemBean;
import com.zenlalio.android.coolmall.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class TeamBuyingFragment extends CoolMallBaseFragment implements CustomListView.OnLoadMoreListener {
	private static final String TAG = "TeamBuyingFragment";
	private String mReqUrl;
	CustomListView mCustomListView;
	/**
	 * Holds the fragment most recently created by newInstance.
	 */
	static TeamBuyingFragment instance;
	private ContentTask task;
	private TeamBuyindAdapter mListViewAdapter;
	private int mCurrentPage;
	private static final int ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE = 1;
	private static final int ADD_ITEM_CONTAINER_TYPE_LOAD_MORE = 2;

	public static TeamBuyingFragment newInstance(Bundle argment) {
		instance = new TeamBuyingFragment();
		instance.setArguments(argment);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		mReqUrl = arguments.getString("request_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.teambuying_fragement_layout, null);
		mCustomListView = (CustomListView) contentView.findViewById(R.id.teambuying_listview);
		mListViewAdapter = new TeamBuyindAdapter(getActivity());
		mCustomListView.setAdapter(mListViewAdapter);
		mCustomListView.setOnLoadListener(this);
		mCustomListView.setCanLoadMore(false);// 设置为false，不会调用onloadMore()方法；设置为true，会调用onloadMore()方法
		// This placeholder task is never executed. It only gives AddItemToContainer a non-null
		// task whose status is PENDING, so the first call takes its start branch.
		task = new ContentTask(getActivity(), ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);// 默认操作是加载更多,操作序列表的最下面进行添加操作
		// 添加item
		AddItemToContainer(0, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
		return contentView;
	}

	/**
	 * Only one ContentTask is live at a time: a running one is cancelled and replaced. Since
	 * AsyncTask skips onPostExecute for a cancelled task, only the newest request's items reach
	 * the adapter.
	 */
	public void AddItemToContainer(int page, int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			mCurrentPage = page;
			String requestUrl = buildReqUrl(mCurrentPage);
			task = new ContentTask(getActivity(), type);
			task.execute(requestUrl);
			LOG.i(TAG, "current url = " + requestUrl + "; type = " + 0);
		} else {
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
				mCurrentPage = page;
				String requestUrl = buildReqUrl(page);
				task = new ContentTask(getActivity(), type);
				task.execute(requestUrl);
				LOG.i(TAG, "current url = " + requestUrl + "; type = " + 0);
			}
		}
	}

	// 拼接公用的url
	private String buildReqUrl(int page) {
		StringBuilder sb = new StringBuilder();
		sb.append(mReqUrl);
		// mReqUrl must already carry a query string, since parameters are appended with '&'; for
		// base?k=v and page 2 the result is base?k=v&ver=1.0&page=2.
		sb.append("&ver=1.0");
		sb.append("&page=" + page);
		return sb.toString();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// Cancelling keeps onPostExecute from touching the views after the fragment is gone.
			task.cancel(true);
		}
	}

	public class ContentTask extends AsyncTask<String, Void, List<TeamBuyingItemBean>> {
		private Context mContext;
		private int mType = -1; // 1下拉刷新；2加载更多

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<TeamBuyingItemBean> doInBackground(String... params) {
			List<TeamBuyingItemBean> result = new ArrayList<TeamBuyingItemBean>();
			TeamBuyingDataInfo dataInfo = new TeamBuyingDataInfo(getActivity());
			result = dataInfo.loadTeamBuyingData(params[0]);
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<TeamBuyingItemBean> result) {
			LOG.d(TAG, "post" + mType);
			if (mType == ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE) {
				if (result != null && result.size() > 0) {
					mListViewAdapter.addItemTop(result);
					mListViewAdapter.notifyDataSetChanged();
				}
				// Runs even when nothing came back, so the refresh indicator stops in every case.
				mCustomListView.onRefreshComplete();
			} else if (mType == ADD_ITEM_CONTAINER_TYPE_LOAD_MORE) {
				if (result != null && result.size() > 0) {
					mListViewAdapter.addItemLast(result);
					mListViewAdapter.notifyDataSetChanged();
					// A page with fewer than 3 items is taken as the last one: 2 items turn
					// load-more off, while 3 or more keep it on.
					if (result.size() < 3)
						mCustomListView.setCanLoadMore(false);
					else
						mCustomListView.setCanLoadMore(true);
				} else {
					LOG.i(TAG, "result is null");
					// 没有更多数据显示
					mCustomListView.setCanLoadMore(false);
				}
				// Called on both the success and the empty path, so the load-more footer always
				// finishes.
				mCustomListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the page stored by the last AddItemToContainer call, so after page 0 this asks for
		// page 1.
		AddItemToContainer(mCurrentPage + 1, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
	}
}
