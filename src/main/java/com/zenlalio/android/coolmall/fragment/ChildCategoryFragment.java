/*
 * Shows a parent's child categories as a three-column grid. load reads them with
 * ChildCategoryDataInfo on a background thread. It then flattens them into mCells, giving each
 * group of children with the same mHeaderName a header row of its own. The adapter draws each cell
 * by its kind, and only category cells take taps. A tap opens either a web page through
 * NetworkUtils or SearchResultActivity with the category's name and URL.
 */
package com.zenlalio.android.coolmall.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.SearchResultActivity;
import com.zenlalio.android.coolmall.data.ChildCategoryDataInfo;
import com.zenlalio.android.coolmall.mode.ChildCategoryItemBean;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The child categories of one parent (its "childCategoryUrl" argument, read by
 * ChildCategoryDataInfo) in a grid, each group under a row with its tag name. A tap opens the
 * goods list of the category, or its page when it is of type "web".
 */
public class ChildCategoryFragment extends CoolMallBaseFragment {

    /**
     * Used both for the grid's column count and for the padding in padRow, so header rows line up
     * only while the two agree.
     */
    private static final int COLUMNS = 3;

    /** Grid cells: a group's name (String) on a row of its own, a category, or an empty cell (null). */
    private final List<Object> mCells = new ArrayList<Object>();
    private ChildAdapter mAdapter;

    public static ChildCategoryFragment newInstance(Bundle args) {
        ChildCategoryFragment fragment = new ChildCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_layout, container, false);
        GridView grid = (GridView) view.findViewById(R.id.child_category_grid_view);
        grid.setNumColumns(COLUMNS);
        mAdapter = new ChildAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                if (mCells.get(position) instanceof ChildCategoryItemBean) {
                    open((ChildCategoryItemBean) mCells.get(position));
                }
            }
        });
        // Loads as soon as the view is made; the fragment must have been given arguments holding
        // "childCategoryUrl", as newInstance does.
        load(getArguments().getString("childCategoryUrl"));
        return view;
    }

    private void load(final String url) {
        final ChildCategoryDataInfo dataInfo = new ChildCategoryDataInfo(getActivity().getApplicationContext());
        new AsyncTask<Void, Void, List<ChildCategoryItemBean>>() {
            @Override
            protected List<ChildCategoryItemBean> doInBackground(Void... params) {
                // requestData fills the reader, and getCategoryItems then returns what it read;
                // both run off the main thread.
                dataInfo.requestData(url);
                return dataInfo.getCategoryItems();
            }

            @Override
            protected void onPostExecute(List<ChildCategoryItemBean> children) {
                // Rebuilt from scratch on each load. Example with group A of four children, then
                // group B: "A" takes cell 0 and padding fills 1 and 2. A's children fill 3 to 6.
                // padRow pads 7 and 8. "B" takes cell 9, padding fills 10 and 11, and B's children
                // start at 12.
                mCells.clear();
                String group = null;
                for (ChildCategoryItemBean child : children) {
                    // group starts null, so the first child always opens a group; children of one
                    // name must be adjacent, or that name gets a second header.
                    if (!child.mHeaderName.equals(group)) {
                        group = child.mHeaderName;
                        padRow();
                        mCells.add(group);
                        padRow();
                    }
                    mCells.add(child);
                }
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void padRow() {
        // Adds null cells until the count is a multiple of COLUMNS, e.g. 7 cells become 9; an
        // empty list gets nothing.
        while (mCells.size() % COLUMNS != 0) {
            mCells.add(null);
        }
    }

    private void open(ChildCategoryItemBean child) {
        // Only the exact type "web" opens a page; any other type, null included, opens the goods
        // list.
        if ("web".equals(child.type)) {
            NetworkUtils.openWebPage(getActivity(), child.name, child.url, "category", null, null);
            return;
        }
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("title", child.name);
        intent.putExtra("url", child.url);
        intent.putExtra("from", "category");
        startActivity(intent);
    }

    private class ChildAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            return mCells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two kinds of row view, so a recycled convertView always comes from the same layout
            // as the cell being drawn.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mCells.get(position) instanceof ChildCategoryItemBean ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and padding cells are disabled, so only category cells respond to taps.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object cell = mCells.get(position);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (cell instanceof ChildCategoryItemBean) {
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.child_category_item_layout, parent, false);
                ChildCategoryItemBean child = (ChildCategoryItemBean) cell;
                ((TextView) view.findViewById(R.id.item_name)).setText(child.name);
                ImageLoader.getInstance().displayImage(child.image_url, (ImageView) view.findViewById(R.id.item_image));
                return view;
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.child_category_item_header_layout, parent, false);
            ((TextView) view.findViewById(R.id.header_tv)).setText(cell == null ? "" : (String) cell);
            return view;
        }
    }
}
