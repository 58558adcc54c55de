/*
 * Shows the current user's collected items in a list fragment whose URL is the collect-list URL
 * plus a version and the user id. The fragment is added once in onCreate, and onResume asks it to
 * reload on every return after the first. showNocollectLayout lets outside code toggle the
 * empty-collection layout, which starts hidden. Page start and end are reported to analytics under
 * this activity's tag.
 */
package com.zenlalio.android.coolmall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.fragment.SearchResultSortFragment;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

public class CollectActivity extends CoolMallBaseActivity implements
		View.OnClickListener {
	private TextView mTitlView;
	private ImageView mTitleRightButton;
	private LinearLayout backLayout;
	private SearchResultSortFragment fragment;
	private RelativeLayout noCollectLayout;
	private String TAG = "CollectActivity";
	/**
	 * True only until the first onResume ends, so the freshly added fragment is not reloaded right
	 * after it starts its own load.
	 */
	private boolean isFirstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitleView(R.layout.common_title_layout);
		setBaseContentView(R.layout.coolmall_my_collect);
		initView();
		initFragment();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitlView = (TextView) findViewById(R.id.title_name);
		mTitlView.setText(getString(R.string.my_collection));
		noCollectLayout = (RelativeLayout) findViewById(R.id.collect_layout_textview);

		mTitleRightButton = (ImageView) findViewById(R.id.title_right_image_button);
		mTitleRightButton.setVisibility(View.GONE);

		noCollectLayout.setVisibility(View.GONE);
		
		backLayout = (LinearLayout) findViewById(R.id.click_back_parent);
		backLayout.setOnClickListener(this);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		FragmentManager fragementManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragementManager.beginTransaction();
		// 获取登录后的uid,没登陆，uid为""
		String uid = UserInfoPreference.getUserId(getApplicationContext(), "");
		// For a collect-list URL "u?t=c" and uid "7" the fragment gets "u?t=c&ver=1.0&uid=7";
		// without login the URL ends in "&uid=" with nothing after it.
		Bundle bundle = new Bundle();
		bundle.putString("url",
				InitDataInfo.getInstance(getApplicationContext())
						.getCollectListUrl()
						+ "&ver=1.0"
						+ "&uid="
						+ uid);

		// Passes this activity's tag string so the fragment can tell which screen opened it.
		bundle.putString("from", TAG);
		fragment = SearchResultSortFragment.newInstance(bundle);
		transaction.add(R.id.collect_fragment, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 显示收藏列表为空的图片
	 * 
	 * @param flag
	 */
	public void showNocollectLayout(int flag) {
		// flag goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		noCollectLayout.setVisibility(flag);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.click_back_parent:// 返回按钮响应事件
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// The list is refreshed every time the activity returns to the foreground; the first time
		// the fragment loads it itself.
		MobclickAgent.onPageStart(TAG);
		super.onResume();
		if (fragment != null && !isFirstResume) {
			fragment.updateList();
		}
		isFirstResume = false;
	}

	@Override
	protected void onPause() {
		// Ends the analytics page session begun in onResume under the same tag.
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}
}
