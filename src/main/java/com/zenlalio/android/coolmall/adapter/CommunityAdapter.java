/*
 * Shows community posts, each with a title, text and up to three pictures, from a LinkedList
 * filled through addItemLast or addItemTop. getView reuses rows through a ViewHolder kept as the
 * row tag, shows or hides each picture slot depending on whether its URL is null, and loads
 * pictures with options built once in the constructor. A row click opens the post's URL when there
 * is one and records the click twice: once as a tracked event with title, position and URL, and
 * once as a StatEvent submitted by submitclickTeamBuyingItem.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.CommunityInfoBean;
import com.zenlalio.android.coolmall.stat.StatEvent;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.DeviceClassUtil;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommunityAdapter extends BaseAdapter {

    private static final String TAG = "CommunityAdapter";

    public LinkedList<CommunityInfoBean> mItemInfoList;

    private Context mContext;
    /**
     * Holder of the row being bound; every getView call reassigns it.
     */
    ViewHolder viewHolder;
    private float compressRate = 1f;

    DisplayImageOptions options;

    public CommunityAdapter(Context context) {
        this.mContext = context;
        mItemInfoList = new LinkedList<CommunityInfoBean>();
        initDisplayImageOptions();
        if (DeviceClassUtil.isLowEndDevice(mContext)) {
            compressRate = 0.5f;
        }
    }

    private void initDisplayImageOptions() {
        // Same settings as the goods list adapter: one placeholder for loading, an empty URI and
        // failure, memory and disk caching, RGB_565 bitmaps, and a reset view before each load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list instead of throwing.
        return mItemInfoList == null ? 0 : mItemInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mItemInfoList != null) {
            // Returns null only when the list itself is null; an index out of range still throws.
            return mItemInfoList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        // This new holder is filled only for a freshly inflated row; for a recycled row it is
        // replaced by the one stored in the tag.
        viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.community_item_layout, null);
            viewHolder.community_content = (TextView) convertView.findViewById(R.id.community_content);
            viewHolder.community_title = (TextView) convertView.findViewById(R.id.community_title);
            viewHolder.community_img1 = (ImageView) convertView.findViewById(R.id.community_img1);
            viewHolder.community_img2 = (ImageView) convertView.findViewById(R.id.community_img2);
            viewHolder.community_img3 = (ImageView) convertView.findViewById(R.id.community_img3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves whatever the row showed before, but a listener is still attached
        // below.
        final CommunityInfoBean itemBean = mItemInfoList.get(pos);

        if (itemBean != null) {
            viewHolder.community_title.setText(itemBean.title);
            viewHolder.community_content.setText(itemBean.content);

            // Each of the three slots follows the same rule: a non-null URL shows the view and
            // loads it, and null hides it. Both branches are needed because rows are recycled.
            if (itemBean.imgUrl1 != null) {
                viewHolder.community_img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(itemBean.imgUrl1, viewHolder.community_img1, options);
            } else {
                viewHolder.community_img1.setVisibility(View.GONE);
            }

            if (itemBean.imgUrl2 != null) {
                viewHolder.community_img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(itemBean.imgUrl2, viewHolder.community_img2, options);
            } else {
                viewHolder.community_img2.setVisibility(View.GONE);
            }

            if (itemBean.imgUrl3 != null) {
                viewHolder.community_img3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(itemBean.imgUrl3, viewHolder.community_img3, options);
            } else {
                viewHolder.community_img3.setVisibility(View.GONE);
            }

        }
        
        // Attached even for a null entry; the handler checks for that case itself.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (itemBean == null) {
                    // Exit must be called before the early return, or the enter call above is left
                    // unpaired.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String url = itemBean.url;
                // A null URL opens nothing, but the click is still tracked below with a null "url"
                // value.
                if (url != null) {
                    NetworkUtils.openWebPage(mContext, itemBean.title, itemBean.url, TAG, null, null);
                }
                // Values are strings; for example, position 4 is stored as "4".
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", itemBean.title);
                params.put("position", pos + "");
                params.put("url", url);
                EventTracker.trackEvent("teambuying", params);
                // Second, independent report of the same click, with a timestamp added.
                submitclickTeamBuyingItem(itemBean.title, pos, url);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * 添加新数据到链表末尾
     */
    public void addItemLast(List<CommunityInfoBean> itemInfoList) {
        // A null argument makes addAll throw NullPointerException.
        mItemInfoList.addAll(itemInfoList);
    }

    /**
     * 逐条追加新数据到链表末尾
     */
    public void addItemTop(List<CommunityInfoBean> itemInfoList) {
        // Items are appended in the given list's order; a null argument throws
        // NullPointerException.
        for (CommunityInfoBean goodsItemInfo : itemInfoList) {
            mItemInfoList.add(goodsItemInfo);
        }
    }

    /**
     * 统计团购点击事件
     */
    private void submitclickTeamBuyingItem(String title, int position, String url) {
        // Every attribute is a string; "time" is the current time in milliseconds since the epoch,
        // for example "1500000000000".
        StatEvent event = new StatEvent();

        event.setEventId("clickTeamBuyingItem");

        // 添加属性，用于描述Event ID 进一步的描述
        event.addAttribute("title", title);
        event.addAttribute("position", position + "");
        event.addAttribute("url", url);
        event.addAttribute("time", System.currentTimeMillis() + "");

        StatisReporter.submit(event);
    }

    /**
     * Caches the title, content and three image views of a row, filled once when it is inflated.
     */
    class ViewHolder {
        TextView community_content;
        TextView community_title;
        ImageView community_img1;
        ImageView community_img2;
        ImageView community_img3;
    }

}
