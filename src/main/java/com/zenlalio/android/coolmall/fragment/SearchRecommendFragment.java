/*
 * Shows a set of hot search words and opens a search for whichever word the user taps.
 * onCreateView binds the views and starts an asynchronous hot-word load through HotWordsModel. On
 * success the list is kept in products and MSG_REFRESH_VIEW is posted to mHandler, which feeds the
 * words, six colors and six speed pairs into the LabelView and installs its click listener. A tap
 * records the word in the CycleLink history, refreshes SearchRecordFragment's static adapter when
 * it exists, and reports the search to EventTracker and StatisReporter. The two inner adapters
 * render the same kind of word list, one as numbered clickable rows and one as plain text cells.
 */
package com.zenlalio.android.coolmall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.a_2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.activity.SearchResultActivity;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.model.HotWordsModel;
import com.zenlalio.android.coolmall.search.CycleLink;
import com.zenlalio.android.coolmall.search.SearchRecordFragment;
import com.zenlalio.android.coolmall.util.DeviceInfo;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.util.UrlUtil;
import com.zenlalio.android.coolmall.view.LabelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ParserError")
public class SearchRecommendFragment extends CoolMallBaseFragment {

    /**
     * The only message mHandler handles; it means the word list in products is ready to be pushed
     * into the label view.
     */
    private static final int MSG_REFRESH_VIEW = 0;
    public static String TAG = "SearchRecommendFragment";
    private CustomListView mCustomListView;
    RecommendCustomAdapter mRecommendCustomAdapter;
    private TextView mHotWordsTitleTv;
    LabelView labelView;
    /**
     * Stays null until the first successful load. It is written by the load callback and read
     * later by the handler and by the label click listener, which indexes it with the tapped
     * label's position.
     */
    private ArrayList<String> products = null;

    private int mScreenHeight;

    public SearchRecommendFragment() {
    }

    @Override
    public void onDestroy() {
        // Drops any pending MSG_REFRESH_VIEW, so a load that completes after destruction does not
        // reach labelView through the handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static SearchRecommendFragment newInstance() {
        SearchRecommendFragment fragment = new SearchRecommendFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated with no parent, so it is not attached here; the fragment manager
        // attaches the returned view.
        View view = inflater.inflate(R.layout.search_recommend_layout, null);

        labelView = (LabelView) view.findViewById(R.id.top_recommmend_labelView);
        mHotWordsTitleTv = (TextView) view.findViewById(R.id.fragment_name);
        // Runs after both views are bound because the refresh message handled later reads
        // labelView and mHotWordsTitleTv.
        getData();
        return view;
    }

    private void getData() {
        // Whatever thread this callback runs on, the view update is posted through mHandler, so it
        // runs on the Looper of the thread that created the fragment.
        HotWordsModel.loadHotWords(new HotWordsModel.HotWordsCallback() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                products = list;
                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }

            // A failed load leaves products null and posts nothing, so the label view keeps no
            // labels and nothing retries the load.
            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    /**
     * List adapter that shows one row per word with its 1-based rank and opens a
     * SearchResultActivity search when the row is tapped.
     */
    class RecommendBaseAdapter extends BaseAdapter {

        private ArrayList<String> mProductList;

        public RecommendBaseAdapter(ArrayList<String> mFavorableList) {
            mProductList = mFavorableList;
        }

        public ArrayList<String> getProductList() {
            return mProductList;
        }

        @Override
        public int getCount() {
            // Null-safe count. getItem and getView index the list directly, so they depend on
            // being called only for positions below this count.
            return mProductList != null ? mProductList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return mProductList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // View-holder pattern: the child views are looked up once per inflated row, stored
            // with setTag, and reused when the row is recycled.
            HotWordsHolder hotWordsHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.search_recommend_item, null);
                hotWordsHolder = new HotWordsHolder();
                hotWordsHolder.parentView = convertView
                        .findViewById(R.id.top_recommmend_item_layout);
                hotWordsHolder.name = (TextView) convertView.findViewById(R.id.recommmend_name);
                hotWordsHolder.number = (TextView) convertView.findViewById(R.id.recommmend_number);

                convertView.setTag(hotWordsHolder);
            } else {
                hotWordsHolder = (HotWordsHolder) convertView.getTag();
            }
            hotWordsHolder.name.setText(mProductList.get(position));
            // Rank is the position plus one, so the first word (position 0) shows "1" and the
            // fifth shows "5".
            hotWordsHolder.number.setText(String.valueOf(position + 1));
            // The listener is replaced on every bind and captures the final position, so a
            // recycled row always opens the word it currently displays.
            hotWordsHolder.parentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    CoolMallLog.info(TAG, "hotWordsHolder.linearLayout onClick postion = "
                            + position);
                    // The push client id comes from multi-process shared preferences. When it is
                    // absent the empty default leaves "clientid=" with no value in the URL.
                    String pushClientId = getActivity().getSharedPreferences("coolpush_preferences",
                            Context.MODE_MULTI_PROCESS).getString("clientId", "");
                    String uid = DeviceInfo.getDeviceId(getActivity(), "");
                    String baseUrl = InitDataInfo.getInstance(getActivity()).getSearchUrl();

                    // Parameters are joined with '&', so the search URL from InitDataInfo is
                    // expected to already carry a query string. Only the keyword is URL-encoded;
                    // the client id and device id are appended as they are.
                    String url = baseUrl + "&keyword="
                            + UrlUtil.encode(mProductList.get(position)) + "&ver=3.0&clientid="
                            + pushClientId + "&uid=" + uid;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchResultActivity.class);
                    intent.putExtra("title", mProductList.get(position));

                    intent.putExtra("url", url);
                    intent.putExtra("from", "search");
                    startActivity(intent);
                    // The word goes into the CycleLink history after the activity starts. The
                    // static adapter of SearchRecordFragment is null when that fragment has not
                    // built it, hence the guard before notifying it.
                    CycleLink.getInstance().insert(mProductList.get(position));

                    if (SearchRecordFragment.mRecordBaseAdapter != null) {
                        SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
                    }

                    // Uses the same keywords/searchType pair as the label-view click, so both
                    // entry points are tracked under one search type. StatisReporter gets
                    // "hotwords" as the source.
                    Map<String, String> keywordMap = new HashMap<String, String>();
                    keywordMap.put("keywords", mProductList.get(position));
                    keywordMap.put("searchType", "serchRecommend");
                    EventTracker.trackEvent("search", keywordMap);
                    StatisReporter.reportSearch(mProductList.get(position), "hotwords");
                    // Closes the trace opened by onClickEventEnter at the top of onClick; an
                    // exception thrown in between would skip this call.
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Encodes str with the platform default charset and decodes those bytes as newCharset. A null
     * input returns null, and an unknown charset name throws UnsupportedEncodingException.
     */
    public String changeCharset(String str, String newCharset)
            throws UnsupportedEncodingException {
        if (str != null) {
            byte[] bs = str.getBytes();
            return new String(bs, newCharset);
        }
        return null;
    }

    /**
     * Cached child views of one search_recommend_item row; parentView is the clickable area.
     */
    class HotWordsHolder {
        TextView name;
        TextView number;

        View parentView;
    }

    class ViewHolder {
        TextView nameTv;
    }

    /**
     * Adapter that renders each word as a single text cell; unlike RecommendBaseAdapter it
     * attaches no click handling.
     */
    class RecommendCustomAdapter extends a_2 {
        private Context context;
        private LayoutInflater inflater;
        private List<String> list;

        public RecommendCustomAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Null-safe like getCount. getView still indexes list directly, relying on getCount
            // having returned a nonzero size.
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (View) inflater.inflate(R.layout.hotwords_sexangle_item_layout, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.hotword_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = (String) list.get(position);
            holder.nameTv.setText(name);
            return convertView;
        }
    }

    /**
     * Created when the fragment instance is constructed. onDestroy clears its queue so posted
     * refreshes stop once the fragment is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_REFRESH_VIEW:
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mHotWordsTitleTv.getLayoutParams();

                if(products != null) {
                    // setLabels takes an array, so the list is copied in order; three words give a
                    // three-element array with the same order.
                    String[] str = new String[products.size()];
                    for (int i = 0; i < products.size(); i++) {
                        str[i] = products.get(i);
                    }
                    labelView.setLabels(str);
                    // Six colors and six {x, y} speed pairs are handed to LabelView; how they are
                    // assigned to individual labels is decided inside LabelView.
                    labelView
                            .setColorSchema(new int[] { 0xaaffff99, 0xaa99ccff, 0xaaff99cc,
                                    0xaaff6666, 0xaa339999, 0xaaccff00 });
                    labelView.setSpeeds(new int[][] { { 1, 2 }, { 1, 1 }, { 2, 1 }, { 2, 3 },
                            { 4, 1 }, { 1, 5 } });
                    if(products != null) {
                        LabelView.OnLabelItemClickListener itemClickListener = new LabelView.OnLabelItemClickListener() {

                            @Override
                            public void onItemClick(final int postion, final String text) {
                                CoolMallLog.info(TAG,
                                        "hotWordsHolder.linearLayout onClick postion = "
                                                + postion);
                                String pushClientId = getActivity().getSharedPreferences(
                                        "coolpush_preferences", Context.MODE_MULTI_PROCESS)
                                        .getString("clientId", "");
                                String uid = DeviceInfo.getDeviceId(getActivity(), "");
                                String baseUrl = InitDataInfo.getInstance(getActivity())
                                        .getSearchUrl();

                                // Unlike the list rows, this URL is a fixed search address plus
                                // the encoded keyword. The page is opened through
                                // NetworkUtils.openSearchPage with TAG and "search" rather than by
                                // a direct SearchResultActivity intent.
                                String url = "http://re.m.taobao.com/tssearch?refpid=YOUR_REFPID&keyword="
                                        + UrlUtil.encode(products.get(postion));

                                NetworkUtils.openSearchPage(getActivity(), products.get(postion), url,
                                        TAG, "search", null);

                                // Same history update and SearchRecordFragment refresh as a
                                // list-row tap, so either entry point shows the word in the search
                                // record list.
                                CycleLink.getInstance().insert(products.get(postion));
                                if (SearchRecordFragment.mRecordBaseAdapter != null) {
                                    SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
                                }

                                Map<String, String> keywordMap = new HashMap<String, String>();
                                keywordMap.put("keywords", products.get(postion));
                                keywordMap.put("searchType", "serchRecommend");
                                EventTracker.trackEvent("search", keywordMap);

                                StatisReporter.reportSearch(products.get(postion), "hotwords");
                            }
                        };
                        labelView.setOnLabelItemClickListener(itemClickListener);
                    }
                }

                break;
            }
        }
    };
}
