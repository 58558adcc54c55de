/*
 * Hosts the search screen: a text box with a clear icon and a button that either searches or
 * cancels, above a two-page pager of hot words and search history. Tab labels and pager pages stay
 * in step both ways: clicking a label moves the pager, and swiping recolors the labels. onCreate
 * wires views, tabs, pager and listeners, then creates the shared history instance used by the
 * search button and both pages.
 */
package com.zenlalio.android.coolmall.search;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.FragmentDataAdapter;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;

public class SearchActivity extends FragmentActivity {

    /**
     * Index 0 is the hot-words tab and index 1 the history tab, matching the pager page numbers
     * that setCurTab receives.
     */
    private TextView[] mTextView = new TextView[2];
    private ImageView[] mImageView = new ImageView[2];
    private ViewPager mSearchViewPager;
    private ArrayList<Fragment> mSearchFragment;
    private static final String TAG = "FragmentActivity";
    private EditText mSearchEditText;
    private TextView mSearchExcute;
    private ImageView mDeleteIcon;
    private CycleLink mCycleLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_activity);
        initView();
        initTab();
        initViewPager();
        initEventListener();
        // Must stay in onCreate: later clicks call CycleLink.getInstance and use the result
        // without a null check.
        mCycleLink = CycleLink.createInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mSearchEditText = (EditText) findViewById(R.id.search_search_goods);
        mSearchExcute = (TextView) findViewById(R.id.search_search_execute);
        mTextView[0] = (TextView) findViewById(R.id.search_hot_recommend_channel);
        mTextView[1] = (TextView) findViewById(R.id.search_search_record_channel);
        mImageView[0] = (ImageView) findViewById(R.id.search_recommend_select);
        mImageView[1] = (ImageView) findViewById(R.id.search_record_select);
        mSearchViewPager = (ViewPager) findViewById(R.id.search_viewpager);
        mDeleteIcon = (ImageView) findViewById(R.id.search_delete_icon);
    }

    private void initTab() {
        // Channel codes 1 and 5 are what TabChannelListener maps to pages 0 and 1.
        mTextView[0].setOnClickListener(new TabChannelListener(1));
        mTextView[1].setOnClickListener(new TabChannelListener(5));
    }

    /**
     * Turns a channel code into a pager page; a code other than 1 or 5 makes the click do nothing.
     */
    public class TabChannelListener implements View.OnClickListener {
        private int index;

        public TabChannelListener(int channel) {
            this.index = channel;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 1:
                    mSearchViewPager.setCurrentItem(0);
                    break;
                case 5:
                    mSearchViewPager.setCurrentItem(1);
                    break;
            }
        }

    }

    private void initViewPager() {
        mSearchFragment = new ArrayList<Fragment>();
        // List order sets page order, so page 0 is hot words and page 1 is history, as the tab
        // arrays expect.
        mSearchFragment.add(SearchRecommendFragment.newInstance());
        mSearchFragment.add(SearchRecordFragment.newInstance());
        mSearchViewPager.setAdapter(new FragmentDataAdapter(getSupportFragmentManager(), mSearchFragment));
        mSearchViewPager.setCurrentItem(0);
        // Swipes reach setCurTab through this listener, keeping the label colors in step with the
        // page.
        mSearchViewPager.setOnPageChangeListener(new SearchPageChangeListener());
    }

    private class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            setCurTab(pos);
        }

    }

    private void initEventListener() {
        mSearchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the box clears the hint and shows the cancel label until text is typed.
                mSearchEditText.setHint("");
                mSearchExcute.setText(R.string.cancel);
            }

        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box's whole text rather than s. Any text shows the clear icon and the
                // search label, while empty text hides the icon and shows cancel again.
                if (!mSearchEditText.getText().toString().isEmpty()) {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                    mSearchExcute.setText(R.string.search_click);
                } else {
                    mDeleteIcon.setVisibility(View.INVISIBLE);
                    mSearchExcute.setText(R.string.cancel);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        mDeleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon and restores
                // the cancel label.
                mSearchEditText.getText().clear();
            }
        });

        mSearchExcute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchText = mSearchEditText.getText().toString();
                // Empty text makes the button act as cancel and closes the screen. Otherwise the
                // search opens in a web view and is added to the history. The query is appended to
                // the URL in encoded form.
                if (!searchText.isEmpty()) {
                    Util.openUrlChainByWebview(getBaseContext(), searchText,
                            "http://api.mall.example/api/search?keyword=" + Uri.encode(searchText));
                    CycleLink cycleLink = CycleLink.getInstance();
                    cycleLink.insert(searchText);
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Highlights the tab at pos in white with its marker shown and greys the rest; for pos 1 the
     * history label turns white and the hot-words marker hides.
     */
    private void setCurTab(int pos) {
        for (int i = 0; i < mTextView.length; i++) {
            if (pos == i) {
                mTextView[i].setTextColor(Color.parseColor("#ffffff"));
                mImageView[i].setVisibility(View.VISIBLE);
            } else {
                mTextView[i].setTextColor(Color.parseColor("#aaaaaa"));
                mImageView[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
