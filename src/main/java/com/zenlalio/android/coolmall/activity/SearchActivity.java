/*
 * Lets the user type or pick a search keyword, fetches the first page of results in the
 * background, then either opens SearchResultActivity or shows recommendations when nothing
 * matched. Below the search box, one of three fragments (hot recommend, search record,
 * auto-complete) is shown in a shared container. Each fragment is created on first use, kept in
 * mFragmentMap and afterwards only hidden or shown. currentFragmentType and lastFragmentType are
 * shared state: after start-up, each switch copies current into last, sets the new current and
 * then calls showFragment, which reads both fields. goSearchResultActivity stores the keyword in
 * keyWordsString, and ContentTask.onPostExecute reads it when the response arrives.
 */
package com.zenlalio.android.coolmall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.RecommendListViewAdapter;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.data.ListItemInfo;
import com.zenlalio.android.coolmall.fragment.AutoCompleteSearchFragment;
import com.zenlalio.android.coolmall.data.FragmentDataAdapter;
import com.zenlalio.android.coolmall.fragment.SearchRecommendFragment;
import com.zenlalio.android.coolmall.search.SearchRecordFragment;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.Base64;
import com.zenlalio.android.coolmall.search.CycleLink;
import com.zenlalio.android.coolmall.util.UserInfoPreference;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends CoolMallBaseActivity{
    
    private static final String TAG = "FragmentActivity";
    private EditText mSearchEditText; //search edittext
    private TextView mSearchExcute; // search start btn
    private ImageView mDeleteIcon; // search delete icon
    private View mTitleContainer ; // search title layout
    private ViewPager mSearchViewPager ;
    private ArrayList<Fragment> mSearchFragment ;
    /**
     * Fragments below the search box, keyed by FRAGMENT_TYPE_* value; a present key means that
     * fragment has already been added to fragment_parent_view.
     */
    private Map<Integer,Fragment> mFragmentMap ;
    /**
     * Keyword from the launching intent's "keyword" extra; it is shown as the hint so that tapping
     * search with an empty box searches it.
     */
    private String mDefaultKeyword ;
    private LinearLayout loadingLayout ;
    private LinearLayout nosearchGoodsTextView;
    private Context mContext;
    private ListView listView;
    public RecommendListViewAdapter mRecommendAdapter;
    /**
     * Latest search request; each search replaces it with a new task, so only the newest one can
     * be cancelled from here.
     */
    private ContentTask task;
    private CycleLink mCycleLink;
    private RelativeLayout recordLayout;
    /**
     * Passed to ContentTask, which only logs it.
     */
    private final static int ADD_ITEM_CONTAINER_TYPE_REFRESH_MORE = 1;
    private final static int ADD_ITEM_CONTAINER_TYPE_LOAD_MORE = 2;
	private String mSearchUrl ;
    private final int FRAGMENT_TYPE_HOT_RECOMMEND = 0;
    private final int FRAGMENT_TYPE_SEARCH_RECORD = 1;
    private final int FRAGMENT_TYPE_AUTO_COMPLETE = 2;
    /**
     * The fragment shown now; lastFragmentType is the one showFragment hides on the next switch.
     */
    private int currentFragmentType;
	private TextView[] mTextView = new TextView[2];
	private ImageView[] mImageView = new ImageView[2];
	private int lastFragmentType = 0;
	private boolean isHaveAddRecordFragment = false;
	private boolean isHaveAddRecommendFragment = false;
	/**
	 * Keyword of the latest search; onPostExecute reads it to save history and build the result
	 * screen's URL, so it must be set before the task starts.
	 */
	private String keyWordsString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitleView(R.layout.search_activity_title_layout);
        setBaseContentView(R.layout.search_activity_layout);
        mContext = this.getBaseContext();
        // initData must run first because it creates mFragmentMap, which initFragment needs;
        // initView fills the views that initTab and initEventListener use.
        initData();
        initView();
        initTab();
        initFragment();
        initEventListener();
        mCycleLink = CycleLink.createInstance();
        // Created but never executed, so its status is PENDING and the first search takes the
        // not-running branch in goSearchResultActivity.
        task = new ContentTask(this.getApplicationContext(), ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result
			// touches this destroyed activity's views.
			task.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initData() {
        mFragmentMap = new HashMap<Integer,Fragment>();
        Context mContext = this.getApplicationContext();
        InitDataInfo initDataInfo = InitDataInfo.getInstance(mContext);
        mSearchUrl = initDataInfo.getSearchUrl();
    }
	
	private void initView() {
		initTitleView();
		mTextView[0] = (TextView) findViewById(R.id.search_hot_recommend_channel);
		mTextView[1] = (TextView) findViewById(R.id.search_search_record_channel);
		mImageView[0] = (ImageView) findViewById(R.id.search_recommend_select);
	    mImageView[1] = (ImageView) findViewById(R.id.search_record_select);
        mSearchViewPager = (ViewPager) findViewById(R.id.search_viewpager);
        nosearchGoodsTextView = (LinearLayout) findViewById(R.id.no_search_textview_layout);
        nosearchGoodsTextView.setVisibility(View.GONE);
        recordLayout = (RelativeLayout) findViewById(R.id.fragment_parent_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_search_layout);
        loadingLayout.setVisibility(View.GONE);
        listView = (ListView)findViewById(R.id.search_record_listview);
    }
	
	private void initTitleView() {
		mTitleContainer = findTitleContainer();
        if (mTitleContainer != null) {
            mSearchEditText = (EditText) mTitleContainer.findViewById(R.id.search_search_goods);
            mSearchExcute = (TextView) mTitleContainer.findViewById(R.id.search_search_execute);
            mDeleteIcon = (ImageView) mTitleContainer.findViewById(R.id.search_delete_icon);
            mDefaultKeyword = getIntent().getStringExtra("keyword");
            // The intent keyword becomes only the hint; the text stays empty, so the search
            // button's empty-text branch picks it up.
            if (mDefaultKeyword != null && !TextUtils.isEmpty(mDefaultKeyword)) {
            	mSearchEditText.setHint(mDefaultKeyword);
            }
        }
	}
	
	private void initTab() {
		// The numbers 1 and 5 are only matched in TabChannelListener, which maps them to pager
		// pages 0 and 1.
		mTextView[0].setOnClickListener(new TabChannelListener(1));
	    mTextView[1].setOnClickListener(new TabChannelListener(5));
	}
	
	private void initViewPager() {
        mSearchFragment = new ArrayList<Fragment>();
        mSearchFragment.add(SearchRecordFragment.newInstance());
        mSearchFragment.add(SearchRecommendFragment.newInstance());
        mSearchViewPager.setAdapter(new FragmentDataAdapter(getSupportFragmentManager(), mSearchFragment));
        mSearchViewPager.setCurrentItem(0);
        mSearchViewPager.setOnPageChangeListener(new SearchPageChangeListener());
    }
	
	private void initFragment() {
		// lastFragmentType is still 0 and mFragmentMap is empty here, so showFragment takes its
		// add-only path for the hot recommend fragment.
		currentFragmentType = FRAGMENT_TYPE_HOT_RECOMMEND;
		showFragment(currentFragmentType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the box still holds text on return, clearing it fires the text watcher's empty
		// branch, which switches to the search record fragment.
		mSearchEditText.getText().clear();
	}
	
	private void initEventListener(){
		mSearchEditText.setFocusable(true);
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty box switches to the search record list. Clearing the hint also
				// means the search button can no longer fall back to the intent keyword.
				if (mSearchEditText.getText().toString().isEmpty()) {
					mSearchEditText.setFocusable(true);
					mSearchEditText.setFocusableInTouchMode(true);
					mSearchEditText.requestFocus();
					mSearchEditText.setCursorVisible(true);
					mSearchEditText.setHint("");
					mSearchExcute.setText(getString(R.string.cancel));
					lastFragmentType = currentFragmentType;
					currentFragmentType =   FRAGMENT_TYPE_SEARCH_RECORD;
					showFragment(currentFragmentType);
				}
			}
		});
        
        mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchText = mSearchEditText.getText().toString();
				// Non-empty text: the auto-complete fragment gets the first text through its
				// arguments when it is created, and then through updateSearchText on every change.
				// Example: typing "a" creates it with keyword "a" and calls updateSearchText("a");
				// typing "b" next calls updateSearchText("ab").
				if(searchText != null && !searchText.isEmpty()){
					mDeleteIcon.setVisibility(View.VISIBLE);
					mSearchExcute.setText(R.string.search);
					if(currentFragmentType != FRAGMENT_TYPE_AUTO_COMPLETE){
						lastFragmentType = currentFragmentType;
						currentFragmentType = FRAGMENT_TYPE_AUTO_COMPLETE;
						Bundle data = new Bundle();
						data.putString("keyword", searchText);
						showFragment(currentFragmentType,data);
					}
					AutoCompleteSearchFragment fragment = (AutoCompleteSearchFragment)mFragmentMap.get(FRAGMENT_TYPE_AUTO_COMPLETE);
					if(fragment != null){
						fragment.updateSearchText(searchText);
					}
				}else{
					mDeleteIcon.setVisibility(View.INVISIBLE);
					mSearchExcute.setText(R.string.cancel);
					// Empty text: switch back to the search record fragment once and hand the
					// auto-complete fragment an empty string.
					if(currentFragmentType != FRAGMENT_TYPE_SEARCH_RECORD){
						lastFragmentType = currentFragmentType;
						currentFragmentType = FRAGMENT_TYPE_SEARCH_RECORD;
						showFragment(currentFragmentType);
						AutoCompleteSearchFragment fragment = (AutoCompleteSearchFragment)mFragmentMap.get(FRAGMENT_TYPE_AUTO_COMPLETE);
						if(fragment != null){
							fragment.updateSearchText("");
						}
					}
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
        	
        });
        
        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher, which hides this icon and returns to the
				// search record fragment.
				mSearchEditText.getText().clear();
			}
        });
        
        // 搜索按钮监听
        mSearchExcute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The button doubles as cancel: the watcher and the box's click listener label it
            	// search when there is text and cancel otherwise.
            	String searchText = mSearchEditText.getText().toString();
            	if(searchText != null && !searchText.isEmpty()){
            		ViewUtil.hideInputMethod(SearchActivity.this, mSearchEditText);
            		goSearchResultActivity(searchText);
            	}else{
                    String hint = mSearchEditText.getHint().toString();
                    // Falls back to the hint only when it differs from the default
                    // search_hint_name text. Example: launched with keyword "shoes", the box is
                    // empty and the hint is "shoes", so a tap searches "shoes"; after tapping the
                    // box the hint is "" and this branch is skipped.
                    if (hint != null && !TextUtils.isEmpty(hint) && !getResources().getString(R.string.search_hint_name).equals(hint)) {
                    	goSearchResultActivity(hint);
                    } else {
                        // Cancel on the hot recommend screen leaves the activity; from any other
                        // fragment it drops focus, restores the default hint and returns to hot
                        // recommend.
                        if(currentFragmentType == FRAGMENT_TYPE_HOT_RECOMMEND){
                        	finish();
                        }else{
                        	mSearchEditText.clearFocus();
                            mSearchEditText.setCursorVisible(false);
                            mSearchEditText.setHint(getResources().getString(R.string.search_hint_name));
                            ViewUtil.hideInputMethod(SearchActivity.this, mSearchEditText);
                            lastFragmentType = currentFragmentType;
                            currentFragmentType = FRAGMENT_TYPE_HOT_RECOMMEND;
                            showFragment(currentFragmentType);
                        }
                    }
            	}
            }
        });
	}
	
	/**
	 * Hides the fragments behind a loading view and requests page 0 of results for the keyword;
	 * navigation happens later in onPostExecute.
	 */
	private void goSearchResultActivity(String keyWords){
		loadingLayout.setVisibility(View.VISIBLE);
        mSearchViewPager.setVisibility(View.GONE);
	    // Stored before the task starts because onPostExecute reads the keyword from this field,
	    // not from the task.
	    keyWordsString = keyWords ;
		 
        SharedPreferences pfs = getSharedPreferences(
                "coolpush_preferences", Context.MODE_MULTI_PROCESS);
        String clientid = pfs.getString("clientId", "");
        String userClientId = UserInfoPreference.getUserId(SearchActivity.this.getApplicationContext(), "");

        // The user id travels inside the clientid value as an extra uid parameter; for example,
        // client id c1 and user u9 give clientid=c1&uid=u9.
        clientid = clientid + "&uid=" + userClientId;
        // The keyword is sent Base64-encoded; onPostExecute rebuilds the same URL, without
        // &page=0, for the result screen.
        String encodeKeyWordsLocal = Base64.encode(keyWordsString);
        String url = mSearchUrl + "&keyword=" + encodeKeyWordsLocal
                + "&ver=" + "3.0" + "&clientid=" + clientid;
        // Either way a fresh task runs, since an AsyncTask executes only once. A running task is
        // cancelled first, so its result never reaches onPostExecute and only the latest keyword
        // is handled.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            url += "&page=0";
            task = new ContentTask(SearchActivity.this, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
            task.execute(url);
            LOG.i(TAG, "current url = " + url + "; type = 0");
        } else {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
                url += "&page=0";
                task = new ContentTask(SearchActivity.this, ADD_ITEM_CONTAINER_TYPE_LOAD_MORE);
                task.execute(url);
                LOG.i(TAG, "current url = " + url + "; type = 0");
            }
        }
        // Each search is reported to Umeng and to SubmitStatisInfo as soon as it is sent, whether
        // or not results come back.
        Map<String,String> map = new HashMap<String,String>();
        map.put("keywords", keyWords);
        map.put("searchType", "excute");
        MobclickAgent.onEvent(getApplicationContext(), "search", map);
        SubmitStatisInfo.submitSearch(keyWords, "normal");
	}
	
	
	private void showFragment(int type){
		showFragment(type,null);
	}
	
	/**
	 * Switches the container to the fragment for currentFragmentType and hides lastFragmentType.
	 * The type argument is not read, so callers must set both fields first.
	 */
	private void showFragment(int type,Bundle data){
		// Already created: hide the previous fragment and show this one again, keeping its state.
		if(mFragmentMap.containsKey(currentFragmentType)){
			FragmentManager fragementManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragementManager.beginTransaction();
			transaction.hide(mFragmentMap.get(lastFragmentType)).show(mFragmentMap.get(currentFragmentType)).commitAllowingStateLoss();
		}else{
			FragmentManager fragementManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragementManager.beginTransaction();
			Fragment fragment = null;
			// First use: create the fragment. Only the auto-complete fragment takes the arguments,
			// which carry the initial keyword.
			if(currentFragmentType == FRAGMENT_TYPE_HOT_RECOMMEND){
				fragment = SearchRecommendFragment.newInstance();
			}else if(currentFragmentType == FRAGMENT_TYPE_SEARCH_RECORD){
				fragment = SearchRecordFragment.newInstance();
			}else if(currentFragmentType == FRAGMENT_TYPE_AUTO_COMPLETE){
				fragment = AutoCompleteSearchFragment.newInstance();
				if(data != null){
					fragment.setArguments(data);
				}
			}
			mFragmentMap.put(currentFragmentType, fragment);
			// A freshly begun transaction is empty, so this test comes down to the hot recommend
			// type. That fragment is created at start-up, when there is no earlier fragment to
			// hide; other first creations hide the previous fragment before adding.
			// commitAllowingStateLoss lets switches made after the state is saved go through
			// without throwing.
			if(currentFragmentType == 0 && transaction.isEmpty()){
				transaction.add(R.id.fragment_parent_view, fragment).commitAllowingStateLoss();
			}else{
				transaction.hide(mFragmentMap.get(lastFragmentType)).add(R.id.fragment_parent_view, fragment).commitAllowingStateLoss();
			}
		}
	}
	
	private void showRecordFragment(){
		FragmentManager fragementManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragementManager
		.beginTransaction();
		// Same hide/show step as showFragment's first branch; both map entries must already exist.
		transaction.hide(mFragmentMap.get(lastFragmentType))
		.show(mFragmentMap.get(currentFragmentType)).commitAllowingStateLoss();
	}
	
	/**
	 * Highlights tab pos and shows its indicator, greying every other tab and removing its
	 * indicator. It receives the pager's selected page, so page 0 lights the hot recommend tab.
	 */
	private void setCurTab(int pos){
		for(int i = 0; i < mTextView.length; i++)
		{
			if(pos == i){
				mTextView[i].setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
				mImageView[i].setVisibility(View.VISIBLE);
			}else{
				mTextView[i].setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
				mImageView[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Maps the index given in initTab to a pager page: 1 goes to page 0 and 5 to page 1; any other
	 * index does nothing.
	 */
	public class TabChannelListener implements View.OnClickListener
	{

		private int index;
		public TabChannelListener(int index){
		this.index = index;
		}
		@Override
		public void onClick(View v) {
			switch(index)
			{
			case 1:
				mSearchViewPager.setCurrentItem(0);
				break;
			case 5:
				mSearchViewPager.setCurrentItem(1);
				break;
			}
		}
	}
	
	/**
	 * Keeps the tab highlight in step with the pager; only page selection is handled.
	 */
	private class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {

        }

        @Override
        public void onPageScrolled(int pos, float offset, int offsetPixel) {
        }

        @Override
        public void onPageSelected(int pos) {
        	setCurTab(pos);
        }

    }
	
	@Override
    public void showToast() {
        super.showToast();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Fetches one page of search results for the URL passed to execute, then decides on the UI
     * thread what to show.
     */
    public class ContentTask extends AsyncTask<String, Void, List<ListItemInfoBean>> {

        private int mType;
        /**
         * Shadows the activity's mContext inside the task; it is used for the network check and
         * the recommend adapter.
         */
        private Context mContext;

        public ContentTask(Context contextP, int type) {
            this.mContext = contextP;
            this.mType = type;
        }

        @Override
        protected List<ListItemInfoBean> doInBackground(String... arg0) {
        	ListItemInfo itemInfos = new ListItemInfo(getApplicationContext());
            String strResult = arg0[0];
            // Runs off the UI thread; only the first URL argument is used.
            return itemInfos.requestItemInfos(strResult);
        }
        @Override
        protected void onPostExecute(List<ListItemInfoBean> result) {
            LOG.e(TAG, "post" + mType);
            loadingLayout.setVisibility(View.GONE);
            // An empty list only hides the loading view; the pager stays hidden, as
            // goSearchResultActivity left it.
            if(result.size() > 0){
            	// The first item's recommendedType decides for the whole list. "0" saves the
            	// keyword to CycleLink and opens SearchResultActivity; any other value shows the
            	// list as recommendations under the no-results view.
            	if(result.get(0).recommendedType.equals("0")){
            		CycleLink.getInstance().insert(keyWordsString);
            		nosearchGoodsTextView.setVisibility(View.GONE);
            		mSearchViewPager.setVisibility(View.VISIBLE);
            		recordLayout.setVisibility(View.VISIBLE);
            		boolean isNetworkConnect = Util.isNetworkConnected(mContext);
            		// When offline, the keyword is still saved and the fragments reappear, but no
            		// result screen opens.
            		if(!isNetworkConnect){
            			return ;
            		}
            		SharedPreferences pfs = getSharedPreferences(
            				"coolpush_preferences", Context.MODE_MULTI_PROCESS);
            		String clientid = pfs.getString("clientId", "");
            		String userClientId = UserInfoPreference.getUserId(
            				SearchActivity.this.getApplicationContext(), "");
            		clientid = clientid + "&uid=" + userClientId;
            		Intent intent = new Intent();
            		intent.setClass(SearchActivity.this,
            				SearchResultActivity.class);
            		intent.putExtra("title", keyWordsString);
            		String encodeKeyWordsLocal = Base64.encode(keyWordsString);
            		// Same URL as the request, but without &page=0.
            		String url = mSearchUrl + "&keyword=" + encodeKeyWordsLocal
            				+ "&ver=" + "3.0" + "&clientid=" + clientid;
            		LOG.i(TAG, "goSearchResultActivity url = " + url);
            		intent.putExtra("url", url);
            		intent.putExtra("from", "search");
            		SearchActivity.this.startActivity(intent);
            	}else{
            		nosearchGoodsTextView.setVisibility(View.VISIBLE);
            		mSearchViewPager.setVisibility(View.GONE);
            		recordLayout.setVisibility(View.GONE);
            	    // A new adapter for each response, so earlier recommendations are replaced
            	    // rather than appended.
            	    mRecommendAdapter = new RecommendListViewAdapter(mContext);
            	    mRecommendAdapter.addItemTop(result);
        	        listView.setAdapter(mRecommendAdapter);
        	        mRecommendAdapter.notifyDataSetChanged();
            	}
            }
            super.onPostExecute(result);
        }
    }
}
