/*
 * Builds the recommendation tab: a swipeable banner pager with a dot indicator, a staggered grid
 * of operation items and an adapter-backed brand grid. onCreateView finds and wires the views,
 * then starts two background tasks, one for banners and one for operation items. Each task fetches
 * from a web endpoint when the network is up, or otherwise parses cached JSON from preferences,
 * and installs its list on the main thread. The banner task replaces mBannerList and resets
 * indexPos, which the page listener then keeps current, so a tap on the pager opens that banner's
 * link and submits a statistics record.
 */
package com.zenlalio.android.coolmall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.StaggeredGridView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlalio.android.coolmall.bean.BannerItem;
import com.zenlalio.android.coolmall.bean.OperationItem;
import com.zenlalio.android.coolmall.data.BrandViewAdapter;
import com.zenlalio.android.coolmall.data.OnlineAdvertViewAdapter;
import com.zenlalio.android.coolmall.data.OnlineBannerImage;
import com.zenlalio.android.coolmall.data.OnlineOperationImage;
import com.zenlalio.android.coolmall.data.OperationViewAdapter;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.view.ChildViewPager;
import com.zenlalio.android.coolmall.view.IndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list scroll callbacks are implemented as empty methods; the single-touch callback is how the
 * banner pager reports taps.
 */
public class HotRecommendFragment extends Fragment implements
		AbsListView.OnScrollListener, ChildViewPager.OnSingleTouchListener {

	private static final String TAG = "HotRecommendFragment";
	private RelativeLayout mBannerLayout;
	private ChildViewPager mBannerViewpager;
	private IndicatorView mBannerIndicator;
	private LinearLayout mBannerProgress;

	private RelativeLayout mOperationLayout;
	private StaggeredGridView mStaggeredGridView;

	private GridView mBrandGridView;
	private OnlineAdvertViewAdapter mBannerAdapter;
	private OperationViewAdapter mOperationAdapter;
	private RelativeLayout mBrandLayout;
	private BrandViewAdapter mBrandViewAdapter;

	private ArrayList<BannerItem> mLocalBannerList;
	private ArrayList<OperationItem> mLocalOperationList;
	private int currentIndex = -1;
	/**
	 * Starts empty so initialDot and setCurDot can check its size before any banners load; the
	 * banner task's result replaces it as a whole.
	 */
	private ArrayList<BannerItem> mBannerList = new ArrayList<BannerItem>();

	/**
	 * The banner page shown (the first once banners arrive, then the last reported by
	 * onPageSelected); -1 means none yet.
	 */
	private int indexPos = -1;
	/**
	 * Paging arguments for the operation request: page 0 with six items.
	 */
	private final static int REQUEST_PAGE_SIZE = 6;
	private final static int REQUEST_PAGE = 0;
	private ArrayList<OperationItem> mOperationList = new ArrayList<OperationItem>();

	/**
	 * Stores the mall name under the "mall" key of the arguments bundle, which the framework keeps
	 * when it re-creates the fragment.
	 */
	static HotRecommendFragment newInstance(String mall) {
		HotRecommendFragment hotRecommendFragment = new HotRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mall", mall);
		hotRecommendFragment.setArguments(bundle);

		return hotRecommendFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogHelper.si(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout params on the root in the XML are not resolved
		// against container.
		View view = inflater.inflate(R.layout.hot_recommend, null);

		mBannerLayout = (RelativeLayout) view.findViewById(R.id.banner_advert);
		mBannerViewpager = (ChildViewPager) mBannerLayout
				.findViewById(R.id.advert_viewpager);
		mBannerProgress = (LinearLayout) mBannerLayout
				.findViewById(R.id.advert_preprogress);
		mBannerIndicator = (IndicatorView) mBannerLayout
				.findViewById(R.id.advert_indicator_dot);

		mBannerViewpager.setCurrentItem(0);
		// An offscreen limit of 1 keeps only one banner page on each side of the current one
		// alive.
		mBannerViewpager.setOffscreenPageLimit(1);
		mBannerViewpager.setOnPageChangeListener(mBannerChangeListener);
		mBannerViewpager.setOnSingleTouchListener(this);

		mOperationLayout = (RelativeLayout) view
				.findViewById(R.id.operation_area);
		mStaggeredGridView = (StaggeredGridView) mOperationLayout.findViewById(R.id.grid);

		mBrandLayout = (RelativeLayout) view.findViewById(R.id.brand_area);
		mBrandGridView = (GridView) mBrandLayout.findViewById(R.id.brand_grid);

		mBrandViewAdapter = new BrandViewAdapter(getActivity());
		mBrandGridView.setAdapter(mBrandViewAdapter);

		// Both tasks start every time the view is created, so re-creating the view fetches again;
		// their results are applied on the main thread in onPostExecute.
		BannerAsyncTask mBannerTask = new BannerAsyncTask();
		mBannerTask.execute();
		OperationAsyncTask mOperationTask = new OperationAsyncTask();
		mOperationTask.execute();

		return view;
	}

	/**
	 * Sizes the indicator to the banner count with dot 0 selected; with no banners the indicator
	 * is left untouched. For example, 4 banners give four dots with the first one lit.
	 */
	public void initialDot() {

		int size = mBannerList.size();
		if (size == 0)
			return;

		this.mBannerIndicator.setTotalIndicatorNumber(size, 0);
	}

	/**
	 * Ignores positions outside 0..size-1 and a position equal to currentIndex; with 3 banners,
	 * pos 3 or -1 leaves the dots unchanged.
	 */
	private void setCurDot(int pos) {

		if (pos < 0 || pos > mBannerList.size() - 1 || pos == currentIndex) {
			return;
		}

		this.mBannerIndicator.setCurIndicator(pos);
	}

	private ViewPager.OnPageChangeListener mBannerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pos) {

			// Recorded before the dot update, so a tap reads the page the user landed on even when
			// setCurDot skips the update.
			indexPos = pos;
			setCurDot(pos);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Keep the outer pager from stealing the swipe while the banner scrolls
			MallActivity ma = (MallActivity) getActivity();
			ma.getViewPager().requestDisallowInterceptTouchEvent(true);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Reads title, link, id and category from the banner at indexPos, opens the link in a web
	 * view, then submits id, link and category as a statistics record.
	 */
	@Override
	public void onSingleTouch() {
		// indexPos stays -1 until banners are shown, so taps before then do nothing.
		if (indexPos != -1) {
			String title = mBannerList.get(indexPos).titleName;
			String url = mBannerList.get(indexPos).chainUrl;
			String id = mBannerList.get(indexPos).bannerId;
			String catetype = mBannerList.get(indexPos).bannerLabel;

			LogHelper.se(TAG, "onSingleTouch  indexPos = " + indexPos
					+ "; title = " + title + "; url = " + url);

			Util.openUrlChainByWebview(getActivity(), title, url);

			SubmitStatisInfo.submitStatisData(id, url, catetype);

		}

	}

	/**
	 * Loads banner items off the main thread and installs them in the pager, the indicator and
	 * mBannerList.
	 */
	public class BannerAsyncTask extends
			AsyncTask<Void, Void, ArrayList<BannerItem>> {

		@Override
		protected ArrayList<BannerItem> doInBackground(Void... params) {
			LogHelper.si(TAG, "BannerAsyncTask begin");
			// Stays empty if the cached JSON has result false, so the caller still gets an empty,
			// non-null list.
			ArrayList<BannerItem> mTempBannerList = new ArrayList<BannerItem>();

			try {
				boolean isNetworkConnect = Util
						.isNetworkConnected(getActivity());

				if (isNetworkConnect) {
					// Requests page 0 with six banners.
					OnlineBannerImage bannerimage = new OnlineBannerImage(
							"https://mall.example/api/banner", 0, 6);
					mTempBannerList = bannerimage.getAdvertList();
				} else {
					// Offline: fall back to the cached banner JSON
					String bannerInfo = CPreferenceManager.getInstance(
							getActivity()).getPreference(
							CPreferenceManager.Enum_CPushPreference.RECOMMEND_CHANNEL_BANNER);
					// Malformed cached JSON or a missing key throws JSONException, which is caught
					// below so the task returns null.
					JSONObject jsonObj = new JSONObject(bannerInfo);
					mLocalBannerList = new ArrayList<BannerItem>();

					boolean result = jsonObj.getBoolean("result");

					if (result) {
						int i;
						JSONArray jsonArray = jsonObj.getJSONArray("banner");
						int length = jsonArray.length();
						LogHelper.si(TAG, "length = " + length);

						// Every entry needs all five keys; getString throws on a missing one,
						// which drops the whole list instead of skipping that entry.
						for (i = 0; i < length; i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							BannerItem advertItem = new BannerItem();
							advertItem.imageUrl = jsonItem.getString("img_url");
							advertItem.titleName = jsonItem.getString("name");
							advertItem.chainUrl = jsonItem.getString("url");
							advertItem.bannerId = jsonItem.getString("identity");
							advertItem.bannerLabel = jsonItem.getString("catetype");

							mLocalBannerList.add(advertItem);
						}

						mTempBannerList = mLocalBannerList;

					}
				}

				return mTempBannerList;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null tells onPostExecute to leave the progress view and the old list in place.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<BannerItem> result) {

			LogHelper.si(TAG, "begin");
			// On null the progress indicator stays visible and mBannerList keeps its previous
			// contents.
			if (result == null) {
				LogHelper.si(TAG, "result is null");

				return;
			}
			LogHelper.si(TAG, "after");

			// Assigned first because initialDot, the adapter and the indexPos reset below all read
			// mBannerList.
			mBannerList = result;

			initialDot();
			mBannerAdapter = new OnlineAdvertViewAdapter(getActivity(),
					mBannerViewpager, mBannerList);
			mBannerViewpager.setAdapter(mBannerAdapter);
			// The pager opens on its first banner without reporting a page selection.
			indexPos = mBannerList.isEmpty() ? -1 : 0;
			// Hidden even when the list is empty, which leaves a blank pager behind.
			mBannerProgress.setVisibility(View.GONE);

			super.onPostExecute(result);
		}
	}

	public class OperationAsyncTask extends
			AsyncTask<Void, Void, ArrayList<OperationItem>> {

		/**
		 * Same online-or-cache pattern as the banner task, with six string fields per cached
		 * entry.
		 */
		@Override
		protected ArrayList<OperationItem> doInBackground(Void... params) {
			LogHelper.si(TAG, "OperationAsyncTask begin");

			ArrayList<OperationItem> mTempOperationList = new ArrayList<OperationItem>();

			try {
				int i;

				boolean isNetworkConnect = Util
						.isNetworkConnected(getActivity());

				if (isNetworkConnect) {
					OnlineOperationImage operationImage = new OnlineOperationImage(
							"https://mall.example/api/operation",
							REQUEST_PAGE, REQUEST_PAGE_SIZE);

					mTempOperationList = operationImage.getAdvertList();

				} else {
					// Offline: fall back to the cached operation JSON
					String preferenceInfo = CPreferenceManager.getInstance(
							getActivity()).getPreference(
							CPreferenceManager.Enum_CPushPreference.RECOMMEND_CHANNEL_OPERATION);
					// A parse error or a missing "result" or "operation" key throws here and the
					// task returns null.
					JSONObject jsob = new JSONObject(preferenceInfo);
					mLocalOperationList = new ArrayList<OperationItem>();

					boolean result = jsob.getBoolean("result");

					if (result) {
						JSONArray jsonArray = jsob.getJSONArray("operation");
						int length = jsonArray.length();
						LogHelper.si(TAG, "local length = " + length);

						for (i = 0; i < length; i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							OperationItem operationItem = new OperationItem();

							operationItem.mOperationTitle = jsonItem
									.getString("title");
							operationItem.mOperationSubTitle = jsonItem
									.getString("subtitle");
							operationItem.mOperationImageUrl = jsonItem
									.getString("img_url");
							operationItem.mOperationChainUrl = jsonItem
									.getString("url");
							operationItem.mOperationId = jsonItem
									.getString("identity");
							operationItem.mOperationCatetype = jsonItem
									.getString("catetype");
							mLocalOperationList.add(operationItem);
						}

						mTempOperationList = mLocalOperationList;
					}
				}

				// Empty rather than null when the cached result flag is false, so the grid then
				// gets an empty adapter.
				return mTempOperationList;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<OperationItem> result) {

			LogHelper.si(TAG, "OperationAsyncTask begin");

			// On null the grid keeps whatever adapter it already had.
			if (result == null) {
				LogHelper.si(TAG, "OperationAsyncTask result is null");
				return;
			}
			LogHelper.si(TAG, "after");
			
			mOperationList = result;
			mOperationAdapter = new OperationViewAdapter(
					getActivity(), mOperationList);
			
			// The column count is fixed at 4 each time results arrive, just before the new adapter
			// is set.
			mStaggeredGridView.setColumnCount(4);
			mStaggeredGridView.setAdapter(mOperationAdapter);
			
			super.onPostExecute(result);
		}
	}

	/**
	 * The lifecycle overrides from here on only log to the verbose tag and delegate to the
	 * superclass.
	 */
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
	}

	public void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
	}

	public void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();
	}

	public void onStop() {
		Log.v(TAG, "onStop");
		super.onStop();
	}

	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		super.onDestroy();
	}
}
