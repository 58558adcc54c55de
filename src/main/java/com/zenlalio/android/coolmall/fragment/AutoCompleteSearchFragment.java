/*
 * Fills a list under the search box with suggested words. updateSearchText records the text and,
 * once the list exists, clears it and asks AutoCompleteSearchTextData for words in an AsyncTask.
 * The answer replaces the list only if that text is still the current one. onCreateView builds the
 * list and then calls updateSearchText itself, so text set before the view existed is loaded too.
 */
package com.zenlalio.android.coolmall.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.AutoCompleteSearchTextData;

import java.util.ArrayList;
import java.util.List;

/**
 * The words the server suggests for the text typed in the search box (its "keyword" argument
 * first, then each updateSearchText). Tapping one searches for it, as if it were typed and
 * searched.
 */
public class AutoCompleteSearchFragment extends CoolMallBaseFragment {

    private ArrayAdapter<String> mAdapter;
    /**
     * Starts empty, so onCreateView falls back to the "keyword" argument until some text has been
     * set.
     */
    private String mSearchText = "";

    public static AutoCompleteSearchFragment newInstance() {
        return new AutoCompleteSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auto_complete_search_fragment_layout, container, false);
        ListView listView = (ListView) view.findViewById(R.id.auto_complete_search_listview);
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.auto_complete_search_text_item_layout,
                R.id.autoSearchTextView, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Relies on the host activity having the search box and the search button with
                // these ids.
                EditText searchBox = (EditText) getActivity().findViewById(R.id.search_search_goods);
                searchBox.setText(mAdapter.getItem(position));
                getActivity().findViewById(R.id.search_search_execute).performClick();
            }
        });
        // the text typed since the fragment was made, else the one it was made for
        if (TextUtils.isEmpty(mSearchText) && getArguments() != null) {
            mSearchText = getArguments().getString("keyword");
        }
        updateSearchText(mSearchText);
        return view;
    }

    public void updateSearchText(final String text) {
        mSearchText = text;
        // Before onCreateView there is no adapter: the text is only kept, and onCreateView loads
        // it later.
        if (mAdapter == null) {
            return;
        }
        // Cleared first so old words vanish at once; empty or null text leaves the list empty and
        // sends no request.
        mAdapter.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Runs on a background thread; the adapter's context is used only to build the
                // data reader.
                return new AutoCompleteSearchTextData(mAdapter.getContext()).requestData(text);
            }

            @Override
            protected void onPostExecute(List<String> words) {
                // a later text has its own request
                if (text.equals(mSearchText)) {
                    mAdapter.clear();
                    mAdapter.addAll(words);
                }
            }
        }.execute();
    }
}
