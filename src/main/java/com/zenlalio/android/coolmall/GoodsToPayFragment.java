/*
 * Shows payment channel groups in a pull-down list and reveals them a few groups at a time.
 * onCreateView binds the adapter to mPaymentRefreshDataMap and starts loadData(DID_LOAD_DATA). On
 * a worker thread, loadData fills mPaymentParseDataMap from the online request when a network is
 * connected, or else from cached JSON in preferences. It then posts a message whose what is the
 * load type to mUiRefreshHandler. The handler copies groups from mPaymentParseDataMap into
 * mPaymentRefreshDataMap up to mCurrentCount and notifies the adapter, so both maps and the
 * counter are shared between the worker and the handler.
 */
package com.zenlalio.android.coolmall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlalio.android.coolmall.bean.PaymentChannelItem;
import com.zenlalio.android.coolmall.data.OnlinePaymentChannelInfo;
import com.zenlalio.android.coolmall.data.PaymentChannelViewAdapter;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.view.PullDownView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsToPayFragment extends Fragment implements PullDownView.OnPullDownListener {

    private static final String TAG = "GoodsToPayFragment";

    private PullDownView mPullDownview;

    private ListView mListView;

    private PaymentChannelViewAdapter mPaymentViewAdapter;

    /**
     * These codes serve both as the loadData type and as the handler's message what; only
     * DID_LOAD_DATA makes loadData parse anything.
     */
    private static final int DID_LOAD_DATA = 0;

    private static final int DID_REFRESH_DATA = 1;

    private static final int DID_MORE_DATA = 2;

    /**
     * Number of extra groups revealed by each refresh or load-more step.
     */
    private static final int LOADCOUNT = 4;

    /**
     * Passed with REQUEST_PAGE to the online request; REQUEST_PAGE stays 0 in this class.
     */
    private static final int REQUEST_PAGE_SIZE = 12;

    /**
     * Keys are group indexes; the handler fills this map in place and then calls
     * notifyDataSetChanged on the adapter built over it.
     */
    private SparseArray<ArrayList<PaymentChannelItem>> mPaymentRefreshDataMap = new SparseArray<ArrayList<PaymentChannelItem>>();

    /**
     * Holds the full parsed set of groups; the worker thread assigns it and the handler reads it
     * to pick which groups to reveal.
     */
    private SparseArray<ArrayList<PaymentChannelItem>> mPaymentParseDataMap = new SparseArray<ArrayList<PaymentChannelItem>>();

    private SparseArray<ArrayList<PaymentChannelItem>> mOnlinePaymentParseDataMap;

    private SparseArray<ArrayList<PaymentChannelItem>> mLocalPaymentParseDataMap;

    /**
     * Count of groups revealed so far: 6 after the first load, then 4 more per refresh or more
     * step, and it is never reset.
     */
    private int mCurrentCount = 6;

    private int REQUEST_PAGE = 0;

    static GoodsToPayFragment newInstance(String mall) {
        GoodsToPayFragment f = new GoodsToPayFragment();

        // Supply the mall name as an argument.
        Bundle args = new Bundle();
        args.putString("mall", mall);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_channel, null);

        mPullDownview = (PullDownView)view.findViewById(R.id.goods_pay_view);
        mPullDownview.setOnPullDownListener(this);
        mListView = mPullDownview.getListView();
        mListView.setDivider(getResources().getDrawable(R.drawable.yl_mall_white_divider));
        // setPadding takes raw pixels, not dp.
        mListView.setPadding(8, 8, 8, 8);
        mListView.setClickable(false);
        mPaymentViewAdapter = new PaymentChannelViewAdapter(getActivity(), mPaymentRefreshDataMap);
        mListView.setAdapter(mPaymentViewAdapter);

        mPullDownview.enableAutoFetchMore(true, 1);

        loadData(DID_LOAD_DATA);

        return view;
    }

    /**
     * Runs on a new thread so the network request and JSON parsing stay off the calling thread,
     * then hands off to mUiRefreshHandler for the view updates.
     */
    private void loadData(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<ArrayList<PaymentChannelItem>> mPaymentParseDataMapTemp = new SparseArray<ArrayList<PaymentChannelItem>>();
                // Refresh and more skip this block and only post their message, so they reveal
                // groups already parsed by the first load rather than fetching new ones.
                if (type == 0) {
                    if (Util.isNetworkConnected(getActivity())) {
                        mOnlinePaymentParseDataMap = new SparseArray<ArrayList<PaymentChannelItem>>();
                        OnlinePaymentChannelInfo paymentInfo = new OnlinePaymentChannelInfo(
                                "https://mall.example/api/payment", REQUEST_PAGE,
                                REQUEST_PAGE_SIZE);
                        mOnlinePaymentParseDataMap = paymentInfo.getPaymentDataMap();
                        mPaymentParseDataMap = mOnlinePaymentParseDataMap;
                    } else {
                        // Offline: fall back to the payment channels cached in preferences
                        try {
                            String payInfoStr = CPreferenceManager.getInstance(getActivity()).getPreference(
                                    CPreferenceManager.Enum_CPushPreference.PAYMENT_CHANNEL_INFO);
                            JSONObject jsonObjOut = new JSONObject(payInfoStr);
                            mLocalPaymentParseDataMap = new SparseArray<ArrayList<PaymentChannelItem>>();
                            // When result is false, mPaymentParseDataMap keeps its previous value,
                            // which before any load is the empty map from its field initializer.
                            if (jsonObjOut.getBoolean("result") == true) {
                                JSONArray jsonArrayOut = jsonObjOut.getJSONArray("payment");
                                LogHelper.se(TAG, jsonArrayOut.toString());

                                int length = jsonArrayOut.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObjInner = jsonArrayOut.getJSONObject(i);
                                    ArrayList<PaymentChannelItem> mDataList = new ArrayList<PaymentChannelItem>();
                                    JSONArray jsonArrayInner = jsonObjInner.getJSONArray("tags");
                                    int lengthInner = jsonArrayInner.length();
                                    for (int j = 0; j < lengthInner; j++) {
                                        // The inner catch drops only the item that lacks a field
                                        // or has a wrong type; the rest of its group is kept.
                                        try {
                                        JSONObject jsonItem = jsonArrayInner.getJSONObject(j);

                                        PaymentChannelItem payItem = new PaymentChannelItem();

                                        payItem.mPaymentName = jsonItem.getString("name");
                                        payItem.mPaymentImageUrl = jsonItem.getString("img_url");
                                        payItem.mPaymentChainUrl = jsonItem.getString("url");
                                        payItem.mPaymentColorBk = jsonItem.getString("color");
                                        payItem.mPaymentPos = jsonItem.getInt("sort");
                                        payItem.mPaymentId = jsonItem.getString("identity");
                                        payItem.mPaymentLabel = jsonItem.getString("catetype");

                                        mDataList.add(payItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    int mDataListLength = mDataList.size();
                                    LogHelper.si(TAG, "mDataListLength = " + mDataListLength);
                                    // Key i is the group's position in the "payment" array, so
                                    // keys run contiguously from 0, and a group whose items all
                                    // failed is still stored as an empty list.
                                    mLocalPaymentParseDataMap.put(i, mDataList);
                                }
                                mPaymentParseDataMap = mLocalPaymentParseDataMap;
                            }
                        } catch (JSONException e) {
                            // If the cached string does not parse, or "payment" or "tags" is
                            // missing, the map from any earlier load stays in use.
                            e.printStackTrace();
                        }
                    }

                    int size = mPaymentParseDataMap.size();
                    LogHelper.si(TAG, "size = " + size);
                    // Copies by index 0 to size-1, which matches the contiguous keys the offline
                    // parse produces.
                    for (int i = 0; i < size; i++) {
                        mPaymentParseDataMapTemp.put(i, mPaymentParseDataMap.get(i));
                    }
                }
                Message msg = null;
                switch (type) {
                case DID_LOAD_DATA:
                    msg = mUiRefreshHandler.obtainMessage(DID_LOAD_DATA);
                    break;
                case DID_REFRESH_DATA:
                    msg = mUiRefreshHandler.obtainMessage(DID_REFRESH_DATA);
                    break;
                case DID_MORE_DATA:
                    msg = mUiRefreshHandler.obtainMessage(DID_MORE_DATA);
                    break;
                default:
                    break;
                }

                // sendToTarget queues the message, so handleMessage runs later on the handler's
                // looper thread rather than on this worker.
                msg.obj = mPaymentParseDataMapTemp;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where every view update below happens.
     */
    private Handler mUiRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            LogHelper.si(TAG, "type = " + type);
            switch (type) {
            case DID_LOAD_DATA:
                if (null != mPaymentParseDataMap) {
                    // SparseArray.get returns null for an absent key, so with only 4 groups, keys
                    // 4 and 5 are stored as null.
                    for (int i = 0; i < mCurrentCount; i++) {
                        mPaymentRefreshDataMap.put(i, mPaymentParseDataMap.get(i));
                    }
                }
                mPaymentViewAdapter.notifyDataSetChanged();

                mPullDownview.notifyDidLoad();
                break;
            case DID_REFRESH_DATA:
                // mCurrentCount grows even when nothing is copied. With 6 shown, it becomes 10;
                // with 12 groups, keys 6 to 9 are copied. The next step makes it 14 and copies keys
                // 10 and 11; once every group is shown, the toast says so.
                mCurrentCount += LOADCOUNT;
                int size = mPaymentParseDataMap.size();

                if (mCurrentCount - LOADCOUNT >= size) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.hint_load_complete),
                            Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = mCurrentCount - LOADCOUNT; i < Math.min(mCurrentCount, size); i++) {
                        mPaymentRefreshDataMap.put(i, mPaymentParseDataMap.get(i));
                    }
                }

                mPaymentViewAdapter.notifyDataSetChanged();

                mPullDownview.notifyDidRefresh();
                break;
            case DID_MORE_DATA:
                // Same slicing as refresh but with no toast: with 12 groups, a count of 14 copies
                // keys 10 and 11, and at 18 the test 14 >= 12 copies nothing.
                mCurrentCount += LOADCOUNT;
                int size1 = mPaymentParseDataMap.size();

                if (mCurrentCount - LOADCOUNT >= size1) {
                } else {
                    for (int i = mCurrentCount - LOADCOUNT; i < Math.min(mCurrentCount, size1); i++) {
                        mPaymentRefreshDataMap.put(i, mPaymentParseDataMap.get(i));
                    }
                }

                mPaymentViewAdapter.notifyDataSetChanged();
                mPullDownview.notifyDidMore();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // loadData starts its own worker thread, so this thread only launches it; the adapter
        // update still arrives through mUiRefreshHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData(DID_REFRESH_DATA);
            }
        }).start();
    }

    @Override
    public void onMore() {
        // As with refresh, no data is fetched here; the DID_MORE_DATA message only reveals the
        // next LOADCOUNT parsed groups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData(DID_MORE_DATA);
            }
        }).start();
    }

    /**
     * These lifecycle overrides only log and then defer to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    public void onStart() {
        Log.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        super.onDestroy();
    }
}
