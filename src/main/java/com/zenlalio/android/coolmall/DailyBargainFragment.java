/*
 * Shows discounted items in a pull-to-refresh XListView. The list is backed by one of twenty
 * StrategyAdapters, chosen by the static position field, and each adapter has its own page counter
 * in mCurrentPage. AddItemToContainer starts a ContentTask for a page of the discount API and
 * cancels any task still running. The task fetches online, or when offline parses the cached JSON
 * kept in preferences. onPostExecute then puts the items on top of the chosen adapter for a
 * refresh (type 1) or appends them for a load (type 2), and stops the list's indicator.
 * onCreateView must run first, since it builds the list, adapters and image fetcher that the other
 * methods use.
 */
package com.zenlalio.android.coolmall;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlalio.android.coolmall.bean.BargainChannelItem;
import com.zenlalio.android.coolmall.data.OnlineBargainChannelInfo;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.image.ImageCache;
import com.zenlalio.android.coolmall.image.ImageFetcher;
import com.zenlalio.android.coolmall.image.ScaleImageView;
import com.zenlalio.android.coolmall.internal.PLA_AdapterView;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.view.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBargainFragment extends Fragment implements XListView.IXListViewListener {
	private static final String TAG = "DailyBargainFragment";

	private View view;
	public XListView mXListView;
	private ImageFetcher mImageFetcher;
	public ArrayList<StrategyAdapter> mAdapterList = new ArrayList<StrategyAdapter>();
	private ArrayList<BargainChannelItem> mLocalBaigainList;
	public ArrayList<Integer> mCurrentPage = new ArrayList<Integer>(); 
	/**
	 * Selects which of the twenty adapters and page counters refresh, load-more and results use;
	 * for a value outside 0..19 those loops match nothing and skip the work.
	 */
	public static int position = 0;
	/**
	 * Code type sent with refresh and load-more requests; the first load from onCreateView always
	 * sends 0 instead.
	 */
	public static int codetype = 0;
	/**
	 * Set by newInstance to the last fragment it created, which getInstance returns.
	 */
	static DailyBargainFragment pThis;
	/**
	 * This task is never executed, so its status stays PENDING and the first AddItemToContainer
	 * call takes the start branch.
	 */
	private ContentTask task = new ContentTask(getActivity(), 2, 0);

	/**
	 * @作用: 利用传递过来的title名字创建一个fragment
	 * @param mall_type_name
	 */
	static DailyBargainFragment newInstance(String mall_type_name) {
		DailyBargainFragment fragment = new DailyBargainFragment();
		Bundle args = new Bundle();
		args.putString("mall", mall_type_name);
		fragment.setArguments(args);
		pThis = fragment;
		return fragment;
	}

	public static DailyBargainFragment getInstance() {
		return pThis;
	}

	/**
	 * @作用：创建fragment的时候被创建
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	/**
	 * @作用：创建这时候调用
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("thumbs");
		// Takes a third of Util.getMemoryClass scaled by 1024*1024: a value of 48 gives
		// 16,777,216.
		cacheParams.memCacheSize = 1024 * 1024 * Util.getMemoryClass(getActivity()) / 3;

		view = inflater.inflate(R.layout.daily_bargin_channel, null);
		mXListView = (XListView) view.findViewById(R.id.daily_bargin_list);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		
		// Twenty channels, each with an adapter and a page counter starting at 1; position indexes
		// both lists in step.
		for (int i = 0; i < 20; i++) {
			mAdapterList.add(new StrategyAdapter(getActivity(), mXListView));
			mCurrentPage.add(1);
		}
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
		mXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("MainActiivty", "pos = " + position);
			
			}
		});	
		
		mImageFetcher.setExitTasksEarly(false);
		mXListView.setAdapter(mAdapterList.get(0));
		// First load of channel 0: page 1, six items, appended as type 2 with code type 0.
		AddItemToContainer(mCurrentPage.get(0), 6, 2, 0);
	
		return view;
	}


	/**
	 * @作用：添加数据
	 * refresh_type表示刷新类型，分为刷新在最顶端，刷新在最后侧
	 * */
	public void AddItemToContainer(int article, int num , int refresh_type, int codetype) {
		// Both branches end by starting a new task: a running task is never FINISHED, so it is
		// cancelled first, and its onCancelled then stops the indicator and rolls back a load-more
		// page as a failure would.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// The codetype parameter hides the static field; for example page 3, num 6 and
			// codetype 0 build the query page=3&num=6&codetype=0.
			String strDetailUrl = 
					"http://mall.example/api/discount" + "?" + "page=" + article + "&" + "num=" + num + "&" + "codetype=" +codetype;
			task = new ContentTask(getActivity(), refresh_type, codetype);
			task.execute(strDetailUrl);
			LogHelper.si(TAG,"current url = " + strDetailUrl + "; type = " + refresh_type);
		}else {
			if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);			
			String strDetailUrl = 
					"http://mall.example/api/discount" + "?" + "page=" + article + "&" + "num=" + num + "&" + "codetype=" +codetype;
			task = new ContentTask(getActivity(), refresh_type, codetype);
			task.execute(strDetailUrl);
				LogHelper.si(TAG,"current url = " + strDetailUrl + "; type = " + refresh_type);
			}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {	
		// Pull-down refresh asks for the first page again, the newest items, and leaves the current
		// channel's page counter to load-more. When offline or when position is outside 0..19,
		// nothing is requested.
		boolean isNetworkConnect = Util.isNetworkConnected(getActivity());
		if (isNetworkConnect) {
			for(int i = 0; i < 20; i++){
				if(i == position){
					AddItemToContainer(1, 6, 1, codetype);
					break;
				}	
			}	
		}
	}
	
	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		boolean isNetworkConnect = Util.isNetworkConnected(getActivity());
		if (isNetworkConnect) {	
			for(int i = 0; i < 20; i++){
				if(i == position){
					// The counter advances before the request, so page 1 becomes 2 and page 2 is
					// fetched; a failed or cancelled task sets it back.
					mCurrentPage.set(i, mCurrentPage.get(i) + 1);
					Log.e(TAG, "mCurrentPage before" + String.valueOf(mCurrentPage.get(i)));
					AddItemToContainer(mCurrentPage.get(i), 6, 2, codetype);
					Log.e(TAG, "mCurrentPage after" + String.valueOf(mCurrentPage.get(i)));
					break;
				}	
			}						
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		mAdapterList.get(position).notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setExitTasksEarly(true);
	}

	@Override
	public void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
	}


	@Override
	public void onStop() {
		Log.v(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Background fetch for one request; mType 1 puts results on top for a refresh and 2 appends
	 * them for a load, while mCodeType is only logged.
	 */
	public class ContentTask extends AsyncTask<String, Void, List<BargainChannelItem>> {
		private Context mContext;
		//刷新的类型
		private int mType;
		private int mCodeType;
		public ContentTask(Context contextP, int type, int codetype) {
			super();
			mContext = contextP;
			mType = type;
			mCodeType = codetype;
		}

		@Override
		protected List<BargainChannelItem> doInBackground(String... urls) {
			ArrayList<BargainChannelItem> mTempBargainChannelList = new ArrayList<BargainChannelItem>();
			try {
				// The offline branch ignores the URL, so every page yields the same cached list;
				// refresh and load-more start tasks only when online, so this branch is reached by
				// the first load from onCreateView or when the connection drops in between.
				boolean isNetworkConnect = Util.isNetworkConnected(getActivity());
				if (isNetworkConnect){
					final OnlineBargainChannelInfo bargainInfo = new OnlineBargainChannelInfo(urls[0]);
					mTempBargainChannelList = bargainInfo.getBargainInfoList();
				} else {
					final String bannerInfo = CPreferenceManager.getInstance(getActivity())
							.getPreference(CPreferenceManager.Enum_CPushPreference.DAILY_BARGAIN_INFO);					
					JSONObject jsonObj = new JSONObject(bannerInfo);
					// mLocalBaigainList is a fragment field, filled here on the background thread.
					mLocalBaigainList = new ArrayList<BargainChannelItem>();
					// A false result returns an empty list rather than null, so the post step
					// treats it as success with nothing to add; an unparseable preference or any
					// missing key throws and ends in null.
					boolean result = jsonObj.getBoolean("result");
					if (result == true) {
						JSONArray jsonArray = jsonObj.getJSONArray("discountgood");
						int length = jsonArray.length();
						LogHelper.si(TAG,"length = " + length);		
						for (int i = 0; i <length; i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);			
							BargainChannelItem bargainItem = new BargainChannelItem();			
							bargainItem.mCategoryName = jsonItem.getString("category_name");
							bargainItem.mTitleName = jsonItem.getString("title");
							bargainItem.mOriginalPrice = jsonItem.getString("price");
							bargainItem.mDiscountPrice = jsonItem.getString("discount_price");
							bargainItem.mImageUrl = jsonItem.getString("img_url");
							bargainItem.mChainUrl = jsonItem.getString("url");
							bargainItem.mCatetype = jsonItem.getString("catetype");
							bargainItem.mPid = jsonItem.getString("pid");				
							mLocalBaigainList.add(bargainItem);
						}
						mTempBargainChannelList = mLocalBaigainList;
					}
				}
				return mTempBargainChannelList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<BargainChannelItem> result) {
			Log.e(TAG, "post" + mCodeType);
			// A null result means the fetch or parse failed. The list is left unchanged, the
			// task's indicator stops, and a load-more gives back the page it advanced to.
			if (result != null) {
				for(int i = 0; i < result.size(); i++){
					Log.e(TAG, i +"  " + result.get(i).mCategoryName);
					Log.e(TAG, result.get(i).mImageUrl);
					Log.e(TAG, result.get(i).mTitleName);
					Log.e(TAG, result.get(i).mChainUrl);

				}
				// The adapter used is the one at position when the task finishes, not when it was
				// started.
				if (mType == 1){
					for(int i = 0; i < 20; i++){
						if(position == i){		
							mAdapterList.get(position).addItemTop(result);
							mAdapterList.get(position).notifyDataSetChanged();
							mXListView.stopRefresh();
							break;
						}	
					}	
				} else if (mType == 2){
					for(int i = 0; i < 20; i++){
						if(position == i){	
							mXListView.stopLoadMore();	
							mAdapterList.get(position).addItemLast(result);  
							mAdapterList.get(position).notifyDataSetChanged(); 
							break;
						}	
					}							
				}
				super.onPostExecute(result);
			} else if (mType == 1) {
				mXListView.stopRefresh();
			} else if (mType == 2) {
				mXListView.stopLoadMore();
				// a channel's first load, at page 1, advanced nothing
				if (mCurrentPage.get(position) > 1) {
					mCurrentPage.set(position, mCurrentPage.get(position) - 1);
				}
			}
		}

		/** A task cancelled for a newer request ends as a failed one. */
		@Override
		protected void onCancelled() {
			onPostExecute(null);
		}
	}

	/**
	 * Holds one channel's items in a LinkedList and binds each to a daily_bargain_item row; the
	 * XListView argument is not kept.
	 */
	public class StrategyAdapter extends BaseAdapter{
		private LinkedList<BargainChannelItem> mBargainInfoList;
		private Context mContext;
		private BargainViewHolder mBargainViewHolder;

		public StrategyAdapter(Context contextP, XListView xListViewP) {
			mContext = contextP;
			mBargainInfoList = new LinkedList<BargainChannelItem>();
		}

		@Override
		public int getCount() {
			return mBargainInfoList != null ? mBargainInfoList.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			// LinkedList.get throws for an index outside 0..getCount()-1.
			return mBargainInfoList.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its holder as the tag, and a reused one reads it
			// back; the shared mBargainViewHolder field only carries the current row's holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.daily_bargain_item, null);		
				mBargainViewHolder = new BargainViewHolder();
				mBargainViewHolder.mScaleImageView = (ScaleImageView)convertView.findViewById(R.id.bargain_image);
				mBargainViewHolder.mTitleName = (TextView)convertView.findViewById(R.id.bargain_title);
				mBargainViewHolder.mCurrentPrice = (TextView)convertView.findViewById(R.id.bargain_current_price);
				mBargainViewHolder.mOriginalPrice = (TextView)convertView.findViewById(R.id.bargain_original_price);
				convertView.setTag(mBargainViewHolder);
			} else {
				mBargainViewHolder = (BargainViewHolder)convertView.getTag();
			}

			final BargainChannelItem item = mBargainInfoList.get(pos);
			mBargainViewHolder.mTitleName.setText(item.mTitleName);
			// Prices are shown as received, wrapped in the currency marks, so a discount price of
			// 9.9 shows as ￥9.9元.
			mBargainViewHolder.mCurrentPrice.setText("￥" + item.mDiscountPrice + "元");
			mBargainViewHolder.mOriginalPrice.setText("￥" + item.mOriginalPrice + "元");
			mBargainViewHolder.mScaleImageView.setImageWidth(500);
			mBargainViewHolder.mScaleImageView.setImageHeight(800);
			// The row position travels as the image's tag, so the click handler reads the index
			// this row now shows.
			mBargainViewHolder.mScaleImageView.setTag(pos);
			mBargainViewHolder.mScaleImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click opens the item's link in a web view with its title, then submits
					// pid, link and catetype to the statistics call.
					int pos = (Integer)v.getTag();
					Log.e("MainActiivty", " getView pos = " + pos);
					BargainChannelItem item = mBargainInfoList.get(pos);
					Util.openUrlChainByWebview(mContext, item.mTitleName, item.mChainUrl);				
					Log.e(TAG, "submit url" + mBargainInfoList.get(pos).mChainUrl);
					SubmitStatisInfo.submitStatisData(mBargainInfoList.get(pos).mPid, mBargainInfoList.get(pos).mChainUrl,
							mBargainInfoList.get(pos).mCatetype);
				}
			});

			mImageFetcher.loadImage(item.mImageUrl, mBargainViewHolder.mScaleImageView);
			return convertView; 
		}

		public void addItemLast(List<BargainChannelItem> dataList) {
			// Appends without any pid check, unlike addItemTop, so a page fetched twice shows
			// twice.
			mBargainInfoList.addAll(dataList);
		}
		
		/**
		 * Puts the items the list does not hold yet (by pid) on top, in their order.
		 */
		public void addItemTop(List<BargainChannelItem> dataList) {
			// top counts inserted items so new ones keep their order: list [A,B] and data [C,A,D]
			// give [C,D,A,B]. An item whose pid is null never matches, so it is always inserted.
			int top = 0;
			for (BargainChannelItem data : dataList) {
				boolean listed = false;
				for (BargainChannelItem item : mBargainInfoList) {
					listed |= item.mPid != null && item.mPid.equals(data.mPid);
				}
				if (!listed) {
					mBargainInfoList.add(top++, data);
				}
			}
		}	

		class BargainViewHolder{
			ScaleImageView mScaleImageView;
			TextView mTitleName;
			TextView mCurrentPrice;
			TextView mOriginalPrice;
		}
	}
}
