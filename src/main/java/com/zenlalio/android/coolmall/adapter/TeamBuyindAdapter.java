/*
 * Backs a list of team-buying entries held in the public mItemInfoList, which addItemLast and
 * addItemTop fill. getView reuses rows through a ViewHolder stored in the view tag. It blanks both
 * goods slots, then fills them from the first two goods of the entry. Each row gets a click
 * listener that starts SearchResultActivity or opens a web page according to the entry type. The
 * same click is then reported to MobclickAgent and to SubmitStatisInfo. Neither add method calls
 * notifyDataSetChanged, so whoever adds items must do that for the list to refresh.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.SearchResultActivity;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.mode.TeamBuyingItemBean;
import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each row shows one entry of mItemInfoList with at most two of its goods. A click opens a screen
 * chosen by the entry's type and records the click twice.
 */
public class TeamBuyindAdapter extends BaseAdapter {

    private static final String TAG = "TeamBuyindAdapter";

    /**
     * Used for inflating rows, reading string resources and starting the activity a click opens.
     */
    Context                     mContext;
    /**
     * Public, so callers may also change it directly; getView reads it by index on every bind.
     */
    public LinkedList<TeamBuyingItemBean> mItemInfoList;

    /**
     * One set of options shared by every row; the same empty_photo drawable covers loading, an
     * empty URI and failure.
     */
    DisplayImageOptions         options;

    public TeamBuyindAdapter(Context context) {
        this.mContext = context;
        mItemInfoList = new LinkedList<TeamBuyingItemBean>();
        initDisplayImageOptions();

    }

    private void initDisplayImageOptions() {
        // Images are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
        // four, IN_SAMPLE_INT downsamples by whole-number factors, and resetViewBeforeLoading
        // clears a recycled ImageView before the new load.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        return mItemInfoList != null ? mItemInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // LinkedList.get walks the list from the nearer end, so each lookup costs time in
        // proportion to the list size.
        return mItemInfoList != null ? mItemInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever items are inserted ahead of a row.
        return position;
    }

    class ViewHolder {

        TextView dicountTv;
        TextView goodsCountTv;

        ImageView shopIconIv;
        TextView  shopNameTv;

        ImageView shopGood_1_iv;
        TextView  shopGood_1_price_tv;
        TextView  shopGood_1_disCount_tv;

        ImageView shopGood_2_iv;
        TextView  shopGood_2_price_tv;
        TextView  shopGood_2_disCount_tv;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.team_buying_item_layout, null);

            holder.shopIconIv = (ImageView) convertView.findViewById(R.id.shop_icon);
            holder.shopNameTv = (TextView) convertView.findViewById(R.id.shop_name);
            holder.dicountTv = (TextView) convertView.findViewById(R.id.lowest_discount_view);
            holder.goodsCountTv = (TextView) convertView.findViewById(R.id.total_num_tv);

            holder.shopGood_1_iv = (ImageView) convertView.findViewById(R.id.good_item_1_iv);
            holder.shopGood_1_price_tv = (TextView) convertView.findViewById(R.id.good_item_1_price);
            holder.shopGood_1_disCount_tv = (TextView) convertView.findViewById(R.id.good_item_1_discount);

            holder.shopGood_2_iv = (ImageView) convertView.findViewById(R.id.good_item_2_iv);
            holder.shopGood_2_price_tv = (TextView) convertView.findViewById(R.id.good_item_2_price);
            holder.shopGood_2_disCount_tv = (TextView) convertView.findViewById(R.id.good_item_2_discount);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups in
            // the branch below.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TeamBuyingItemBean itemInfo = mItemInfoList.get(position);

        if (itemInfo != null) {
            holder.shopNameTv.setText(itemInfo.name);

            // The text is the discount followed by the discout_start string, e.g. "3.5" plus that suffix.
            holder.dicountTv.setText(itemInfo.discount + mContext.getResources().getString(R.string.discout_start));
            // The text is the total string, then the number of goods, then the section string.
            holder.goodsCountTv.setText(mContext.getResources().getString(R.string.total) + itemInfo.number
                    + mContext.getResources().getString(R.string.section));

            // Both slots are reset first because rows are recycled. An entry with a single good
            // would otherwise keep the previous row's second price and image. Passing a null URI
            // makes ImageLoader show the empty-URI placeholder.
            holder.shopGood_1_price_tv.setText("");
            holder.shopGood_1_disCount_tv.setText("");
            ImageLoader.getInstance().displayImage(null, holder.shopGood_1_iv, options);
            holder.shopGood_2_price_tv.setText("");
            holder.shopGood_2_disCount_tv.setText("");
            ImageLoader.getInstance().displayImage(null, holder.shopGood_2_iv, options);

            List<ListItemInfoBean> list = itemInfo.getGoods();
            if (list != null) {

                // Only indexes 0 and 1 fill views; with five goods, the first two are shown and
                // the loop passes over the other three doing nothing.
                for (int i = 0; i < list.size(); i++) {
                    ListItemInfoBean goodsInfo = list.get(i);

                    if (i == 0) {

                        // Price text is the yl_money string followed by the price; discount text
                        // is the value followed by the discount string.
                        holder.shopGood_1_price_tv.setText(mContext.getResources().getString(R.string.yl_money)
                                + goodsInfo.price);
                        holder.shopGood_1_disCount_tv.setText(goodsInfo.discount
                                + mContext.getResources().getString(R.string.discount));

                        ImageLoader.getInstance().displayImage(goodsInfo.imageUrl, holder.shopGood_1_iv, options);
                    }

                    if (i == 1) {

                        holder.shopGood_2_price_tv.setText(mContext.getResources().getString(R.string.yl_money)
                                + goodsInfo.price);
                        holder.shopGood_2_disCount_tv.setText(goodsInfo.discount
                                + mContext.getResources().getString(R.string.discount));
                        ImageLoader.getInstance().displayImage(goodsInfo.imageUrl, holder.shopGood_2_iv, options);
                    }

                }
            }

        }

        final int pos = position;

        // A fresh listener is set on each bind and replaces the old one, so a recycled row always
        // opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Each branch below overwrites this value, and the value it ends with is what both
                // analytics calls report; for "web" that is the raw URL with no suffix.
                String url = "";

                // "class" and "class1" differ only in listStyle (1 vs 2). "web" passes the url unchanged
                // to NetworkUtils.openUrl. Any other value, null included, uses listStyle 1 and sends no
                // "from" extra. The "&ver=1.0" suffix assumes the url already holds a query, e.g.
                // "x?id=5" becomes "x?id=5&ver=1.0".
                if ("class".equals(itemInfo.type)) {
                    // If itemInfo.url is null, string concatenation yields "null&ver=1.0".
                    url = itemInfo.url + "&ver=1.0";
                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchResultActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("listStyle", 1);
                    intent.putExtra("title", itemInfo.name);
                    intent.putExtra("from", "teamBuying");
                    mContext.startActivity(intent);
                } else if ("class1".equals(itemInfo.type)) {
                    url = itemInfo.url + "&ver=1.0";
                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchResultActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("listStyle", 2);
                    intent.putExtra("title", itemInfo.name);
                    intent.putExtra("from", "teamBuying");
                    mContext.startActivity(intent);
                } else if ("web".equals(itemInfo.type)) {

                    url = itemInfo.url;
                    // Passes the entry name, the unmodified URL and this adapter's TAG, with null
                    // for the last two arguments.
                    NetworkUtils.openUrl(mContext, itemInfo.name, itemInfo.url, TAG, null, null);

                } else {
                    url = itemInfo.url + "&ver=1.0";

                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchResultActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", itemInfo.name);
                    intent.putExtra("listStyle", 1);
                    mContext.startActivity(intent);
                }

                // The Umeng event carries the title, the position as a decimal string and the URL
                // actually used.
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", itemInfo.name);
                map.put("position", "" + pos);
                map.put("url", url);

                // Called with the application context, after the navigation above has been
                // started.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "teambuying", map);

                submitclickTeamBuyingItem(itemInfo.name, pos, url);

            }
        });

        return convertView;
    }

    /**
     * Appends the whole list in order at the tail; a null argument makes LinkedList.addAll throw
     * NullPointerException.
     */
    public void addItemLast(List<TeamBuyingItemBean> datas) {
        mItemInfoList.addAll(datas);
    }

    public void addItemTop(List<TeamBuyingItemBean> datas) {
        // Each element is appended at the tail, so the resulting order matches addItemLast; a null
        // list throws in the for-each.
        for (TeamBuyingItemBean a : datas) {
            mItemInfoList.add(a);
        }
    }

    /**
     * Builds a "clickTeamBuyingItem" record whose values are all strings: position in decimal and
     * time as epoch milliseconds. It then hands the record to SubmitStatisInfo.
     */
    final void submitclickTeamBuyingItem(String title, int position, String url) {

        SubmitInfo baseinfo = new SubmitInfo();

        baseinfo.setEventId("clickTeamBuyingItem");

        baseinfo.addParam("title", title);
        baseinfo.addParam("position", "" + position);
        baseinfo.addParam("url", url);
        // The timestamp is taken when the click is handled, after the target screen has been
        // requested.
        baseinfo.addParam("time", "" + System.currentTimeMillis());

        SubmitStatisInfo.submitStatisData(baseinfo);

    }

}
