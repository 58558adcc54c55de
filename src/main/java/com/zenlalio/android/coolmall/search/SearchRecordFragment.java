/*
 * Shows the search history page, reading the shared CycleLink list directly so the newest entries
 * come first. Its adapter is kept in a static field so other pages can tell it to redraw after
 * they add a search.
 */
package com.zenlalio.android.coolmall.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.Util;

public class SearchRecordFragment extends Fragment {

    public static SearchRecordFragment newInstance() {
        SearchRecordFragment recordFragment = new SearchRecordFragment();
        return recordFragment;
    }

    /**
     * Replaced on each onCreateView and null before the first one; callers check for null first.
     */
    public static RecordBaseAdapter mRecordBaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_record_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.search_record_listview);
        mRecordBaseAdapter = new RecordBaseAdapter();
        listView.setAdapter(mRecordBaseAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Destroying this page also closes the whole search activity.
        getActivity().finish();
        super.onDestroy();
    }

    public class RecordBaseAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows and reassigned on each getView.
         */
        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            // The row count follows the static list, so changes show after notifyDataSetChanged.
            return CycleLink.records.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_record_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.search_record_item_layout);
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.search_record_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // requery returns null past the end, which leaves the row text empty.
            viewHolder.mTextView.setText(CycleLink.pThis.requery(position));
            viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a record searches it again, and insert moves it to the front of the
                    // history; for example, tapping row 2 of [a, b, c] gives [c, a, b].
                    Util.openUrlChainByWebview(getActivity(), CycleLink.pThis.requery(position),
                            "http://api.mall.example/api/search?keyword=" + Uri.encode(CycleLink.pThis.requery(position)));
                    String searchItem = CycleLink.pThis.requery(position);
                    CycleLink cycleLink = CycleLink.getInstance();
                    cycleLink.insert(searchItem);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
            LinearLayout mLinearLayout;

        }

    }
}
