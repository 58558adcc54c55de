/*
 * Loads pending-payment goods on a background thread and shows them in a list. initData's thread
 * calls GoodsTopayDataInfo.requestDataInfos with the URL read in onCreate, replaces
 * mPaymentParseDataMap with the result, then posts MSG_REFRESH_VIEW so the handler builds or
 * refreshes the adapter. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.zenlalio.android.coolmall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.GoodsTopayAdapter;
import com.zenlalio.android.coolmall.data.GoodsTopayDataInfo;
import com.zenlalio.android.coolmall.mode.GoodsTopayItemBean;
import com.zenlalio.android.coolmall.view.CustomListView;

import java.util.ArrayList;

/**
 * Shows the pending-payment goods, loaded once per view creation from the "request_url" argument.
 */
public class GoodsTopayFragment extends CoolMallBaseFragment {
	GoodsTopayAdapter mAdapter;
	CustomListView mListView;
	SparseArray<ArrayList<GoodsTopayItemBean>> mPaymentParseDataMap = new SparseArray<ArrayList<GoodsTopayItemBean>>();
	private static final int MSG_REFRESH_VIEW = 0;
	String mReqUrl;
	private static final String TAG = "GoodsTopayFragment";

	/**
	 * A no-argument Handler runs on the Looper of the thread that constructs the fragment, so the
	 * list is updated there and not on the worker thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH_VIEW:
					if (mAdapter == null) {
						// The adapter is built only after the map has been replaced, so it wraps
						// the freshly loaded map.
						mAdapter = new GoodsTopayAdapter(getActivity(), mPaymentParseDataMap);
						mListView.setAdapter(mAdapter);
					}
					mAdapter.notifyDataSetChanged();
				default:
					break;
			}
		}
	};

	public static GoodsTopayFragment newInstance(Bundle arguments) {
		GoodsTopayFragment fragment = new GoodsTopayFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReqUrl = getArguments().getString("request_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_to_pay_fragment_layout, null);
		mListView = (CustomListView) contentView.findViewById(R.id.goods_to_pay_listview);
		// Dropping the old adapter makes the handler build a new one for this newly inflated list
		// view, bound to the map the next load assigns.
		mAdapter = null;
		initData();
		return contentView;
	}

	private void initData() {
		new Thread(new Runnable() {
			public void run() {
				GoodsTopayDataInfo dataInfo = new GoodsTopayDataInfo(getActivity());
				mPaymentParseDataMap = dataInfo.requestDataInfos(mReqUrl);
				mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
			}
		}).start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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

}
