/*
 * Shows a two-level category browser: a list of parent categories fetched from the network, a
 * horizontal brand list, and a panel showing one cached child-category fragment per parent.
 * onCreate builds the views and calls initData, which creates the parent adapter and starts a
 * background fetch when the network is up and the init data has a tab at index 1. That thread
 * fills mParentItemDataObjectList and EBusinessCategoryItems and messages mHandler, which fills
 * the adapters on the UI thread, selects index 0 and loads its child panel. A click on a parent
 * moves the selection through changeSelectCategoryView, then loads its panel through
 * getChildCategory and initChildCategories. initData runs again when the shared init data reports
 * completion.
 */
package com.zenlalio.android.coolmall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.BrandListAdapter;
import com.zenlalio.android.coolmall.adapter.ParentCategoryAdapter;
import com.zenlalio.android.coolmall.data.EBusinessCategoryItemBean;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.data.ParentCategoryDataInfo;
import com.zenlalio.android.coolmall.fragment.ChildCategoryFragment;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ParentCategoryItemBean;
import com.zenlalio.android.coolmall.mode.TabItemInfoBean;
import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.view.HorizontalListView;
import com.zenlalio.android.coolmall.view.ParentCategoryListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends CoolMallBaseActivity {
	private static final String TAG = "CategoryActivity";
	private View mCategorySearcheInputView;
	/**
	 * Brand items from the parent-category response; the fetch thread replaces the whole list and
	 * the handler passes it to brandListAdapter.
	 */
	List<EBusinessCategoryItemBean> EBusinessCategoryItems = new ArrayList<EBusinessCategoryItemBean>();
	private List<ParentCategoryItemBean> mParentItemDataObjectList;
	private String mChannelUrl;
	private ParentCategoryListView mParentCategoryListView;
	private ParentCategoryAdapter mParentCategoryAdapter;
	/**
	 * Starts at 0, so the first changeSelectCategoryView(0) after loading changes nothing; only
	 * selectParentCategoryItem changes it.
	 */
	private int currentSelectedParentCategoryIndex;
	/**
	 * Holds one child fragment per parent index, so returning to a parent shows the existing
	 * fragment instead of adding a new one.
	 */
	private Map<Integer, ChildCategoryFragment> childFragmentMap;
	private TextView mTitlView;
	private LinearLayout mBackButton;
	// 用于记录上次父类列表展示的模块
	private int lastSelectedChildFragmentIndex = 0;
	/**
	 * Set in onDestroy; the fetch thread can still send its message after
	 * removeCallbacksAndMessages, and this flag makes handleMessage ignore it.
	 */
	private boolean mDestroyed = false;
	private final int MSG_WHAT_RESH_PARENT_CATEGORY_TREE = 0;
	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there even
	 * though the message is sent from the fetch thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_RESH_PARENT_CATEGORY_TREE:
				if (mDestroyed) {
					break;
				}
				mParentCategoryAdapter.addCategory(mParentItemDataObjectList);
				mParentCategoryAdapter.notifyDataSetChanged();
				brandListAdapter.setBrands(EBusinessCategoryItems);
				// The current index is copied first so initChildCategories knows which panel to
				// hide; on the first load both are 0.
				lastSelectedChildFragmentIndex = currentSelectedParentCategoryIndex;
				changeSelectCategoryView(0);
				getChildCategory(0);
				// Reports the automatically selected first parent the same way a click does, with
				// position 0.
				if (mParentItemDataObjectList != null
						&& mParentItemDataObjectList.size() > 0) {
					ParentCategoryItemBean parentCategoryItemBean = mParentItemDataObjectList
							.get(0);
					if (parentCategoryItemBean != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", parentCategoryItemBean.name);
						map.put("position", 0 + "");
						MobclickAgent.onEvent(getApplicationContext(),
								"parentcategory", map);
						submitSelectParentCategory(parentCategoryItemBean.name,
								0,parentCategoryItemBean.child_url);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private BrandListAdapter brandListAdapter;
	private HorizontalListView brandlist;
	private String title;
	private InitDataInfo.OnInitdataListener onInitDataCallback = new InitDataInfo.OnInitdataListener() {

		@Override
		public void onInitEnd() {
			// Posting runs initData on the handler's thread, the UI thread, because initData
			// touches views.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitleView(R.layout.common_title_layout);
		setBaseContentView(R.layout.category_activity_layout);
		childFragmentMap = new HashMap<Integer, ChildCategoryFragment>();
		initView();
		initData();
		// Registered after the first initData so that a later completion of the init data triggers
		// another load; onDestroy unregisters it.
		InitDataInfo.getInstance(getApplicationContext())
				.registerInitCallBack(onInitDataCallback);
	}

	public void initView() {
		mTitlView = (TextView) findViewById(R.id.title_name);
		mBackButton = (LinearLayout) findViewById(R.id.click_back_parent);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCategorySearcheInputView = findViewById(R.id.category_search_input_view_id);
		mCategorySearcheInputView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent();
				intent.setClass(CategoryActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		brandlist = (HorizontalListView) findViewById(R.id.category_brand_list);
		brandListAdapter = new BrandListAdapter(CategoryActivity.this);
		brandlist.setAdapter(brandListAdapter);
	}

	private void initData() {
		// Without a network or without the tab at index 1 nothing loads, and the screen stays
		// empty until onInitEnd calls initData again.
		if (Util.isNetworkConnected(getApplicationContext())) {
			TabItemInfoBean tabItemInfoBean = InitDataInfo.getInstance(
					getApplicationContext()).getItaItemInfoBean(1);
			if (null != tabItemInfoBean) {
				mChannelUrl = "http://klg.coolyun.com/klg/klgservlet?app=init&method=getcatetype";
				if (null != mChannelUrl && !TextUtils.isEmpty(mChannelUrl)) {
					initParentCategories();
				}
				// title is kept from the tab info, while the visible title comes from a string
				// resource.
				title = tabItemInfoBean.title;
				mTitlView.setText(R.string.category_title);
			}
		}
	}

	public void initParentCategories() {
		// Each call creates a fresh adapter and starts a new fetch, so every initData pass reloads
		// the parent list from scratch.
		mParentCategoryListView = (ParentCategoryListView) findViewById(R.id.category_tree_list);
		mParentCategoryAdapter = new ParentCategoryAdapter(
				CategoryActivity.this);
		mParentCategoryListView.setAdapter(mParentCategoryAdapter);
		getParentCategories();
		parentCategoryOnClick();
	}

	/**
	 * 获取父模块分类
	 */
	private void getParentCategories() {
		if (Util.isNetworkConnected(CategoryActivity.this)) {
			// The request runs off the UI thread; its results are written to fields and handed
			// over through mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ParentCategoryDataInfo parentCategoryDataInfo = new ParentCategoryDataInfo(
							CategoryActivity.this);
					String url = getSearchUrl();
					if (null != url && !TextUtils.isEmpty(url)) {
						parentCategoryDataInfo.requestData(url);
					}
					// The lists are read even when the request was skipped, so the handler still
					// runs with whatever the data info holds.
					mParentItemDataObjectList = parentCategoryDataInfo
							.getCategoryItems();
					EBusinessCategoryItems = parentCategoryDataInfo
							.getEBusinessCategoryItems();
					mHandler.sendEmptyMessage(MSG_WHAT_RESH_PARENT_CATEGORY_TREE);
				}
			}).start();

		} else {
			showToast();
		}
	}

	/**
	 * 获取父类url
	 */
	private String getSearchUrl() {
		// A null URL becomes "null". For example, "...getcatetype" becomes
		// "...getcatetype&ver=3.0".
		return mChannelUrl + "&ver=3.0";
	}

	/**
	 * Appends the version the same way the parent URL does, e.g. "c?id=5" becomes
	 * "c?id=5&ver=3.0".
	 */
	private String buildChildUrl(String oldChildUrl) {
		return oldChildUrl + "&ver=3.0";
	}

	/**
	 * 父类的点击事件
	 */
	private void parentCategoryOnClick() {
		mParentCategoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						if (mParentItemDataObjectList != null) {
							ParentCategoryItemBean parentCategoryItemBean = mParentItemDataObjectList
									.get(position);
							if (parentCategoryItemBean != null) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", parentCategoryItemBean.name);
								map.put("position", position + "");
								MobclickAgent.onEvent(getApplicationContext(),
										"parentcategory", map);
								submitSelectParentCategory(
										parentCategoryItemBean.name, position,parentCategoryItemBean.child_url);
							}
						}
						// Saved before the selection moves, so initChildCategories can hide the
						// panel that was showing.
						lastSelectedChildFragmentIndex = currentSelectedParentCategoryIndex;
						changeSelectCategoryView(position);

						// Without loaded data the click only moves the highlight and shows a
						// toast.
						if (mParentItemDataObjectList != null) {
							getChildCategory(position);
						} else {
							showToast();
						}
					}
				});
	}

	private void getChildCategory(int chidId) {
		// Indexes past the end are ignored, e.g. index 4 with three loaded parents loads nothing.
		if (mParentItemDataObjectList != null
				&& mParentItemDataObjectList.size() > chidId) {
			ParentCategoryItemBean mParentCategoryItemBean = mParentItemDataObjectList
					.get(chidId);
			initChildCategories(buildChildUrl(mParentCategoryItemBean.child_url));
		}
	}

	/**
	 * 改变父类选中状态
	 */
	private void changeSelectCategoryView(final int position) {
		// Selecting the already selected parent does nothing; otherwise the adapter is given the
		// new index, redrawn, and the current index is updated.
		if (currentSelectedParentCategoryIndex != position) {
			unSelectedParentCategoryItem(currentSelectedParentCategoryIndex);
			mParentCategoryAdapter.selectCategoryIndex = position;
			mParentCategoryAdapter.notifyDataSetChanged();
			selectParentCategoryItem(position);
		}
	}

	private void unSelectedParentCategoryItem(
			int currentSelectedParentCategoryIndex) {
	}

	/**
	 * 选中一个父类
	 */
	private void selectParentCategoryItem(final int categoryIndex) {
		currentSelectedParentCategoryIndex = categoryIndex;
	}

	/**
	 * 初始化子类展示模块
	 */
	public void initChildCategories(String childCategoryUrl) {
		try {
			// Example: index 0 is shown first; clicking 2 adds a new fragment and hides 0;
			// clicking 0 again finds it cached, hides 2 and shows 0.
			if (childFragmentMap
					.containsKey(currentSelectedParentCategoryIndex)) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				// commitAllowingStateLoss lets the switch go through even after the activity state
				// has been saved, at the cost of that change possibly not being restored.
				fragmentTransaction.hide(
						childFragmentMap.get(lastSelectedChildFragmentIndex))
						.show(childFragmentMap
								.get(currentSelectedParentCategoryIndex))
						.commitAllowingStateLoss();
			} else {
				Bundle args = new Bundle();
				args.putSerializable("childCategoryUrl", childCategoryUrl);
				ChildCategoryFragment childCategoryFragment = ChildCategoryFragment
						.newInstance(args);
				childFragmentMap.put(currentSelectedParentCategoryIndex,
						childCategoryFragment);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				// A freshly begun transaction holds no operations, so this branch depends only on
				// the index being 0; the first panel is added without hiding anything.
				if (currentSelectedParentCategoryIndex == 0
						&& fragmentTransaction.isEmpty()) {
					fragmentTransaction
							.add(R.id.child_category_content,
									childCategoryFragment)
							.commitAllowingStateLoss();
				} else {
					fragmentTransaction
							.hide(childFragmentMap
									.get(lastSelectedChildFragmentIndex))
							.add(R.id.child_category_content,
									childCategoryFragment)
							.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			// Any exception while switching panels is logged and swallowed rather than ending the
			// activity.
			LOG.e(TAG, "initChildCategories Exception ", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EBusinessCategoryItems != null) {
			EBusinessCategoryItems.clear();
		}
		if (mParentItemDataObjectList != null) {
			mParentItemDataObjectList.clear();
		}
		if (childFragmentMap != null) {
			childFragmentMap.clear();
		}
		// Resets the adapter's selected index to 0 as the activity goes away.
		changeSelectCategoryView(0);
		mDestroyed = true;
		// Drops the pending reload message and any posted initData runnable.
		mHandler.removeCallbacksAndMessages(null);
		InitDataInfo.getInstance(getApplicationContext())
				.unRegisterInitCallBack(onInitDataCallback);
	}

	@SuppressLint("NewApi")
	private void submitSelectParentCategory(String title, int position,String url) {
		SubmitInfo eventInfo = new SubmitInfo();
		eventInfo.setEventId("selectParentCategory");
		eventInfo.addParam("title", title);
		eventInfo.addParam("position", position + "");
		// The url parameter is sent only when it is present; title, position and a millisecond
		// timestamp are always sent.
		if(url != null && !url.isEmpty()){
			eventInfo.addParam("url", url);
		}
		eventInfo.addParam("time", System.currentTimeMillis() + "");
		SubmitStatisInfo.submitStatisData(eventInfo);
	}
}
