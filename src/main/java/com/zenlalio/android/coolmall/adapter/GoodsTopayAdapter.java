/*
 * Binds rows of item beans, held in a SparseArray keyed by row position, into views that all come
 * from one inflated layout. getView inflates a row view or reuses one with its cached
 * PaymentViewHolder. It resets the large image and the four small text slots, then calls
 * setFeature, which walks the row's beans and fills the title block, the large image or one small
 * slot per bean. Each click handler that setFeature installs opens a URL through NetworkUtils,
 * logs a map to EventTracker and submits a StatEvent through submitClickGoodsToPayItem. Images
 * load through the shared ImageLoader with options built once in the constructor.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.mode.GoodsTopayItemBean;
import com.zenlalio.android.coolmall.stat.StatEvent;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.view.CornerMaskedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsTopayAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row data: the key is the list position and the value is that row's beans. Lookups use
     * get(position), so row n shows the list stored under key n. With keys 0 to size()-1 every row
     * has data; a row whose key is absent gets no beans bound.
     */
    private SparseArray<ArrayList<GoodsTopayItemBean>> mDataMap;
    /**
     * Log tag, also passed as an argument to every NetworkUtils.openUrl call.
     */
    private static final String TAG = "PaymentChannelViewAdapter";
    /**
     * Built once by initDisplayImageOptions and reused for every displayImage call.
     */
    DisplayImageOptions options;

    public GoodsTopayAdapter(Context context,SparseArray<ArrayList<GoodsTopayItemBean>> dataMap) {
        super();
        mContext = context;
        this.mDataMap = dataMap;
        // The options must exist before the first getView, since setFeature passes them to
        // displayImage.
        initDisplayImageOptions();
    }

    private void initDisplayImageOptions() {
        // Uses one placeholder for loading, empty URI and failure, and caches results in memory
        // and on disk. EXIF orientation is honoured and decoding is downsampled by an integer
        // factor. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap
        // memory but dropping alpha. resetViewBeforeLoading clears the target before each load, so
        // a recycled row does not briefly show an old picture.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo) // resource or
                                                            // drawable
                .showImageForEmptyUri(R.drawable.empty_photo) // resource or
                                                              // drawable
                .showImageOnFail(R.drawable.empty_photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        // Null data yields zero rows, so getView and setFeature are never reached with a null map.
        return this.mDataMap != null ? this.mDataMap.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean list stored under key position, or null when that key is absent.
        return this.mDataMap != null ? this.mDataMap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder holder = null;
        // A row view is inflated only when the list has none to recycle. The holder caches the
        // nine child lookups and travels with the view as its tag.
        if (convertView == null) {
            holder = new PaymentViewHolder();
            // Inflated with a null parent, so the root element's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_to_pay_item_layout,
                    null);
            holder.mDigitTitle = (TextView) convertView.findViewById(R.id.digital_num_tv);
            holder.mLargeSortIm = (CornerMaskedImageView) convertView
                    .findViewById(R.id.large_sort_imageview);
            holder.mLargeSortTitle = (TextView) convertView.findViewById(R.id.large_title_tv);
            holder.mLargeSortDiscription = (TextView) convertView
                    .findViewById(R.id.large_discription_tv);
            holder.mSmallSortOne = (TextView) convertView.findViewById(R.id.small_sort_tv_1);
            holder.mSmallSortTwo = (TextView) convertView.findViewById(R.id.small_sort_tv_2);
            holder.mSmallSortThree = (TextView) convertView.findViewById(R.id.small_sort_tv_3);
            holder.mSmallSortFour = (TextView) convertView.findViewById(R.id.small_sort_tv_4);
            holder.mPaymentTitle = (RelativeLayout) convertView.findViewById(R.id.large_sort_title_parent_view);
            convertView.setTag(holder);
        } else {
            // Every view this adapter inflates gets a PaymentViewHolder tag, so a recycled view
            // always carries one here.
            holder = (PaymentViewHolder) convertView.getTag();
        }
        // Resets the large image to the placeholder before binding, so a row with no position-2
        // bean does not keep the previous row's picture.
        holder.mLargeSortIm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.empty_photo));
        // Small slots that no bean of this row fills must not keep the previous row's names and
        // targets.
        holder.mSmallSortOne.setText("");
        holder.mSmallSortOne.setOnClickListener(null);
        holder.mSmallSortTwo.setText("");
        holder.mSmallSortTwo.setOnClickListener(null);
        holder.mSmallSortThree.setText("");
        holder.mSmallSortThree.setOnClickListener(null);
        holder.mSmallSortFour.setText("");
        holder.mSmallSortFour.setOnClickListener(null);
        // Binding runs after the reset, so any slot a bean fills overwrites the blank state.
        setFeature(holder, position);
        return convertView;

    }

    /**
     * Each bean is routed by mPaymentPos: 1 is the title block, 2 the large image, 3 to 6 the four
     * small text slots. Other values are ignored; getView blanks the slots first.
     */
    public void setFeature(final PaymentViewHolder holder, final int position) {
        // Position is used as the SparseArray key, the same lookup getItem uses.
        ArrayList<GoodsTopayItemBean> dataList = mDataMap.get(position);
        // A null or empty list leaves the row in the state getView reset it to.
        if (dataList != null && !dataList.isEmpty()) {
            int dataSize = dataList.size();
            // Beans are applied in list order. If two beans carry the same slot number, the later
            // one's text and listener win.
            for (int i = 0; i < dataSize; i++) {
                final GoodsTopayItemBean itemBean = dataList.get(i);
                final String imageUrl = itemBean.mPaymentChainUrl;
                final String paymentBlockUrl = itemBean.mPaymentBlockUrl;
                final String name = itemBean.mPaymentName;
                final String id = itemBean.mPaymentId;
                final String label = itemBean.mPaymentLabel;
                int pos = itemBean.mPaymentPos;
                switch (pos) {
                    case 1:
                        // The row label is one-based: position 0 shows "1F" and position 4 shows
                        // "5F".
                        holder.mDigitTitle.setText(String.valueOf(position + 1) + "F");
                        holder.mLargeSortTitle.setText(itemBean.mPaymentName);
                        holder.mLargeSortDiscription.setText(itemBean.mPaymentDescription);
                        // Color.parseColor throws IllegalArgumentException when mPaymentColorBk is
                        // not a colour string it can parse, such as "#RRGGBB".
                        holder.mLargeSortIm.setBackgroundColor(Color.parseColor((itemBean.mPaymentColorBk)));
                        // The title block opens mPaymentBlockUrl, while the large image and the
                        // small slots open mPaymentChainUrl.
                        holder.mPaymentTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The enter and exit calls bracket the handler body for click
                                // tracing. Exit runs only if nothing between them throws.
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                CoolMallLog.info(TAG, "title click");
                                // Each click does three things in order: it opens the URL, sends
                                // the key map to EventTracker, then submits the same fields plus a
                                // timestamp as a StatEvent.
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName,
                                        itemBean.mPaymentBlockUrl, TAG, null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                // The position is the row position captured when this listener was
                                // bound, not the row the view shows later.
                                map.put("position", "" + position);
                                map.put("clickType", "largeSortTitle");
                                map.put("url", itemBean.mPaymentBlockUrl);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position,
                                        itemBean.mPaymentBlockUrl, "largeSortTitle");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    case 2:
                        // Loads asynchronously into the large image. The view shows the loading
                        // placeholder until the picture arrives or the fail image replaces it.
                        ImageLoader.getInstance().displayImage(itemBean.mPaymentImageUrl, holder.mLargeSortIm, options);
                        holder.mLargeSortIm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // The URL is read at click time from the bean captured at bind
                                // time.
                                String url = itemBean.mPaymentChainUrl;
                                CoolMallLog.info(TAG, "onClick mLargeSortIm url = " + url);
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName, url, TAG,
                                        null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                map.put("position", "" + position);
                                map.put("clickType", "largeSortImage");
                                map.put("url", url);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position, url,
                                        "largeSortImage");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    case 3:
                        // Slot 3 fills the first small text view. Slots 4, 5 and 6 follow the same
                        // pattern with clickType smallSortTwo, smallSortThree and smallSortFour.
                        holder.mSmallSortOne.setText(itemBean.mPaymentName);
                        holder.mSmallSortOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName,
                                        itemBean.mPaymentChainUrl, TAG, null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                map.put("position", "" + position);
                                map.put("clickType", "smallSortOne");
                                map.put("url", itemBean.mPaymentChainUrl);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position,
                                        itemBean.mPaymentChainUrl, "smallSortOne");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    case 4:
                        holder.mSmallSortTwo.setText(itemBean.mPaymentName);
                        holder.mSmallSortTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName,
                                        itemBean.mPaymentChainUrl, TAG, null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                map.put("position", "" + position);
                                map.put("clickType", "smallSortTwo");
                                map.put("url", itemBean.mPaymentChainUrl);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position,
                                        itemBean.mPaymentChainUrl, "smallSortTwo");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    case 5:
                        holder.mSmallSortThree.setText(itemBean.mPaymentName);
                        holder.mSmallSortThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName,
                                        itemBean.mPaymentChainUrl, TAG, null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                map.put("position", "" + position);
                                map.put("clickType", "smallSortThree");
                                map.put("url", itemBean.mPaymentChainUrl);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position,
                                        itemBean.mPaymentChainUrl, "smallSortThree");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    case 6:
                        holder.mSmallSortFour.setText(itemBean.mPaymentName);
                        holder.mSmallSortFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NetworkUtils.openUrl(mContext, itemBean.mPaymentName,
                                        itemBean.mPaymentChainUrl, TAG, null, null);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", itemBean.mPaymentName);
                                map.put("position", "" + position);
                                map.put("clickType", "smallSortFour");
                                map.put("url", itemBean.mPaymentChainUrl);
                                EventTracker.trackEvent("goodstopay", map);
                                submitClickGoodsToPayItem(itemBean.mPaymentName, position,
                                        itemBean.mPaymentChainUrl, "smallSortFour");
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Builds a clickGoodsToPayItem StatEvent with title, position, url, clickType and the current
     * epoch-millisecond time, all as strings, and hands it to StatisReporter.submit.
     */
    private void submitClickGoodsToPayItem(String title, int position, String url,
            String clickType) {
        StatEvent event = new StatEvent();
        event.setEvent("clickGoodsToPayItem");
        event.put("title", title);
        event.put("position", "" + position);
        event.put("url", url);
        event.put("clickType", clickType);
        event.put("time", "" + System.currentTimeMillis());
        StatisReporter.submit(event);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated view rather than on every
     * bind. As a non-static inner class, each holder keeps a reference to the adapter.
     */
    class PaymentViewHolder {
        TextView mDigitTitle;
        CornerMaskedImageView mLargeSortIm;
        TextView mLargeSortTitle;
        TextView mLargeSortDiscription;
        TextView mSmallSortOne;
        TextView mSmallSortTwo;
        TextView mSmallSortThree;
        TextView mSmallSortFour;
        RelativeLayout mPaymentTitle;
    }

}
