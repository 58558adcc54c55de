/*
 * Shows banner items as pager pages and advances them on a timer. instantiateItem inflates a page
 * and downloadThumbAdvertImage binds it, trying the in-memory LRU cache first, then
 * ImageFileCacheManager's file cache, and only then an AdImageAsyncTask fetch. mDownLoadState and
 * mHolders let a finished fetch update the newest view for its position without starting duplicate
 * fetches. Items whose image is shown get imageReady set, and only those items are targets of
 * AdvertCycleRunnable's 8-second cycle.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.BannerItem;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.ImageFileCacheManager;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;
import com.zenlalio.android.coolmall.view.ChildViewPager;

import java.util.ArrayList;

public class OnlineAdvertViewAdapter extends PagerAdapter {

	private static final String TAG = "OnlineAdvertViewAdapter";
	private static final int CACHE_NUM = 6;

	private Context mContext;
	private ChildViewPager mAdViewPager;
	private ArrayList<BannerItem> mOnlineAdvertList = new ArrayList<BannerItem>();
	private String advertSavePath;
	/**
	 * True while a fetch for that position is running; positions never set read as false.
	 */
	private SparseBooleanArray mDownLoadState = new SparseBooleanArray();
	/**
	 * Maps a position to the holder of its most recently bound view.
	 */
	private SparseArray<AdvertItemHolder> mHolders = new SparseArray<AdvertItemHolder>();
	/**
	 * Keyed by image URL. With the default sizeOf each bitmap counts as one entry, so at most six
	 * bitmaps stay in memory.
	 */
	private LruCache<String, Bitmap> mAdCacheBitmaps = new LruCache<String, Bitmap>(
			CACHE_NUM);

	/**
	 * Bound to the looper of the thread that builds the adapter. Every cycle is
	 * posted here.
	 */
	private Handler mHandler = new Handler();

	public OnlineAdvertViewAdapter(Context context, ChildViewPager adViewPager,
			ArrayList<BannerItem> onlineAdvertList) {
		this.mContext = context;
		this.mAdViewPager = adViewPager;
		this.mOnlineAdvertList = onlineAdvertList;
		// The first cycle is posted to mHandler 8 seconds on, like the later ones.
		mHandler.postDelayed(new AdvertCycleRunnable(), 8000);
	}

	@Override
	public int getCount() {
		return null != mOnlineAdvertList ? mOnlineAdvertList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; the returned view is the page key that isViewFromObject
		// compares against.
		View view = LayoutInflater.from(mContext).inflate(R.layout.banner_item,
				null);
		AdvertItemHolder adhold = new AdvertItemHolder();
		adhold.advertImage = (ImageView) view.findViewById(R.id.advert_image);
		adhold.advertProgress = (LinearLayout) view
				.findViewById(R.id.advert_progress);
		adhold.advertImage.setOnClickListener(mAdvertOnclickListener);
		adhold.advertImage.setTag(position);
		downloadThumbAdvertImage(adhold, position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		((ViewPager) container).removeView((View) obj);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	public void downloadThumbAdvertImage(AdvertItemHolder holder, int position) {
		// Registering the holder first lets a fetch already running for this position write into
		// this newer view.
		mHolders.put(position, holder);
		// A memory hit is shown at once and marked ready, which makes it a cycle target.
		if (null != mAdCacheBitmaps.get(mOnlineAdvertList.get(position)
				.imageUrl)) {
			holder.advertImage.setImageBitmap(mAdCacheBitmaps
					.get(mOnlineAdvertList.get(position).imageUrl));
			holder.advertProgress.setVisibility(View.GONE);
			mDownLoadState.put(position, false);
			mOnlineAdvertList.get(position).imageReady = true;
		} else {
			// Clears any image while the file cache is checked or a fetch runs.
			holder.advertImage.setImageBitmap(null);
			String onLinePath = mOnlineAdvertList.get(position).imageUrl;
			Bitmap bitmapleft = ImageFileCacheManager
					.getBitmapFromCache(onLinePath);
			if (bitmapleft != null) {
				holder.advertImage.setImageBitmap(bitmapleft);
				if (onLinePath != null && null != bitmapleft) {
					// Promotes the file-cache hit so the next bind of this URL skips the file
					// lookup.
					mAdCacheBitmaps.put(onLinePath, bitmapleft);
				}
				holder.advertProgress.setVisibility(View.GONE);
				mDownLoadState.put(position, false);
				mOnlineAdvertList.get(position).imageReady = true;
			} else {
				holder.advertProgress.setVisibility(View.VISIBLE);
				// Starts a second task for this position only after the flag is cleared. The
				// running task clears it when it finishes.
				if (!mDownLoadState.get(position)) {
					mDownLoadState.put(position, true);
					OnlineAdItemInfo adItemInfo = new OnlineAdItemInfo();
					adItemInfo.position = position;
					adItemInfo.imageUrl = onLinePath;
					adItemInfo.advertHolder = holder;
					AdImageAsyncTask adImageTask = new AdImageAsyncTask(
							adItemInfo, mOnlineAdvertList.get(position));
					adImageTask.execute();
				}
			}
		}
	}

	private View.OnClickListener mAdvertOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position set in instantiateItem and indexes mOnlineAdvertList.
			int pos = (Integer) v.getTag();
			String titleName = mOnlineAdvertList.get(pos).titleName;
			String chainUrl = mOnlineAdvertList.get(pos).chainUrl;
			String id = mOnlineAdvertList.get(pos).bannerId;
			String type = mOnlineAdvertList.get(pos).bannerLabel;
			Util.openUrlChainByWebview(mContext, titleName, chainUrl);
			// Statistics are submitted after the page is opened, with the banner id, link and
			// label.
			SubmitStatisInfo.submitStatisData(id, chainUrl, type);
		}
	};

	/**
	 * One fetch request: the position, its URL and the holder that was current when the fetch
	 * began.
	 */
	class OnlineAdItemInfo {
		AdvertItemHolder advertHolder;
		int position;
		String imageUrl;
	}

	class AdImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		OnlineAdItemInfo adItemInfo;
		AdvertItemHolder holder = new AdvertItemHolder();
		BannerItem advertItem;

		public AdImageAsyncTask(OnlineAdItemInfo adItemInfo,
				BannerItem advertItem) {
			super();
			this.adItemInfo = adItemInfo;
			this.holder = adItemInfo.advertHolder;
			this.advertItem = advertItem;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread; the image stays hidden until a non-null result arrives.
			holder.advertProgress.setVisibility(View.VISIBLE);
			holder.advertImage.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			if (mOnlineAdvertList.size() != 0) {
				String imageUrl = adItemInfo.imageUrl;
				bitmap = NetUtil.getBitmapFromUrl(imageUrl);
				if (bitmap != null) {
					// Stored in the file cache so a later bind still finds it after the memory
					// cache drops it.
					ImageFileCacheManager.addBitmap2Cache(imageUrl, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Clears the flag so a later bind can start another download.
			mDownLoadState.put(adItemInfo.position, false);
			// Binds to the newest view for this position, in case the page was recreated.
			holder = mHolders.get(adItemInfo.position, holder);
			// On a null result the views keep the progress state and imageReady stays false;
			// because the flag is already cleared, the next bind starts a new fetch.
			if (result != null) {
				holder.advertImage.setImageBitmap(result);
				holder.advertImage.setVisibility(View.VISIBLE);
				holder.advertProgress.setVisibility(View.GONE);
				if (mAdCacheBitmaps.get(adItemInfo.imageUrl) == null) {
					if (adItemInfo.imageUrl != null && null != result) {
						mAdCacheBitmaps.put(adItemInfo.imageUrl, result);
					}
				}
				advertItem.imageReady = true;
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Returns the live array, so callers see the flags change as fetches start and finish.
	 */
	public SparseBooleanArray getAdImageStatus() {
		return mDownLoadState;
	}

	public class AdvertCycleRunnable implements Runnable {
		private int i;
		private int length;
		/**
		 * Kept across runs and not synced with swipes, so each run continues from the item it last
		 * selected.
		 */
		private int count = 0;

		public void run() {
			try {
				length = mOnlineAdvertList.size();
				// Even on this early return the finally block reschedules the run while the pager
				// stays attached.
				if (length == 0) {
					return;
				}

				// Example with four items, only item 0 ready, and count at 0: count goes 1, 2, 3,
				// then wraps to 0, which is ready, so the loop breaks with i = 3 and item 0 is
				// shown. With no item ready, i ends at 4 and the pager is left alone.
				for (i = 0; i < length; i++) {
					count++;
					if (count >= length) {
						count = 0;
					}
					if (mOnlineAdvertList.get(count).imageReady) {
						break;
					}
				}

				if (i >= length) {
					return;
				}

				mAdViewPager.setCurrentItem(count);
			} finally {
				// Removing first keeps at most one pending copy of this runnable. The cycle ends
				// once its pager leaves the window or shows another adapter.
				mHandler.removeCallbacks(this);
				if (mAdViewPager.getWindowToken() != null && mAdViewPager.getAdapter() == OnlineAdvertViewAdapter.this) {
					mHandler.postDelayed(this, 8000);
				}
			}
		}
	}
}
