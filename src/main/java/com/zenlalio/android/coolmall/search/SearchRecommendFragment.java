/*
 * Shows the hot search words as a numbered list on the first page of the search screen. Each time
 * the view is built, a background task checks the network, fetches the words through
 * RealtimeHotWords and fills the list once the result is back on the main thread. Tapping a word
 * opens the search in a web view, adds it to the shared history and refreshes the history page if
 * that page exists.
 */
package com.zenlalio.android.coolmall.search;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

// topsearch fragment about popular product recommend of search activity
@SuppressLint("ParserError")
public class SearchRecommendFragment extends Fragment {

    /**
     * Set only after a non-empty download, then handed to the adapter.
     */
    private ArrayList<String> products = null;
    public static String TAG = "SearchRecommendFragment";
    private ListView mListView;
    private RealtimeHotWords mRealtimeHotWords;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    static SearchRecommendFragment newInstance() {
        SearchRecommendFragment popularSearchFragment = new SearchRecommendFragment();
        return popularSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_recommend_layout, null);

        mListView = (ListView) view.findViewById(R.id.top_recommmend_layout);
        // Runs once per view creation, so returning to this page after its view was torn down
        // fetches the words again.
        RealtimeHotsAsyncTask mRealtimeHotsAsyncTask = new SearchRecommendFragment.RealtimeHotsAsyncTask();
        mRealtimeHotsAsyncTask.execute();

        return view;

    }


    public class RealtimeHotsAsyncTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            // When offline, returns null instead of touching the network; onPostExecute then
            // leaves the list without an adapter.
            if (Util.isNetworkConnected(getActivity())) {
                mRealtimeHotWords = new RealtimeHotWords();
                return mRealtimeHotWords.getHotWords();
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Null and empty results are both skipped, so a failed or empty download leaves the
            // list as it was.
            if (result != null && result.size() != 0) {
                products = result;
                mListView.setAdapter(new RecommendBaseAdapter(products));
                Log.v(TAG, "products" + products.size());
                for (int i = 0; i < products.size(); i++) {
                    Log.v(TAG, "item" + products.get(i));
                }
                super.onPostExecute(result);
            }

        }
    }

    /**
     * Encodes str with the platform default charset and decodes those bytes as newCharset. Null in
     * gives null out, and an unknown charset name throws.
     */
    public String changeCharset(String str, String newCharset) throws UnsupportedEncodingException  {
        if (str != null) {
            byte[] bs = str.getBytes();
            return new String(bs, newCharset);   //用新的字符编码生成字符串
        }
        return null;
    }

    /**
     * Binds the given word list, keeping the reference it was handed.
     */
    class RecommendBaseAdapter extends BaseAdapter {

        private ArrayList<String> mProductList;

        public RecommendBaseAdapter(ArrayList<String> productList) {
            mProductList = productList;
        }

        public ArrayList<String> getProductList() {
            return mProductList;
        }

        @Override
        public int getCount() {
            if (mProductList != null) {
                return mProductList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int pos) {
            return mProductList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LogHelper.sv(TAG, "pos" + position);
            HotWordsHolder hotWordsHolder;
            // Inflates and caches the row views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.search_recommend_item, null);
                hotWordsHolder = new HotWordsHolder();
                hotWordsHolder.linearLayout = (LinearLayout) view.findViewById(R.id.top_recommmend_item_layout);
                hotWordsHolder.name = (TextView) view.findViewById(R.id.recommmend_name);
                hotWordsHolder.number = (TextView) view.findViewById(R.id.recommmend_number);
                view.setTag(hotWordsHolder);
            } else {
                hotWordsHolder = (HotWordsHolder) view.getTag();
            }
            hotWordsHolder.name.setText(mProductList.get(position));
            // The rank shown is one-based: position 0 shows 1.
            hotWordsHolder.number.setText(String.valueOf(position + 1));

            // A new listener is set on each bind so that a recycled row acts on its current
            // position.
            hotWordsHolder.linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Util.openUrlChainByWebview(getActivity(), mProductList.get(position),
                            "http://api.mall.example/api/search?keyword=" + Uri.encode(mProductList.get(position)));
                    CycleLink cycleLink = CycleLink.getInstance();
                    cycleLink.insert(mProductList.get(position));
                    // The history page's adapter is static and stays null until that page has
                    // built its view, hence the check.
                    if (SearchRecordFragment.mRecordBaseAdapter != null) {
                        SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
                    }
                }
            });
            return view;
        }
    }

    class HotWordsHolder {
        TextView name;
        TextView number;
        LinearLayout linearLayout;
    }

}
