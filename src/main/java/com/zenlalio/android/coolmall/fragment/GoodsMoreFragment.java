/*
 * Loads a list of goods from one URL and shows it in a GridView. onCreate takes the URL from the
 * req_url argument or falls back to a built-in default, and onCreateView sets up the adapter and
 * starts reqData. The MoreDataInfo callback stores the returned list on success or failure and
 * posts MSG_REFRESH_VIEW, and the Handler pushes that list into the adapter. mGetDataIsRunning is
 * shared by reqData and both callbacks to keep a second request from starting while one is
 * outstanding.
 */
package com.zenlalio.android.coolmall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.GoodsMoreAdapter;
import com.zenlalio.android.coolmall.bean.GoodsMoreItemBean;
import com.zenlalio.android.coolmall.model.MoreDataInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsMoreFragment extends CoolMallBaseFragment {
    private final static String TAG = "GoodsMoreFragment";
    private static final int MSG_REFRESH_VIEW = 0;
    private GridView mGridView;

    GoodsMoreAdapter mGridViewAdapter;

    private List<GoodsMoreItemBean> mGridViewData = new ArrayList<GoodsMoreItemBean>();

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so adapter updates
     * run there whichever thread the data callback arrives on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    // The adapter receives whatever list mGridViewData references at this moment,
                    // so each callback assigns the field before sending the message.
                    mGridViewAdapter.updateData(mGridViewData);
                    mGridViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private String mReqUrl;

    public static GoodsMoreFragment newInstance(Bundle arg) {
        GoodsMoreFragment fragment = new GoodsMoreFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (null != arg) {
            mReqUrl = arg.getString("req_url");
        }
        if (mReqUrl == null) {
            mReqUrl = "http://mall.example/api/brand";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_more_fragment_layout, null);
        mGridView = (GridView) rootView.findViewById(R.id.goods_more_gridview);
        mGridViewAdapter = new GoodsMoreAdapter(getActivity());
        mGridView.setAdapter(mGridViewAdapter);
        // The adapter must be set before reqData, since the refresh message updates
        // mGridViewAdapter.
        reqData();
        return rootView;
    }

    private void reqData() {
        MoreDataInfo dataInfo = new MoreDataInfo(getActivity().getApplicationContext());

        if(null != mReqUrl) {
            // A request already in flight makes this call do nothing; the flag is cleared only
            // inside the callbacks, so a callback that never fires leaves later requests blocked.
            if (!mGetDataIsRunning) {
                mGetDataIsRunning = true;
                dataInfo.requestData(mReqUrl, new MoreDataInfo.DataCallback() {
                    @Override
                    public void onSuccess(List<GoodsMoreItemBean> data) {
                        mGridViewData = data;
                        mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                        mGetDataIsRunning = false;
                    }

                    @Override
                    public void onFailed(List<GoodsMoreItemBean> errorData) {
                        // The list handed to the failure callback is displayed exactly like real
                        // data.
                        mGridViewData = errorData;
                        mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                        mGetDataIsRunning = false;
                    }
                });
            }
        } else {
            Log.e(TAG, "reqData exception mreqUrl is null");
        }
    }

    public boolean mGetDataIsRunning = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears whichever list mGridViewData references now, which may be the one handed over by
        // the last callback.
        mGridViewData.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
