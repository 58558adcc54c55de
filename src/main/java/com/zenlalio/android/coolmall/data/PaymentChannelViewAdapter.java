/*
 * Binds rows of payment channel entries, where each row is the list stored under its position in a
 * SparseArray. Each item's mPaymentPos picks which part of the row it fills: the title bar, the
 * large image, or one of four small tiles. Row views are reused through a holder kept in the
 * view's tag, and setFeature rebinds text, colors and click listeners on every bind. The large
 * image comes from an in-memory LruCache, then the file cache, and then a network AsyncTask. A
 * per-row flag stops a row from starting a second download, and a URL tag on the image view stops
 * a late result from landing on a reused view.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.PaymentChannelItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.ImageFileCacheManager;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;

public class PaymentChannelViewAdapter extends BaseAdapter {

    private static final String TAG = "PaymentChannelViewAdapter";

    /**
     * getCount returns the number of keys, while setFeature uses the view position directly as the
     * key, so a row is filled only when a list is stored under its position.
     */
    private SparseArray<ArrayList<PaymentChannelItem>> mDataMap;

    /**
     * Per-row flag for a large-image download in flight; a row never put reads as false.
     */
    private SparseBooleanArray mDownLoadState = new SparseBooleanArray();

    private Context mContext;

    private PaymentViewHolder mPaymentViewHolder;

    private static final int CACHE_NUM = 6;

    /**
     * Holds at most 6 bitmaps by URL, because the default sizeOf counts one per entry.
     */
    private LruCache<String, Bitmap> mCacheBitmaps = new LruCache<String, Bitmap>(CACHE_NUM);

    public PaymentChannelViewAdapter(Context context, SparseArray<ArrayList<PaymentChannelItem>> dataMap) {
        super();
            mContext = context;
            mDataMap = dataMap;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mDataMap != null) {
            size = mDataMap.size();
            LogHelper.si(TAG, "size = " + size);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A view offered for reuse gets its holder back from the tag; otherwise the layout is inflated
     * and a new holder is stored in the tag. Either way, setFeature then rebinds every slot that
     * the row's items name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No parent is passed, so the XML root's layout attributes are not turned into layout
            // parameters at this point.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_channel_item, null);
            mPaymentViewHolder = new PaymentViewHolder();
            mPaymentViewHolder.mPaymentTitle = (RelativeLayout)convertView.findViewById(R.id.payment_title);
            mPaymentViewHolder.mLargeSortTitle = (TextView)convertView.findViewById(R.id.large_sort_title);
            mPaymentViewHolder.mDigitTitle = (TextView)convertView.findViewById(R.id.digit_title);
            mPaymentViewHolder.mLargeSortIm = (ImageView)convertView.findViewById(R.id.large_sort_image);
            mPaymentViewHolder.mSmallSortOne = (TextView)convertView.findViewById(R.id.small_sort_one);
            mPaymentViewHolder.mSmallSortTwo = (TextView)convertView.findViewById(R.id.small_sort_two);
            mPaymentViewHolder.mSmallSortThree = (TextView)convertView.findViewById(R.id.small_sort_three);
            mPaymentViewHolder.mSmallSortFour = (TextView)convertView.findViewById(R.id.small_sort_four);
            convertView.setTag(mPaymentViewHolder);
        }
        else {
            mPaymentViewHolder = (PaymentViewHolder)convertView.getTag();
        }
        setFeature(mPaymentViewHolder,position);
        return convertView;
    }

    class PaymentViewHolder {
        RelativeLayout mPaymentTitle;
        TextView mLargeSortTitle;
        TextView mDigitTitle;
        ImageView mLargeSortIm;
        TextView mSmallSortOne;
        TextView mSmallSortTwo;
        TextView mSmallSortThree;
        TextView mSmallSortFour;
    }

    /**
     * Slot values outside 1 to 6 are skipped. If two items name the same slot, the later one in
     * the list overwrites the earlier one's text, color and listener. A row with no list, or with
     * an empty list, leaves the holder as it was last bound, including content from another row
     * when the view was reused.
     */
    public void setFeature(PaymentViewHolder mViewHolder, int mSetViewPosition) {
        final ArrayList<PaymentChannelItem> mDataList = mDataMap.get(mSetViewPosition);
        if (mDataList != null && !mDataList.isEmpty()) {
            int length = mDataList.size();
            PaymentChannelItem itemBean;
            for (int j = 0; j < length; j++) {
                itemBean = mDataList.get(j);
                // These are captured as final locals, so each click listener created below submits
                // the statistics of the item it was bound with.
                final String url = itemBean.mPaymentChainUrl;
                String mPaymentName = itemBean.mPaymentName;
                final String id = itemBean.mPaymentId;
                final String catetype = itemBean.mPaymentLabel;
                final PaymentChannelItem item = itemBean;
                int mSetItemViewPosition = itemBean.mPaymentPos;
                LogHelper.si(TAG, "mSetViewFeature = " + mSetItemViewPosition + "; pos = "
                        + mSetViewPosition + "; length = " + length);
                // slot of the item: 1 title, 2 large image, 3-6 small entries
                switch (mSetItemViewPosition) {
                    case 1:
                        // Two-digit row label from the row index: row 0 gives "01", row 8 gives
                        // "09", and row 9 gives "10".
                        mViewHolder.mDigitTitle.setText((mSetViewPosition + 1 < 10 ? "0" : "") + String.valueOf(mSetViewPosition + 1));
                        mViewHolder.mLargeSortTitle.setText(item.mPaymentName);
                        // Color.parseColor throws IllegalArgumentException for a color string it
                        // cannot parse, which would stop binding of the row.
                        mViewHolder.mPaymentTitle.setBackgroundColor(Color.parseColor(item.mPaymentColorBk));
                        // Each bind replaces the previous listener, so a reused row view opens the
                        // URL of the item it now shows.
                        mViewHolder.mPaymentTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogHelper.si(TAG, "title click");
                                Util.openUrlChainByWebview(mContext,item.mPaymentName, item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                    case 2:
                        // The download flag is keyed by the row index, not by the URL, so one row
                        // runs at most one download at a time.
                        downloadImage(item.mPaymentImageUrl, mSetViewPosition, mViewHolder);
                        mViewHolder.mLargeSortIm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openUrlChainByWebview(mContext,item.mPaymentName, item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                    case 3:
                        mViewHolder.mSmallSortOne.setText(item.mPaymentName);
                        mViewHolder.mSmallSortOne.setBackgroundColor(Color.parseColor(item.mPaymentColorBk));
                        mViewHolder.mSmallSortOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openUrlChainByWebview(mContext,item.mPaymentName,item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                    case 4:
                        // Same binding as slot 3, applied to the second small tile.
                        mViewHolder.mSmallSortTwo.setText(item.mPaymentName);
                        mViewHolder.mSmallSortTwo.setBackgroundColor(Color.parseColor(item.mPaymentColorBk));
                        mViewHolder.mSmallSortTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openUrlChainByWebview(mContext,item.mPaymentName,item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                    case 5:
                        mViewHolder.mSmallSortThree.setText(item.mPaymentName);
                        mViewHolder.mSmallSortThree.setBackgroundColor(Color.parseColor(item.mPaymentColorBk));
                        mViewHolder.mSmallSortThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openUrlChainByWebview(mContext,item.mPaymentName,item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                    case 6:
                        // Same binding as slot 3, applied to the fourth small tile.
                        mViewHolder.mSmallSortFour.setText(item.mPaymentName);
                        mViewHolder.mSmallSortFour.setBackgroundColor(Color.parseColor(item.mPaymentColorBk));
                        mViewHolder.mSmallSortFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openUrlChainByWebview(mContext,item.mPaymentName,item.mPaymentChainUrl);
                                SubmitStatisInfo.submitStatisData(id, url, catetype);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Carries the holder and URL into the background task.
     */
    class PaymentViewDataInfo {
        PaymentViewHolder mViewHolder;
        String mUrl;
    }

    /**
     * Tagging the image view with the URL first lets a finished download check whether the view
     * still wants that image. The lookup order is memory cache, then file cache, then a network
     * task, which is started only if this row has none running.
     */
    public void downloadImage(final String url, final int position, final PaymentViewHolder viewHolder) {
        Bitmap bitmap = null;
        viewHolder.mLargeSortIm.setTag(url);
        if (mCacheBitmaps.get(url) != null) {
            bitmap = mCacheBitmaps.get(url);
            viewHolder.mLargeSortIm.setImageBitmap(bitmap);
        } else {
            // Blanking the view first keeps a reused view from showing the previous row's image
            // while this one loads.
            viewHolder.mLargeSortIm.setImageBitmap(null);
            bitmap = ImageFileCacheManager.getBitmapFromCache(url);
            if (bitmap != null) {
                mCacheBitmaps.put(url, bitmap);
                // A file-cache hit clears the row's flag and is promoted to memory for later
                // binds.
                mDownLoadState.put(position,false);
                viewHolder.mLargeSortIm.setImageBitmap(bitmap);
            } else if (!mDownLoadState.get(position)) {
                mDownLoadState.put(position,true);
                PaymentViewDataInfo mViewDataInfo = new PaymentViewDataInfo();
                mViewDataInfo.mViewHolder = viewHolder;
                mViewDataInfo.mUrl = url;
                AsyncTask<PaymentViewDataInfo, Void, Bitmap> downLoadTask = new AsyncTask<PaymentViewDataInfo, Void, Bitmap>() {

                    PaymentViewDataInfo dataInfo;

                    @Override
                    protected Bitmap doInBackground(PaymentViewDataInfo... info) {
                        dataInfo = info[0];
                        String url = dataInfo.mUrl;
                        // A null URL skips the fetch and returns null, which onPostExecute handles
                        // the same way as a failed download.
                        return (url != null) ? NetUtil.getBitmapFromUrl(url) : null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            // The url here is the captured method parameter, which equals
                            // dataInfo.mUrl. Example: row 2 starts loading URL A, then its view is
                            // reused for row 5 and retagged with URL B. When A arrives, the tag is
                            // B, so A is not shown.
                            if (url.equals(dataInfo.mViewHolder.mLargeSortIm.getTag())) {
                                dataInfo.mViewHolder.mLargeSortIm.setImageBitmap(result);
                            }
                            // Both caches are filled even when the view has moved on, so the next
                            // bind of this URL is served without a network fetch.
                            ImageFileCacheManager.addBitmap2Cache(url, result);
                            mCacheBitmaps.put(url, result);
                        }
                        // The flag for this row is cleared afterwards, so a failed download is
                        // requested again on a later bind.
                        mDownLoadState.put(position, false);
                        super.onPostExecute(result);
                    }
                };
                downLoadTask.execute(mViewDataInfo);
            }
        }
    }
}
