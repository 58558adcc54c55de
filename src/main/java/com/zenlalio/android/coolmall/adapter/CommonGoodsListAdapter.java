/*
 * Shows a list of goods: items are appended to a LinkedList through addItemLast or addItemTop, and
 * getView binds each one into a recycled row whose child views are cached in a ListItemViewHolder
 * stored as the row's tag. Each row shows the title, the discounted price, the struck-through
 * original price, the discount, the sales count and an icon flag, and loads its picture through
 * the shared ImageLoader instance with one options object built in the constructor. A row click
 * either opens the item's web page or starts the goods detail screen, then reports the click with
 * the position and the page name given at construction. No method here calls notifyDataSetChanged,
 * so callers do that after changing the list.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.zenlalio.android.coolmall.bean.ListItemInfoBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.ActivityLauncher;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

public class CommonGoodsListAdapter extends BaseAdapter {
    private static final String TAG = "CommonGoodsListAdapter";
    /**
     * Public, so other classes can read or change the list directly; getCount still tolerates it
     * being null.
     */
    public LinkedList<ListItemInfoBean> mItemInfoList;
    private Context mContext;
    /**
     * Holder of the row being bound right now; every getView call reassigns it, so its value only
     * means something during that call.
     */
    private ListItemViewHolder mViewHolder;
    /**
     * Page label passed unchanged into every click report, so reports can be grouped by the screen
     * that showed the row.
     */
    private String mPageFrom;

    DisplayImageOptions options;

    public CommonGoodsListAdapter(Context context, String pageFrom) {
        this.mContext = context;
        this.mPageFrom = pageFrom;
        mItemInfoList = new LinkedList<ListItemInfoBean>();
        initDisplayImageOptions();
    }

    private void initDisplayImageOptions() {
        // Shows one placeholder drawable while loading, for a null or empty URI and on failure,
        // and caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888. resetViewBeforeLoading clears a recycled ImageView so the previous row's
        // picture does not show while the new one loads.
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
        // Reports 0 rather than throwing when the list reference is null.
        int id = 0;
        if (mItemInfoList != null) {
            id = mItemInfoList.size();
        }
        return id;
    }

    @Override
    public Object getItem(int position) {

        // Throws IndexOutOfBoundsException outside 0..getCount()-1, and LinkedList.get walks the
        // list, so the cost grows with the position.
        return mItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // children are looked up once. A recycled row takes its cached holder back from the tag
        // instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.common_list_item_view_layout, null);
            mViewHolder = new ListItemViewHolder();
            mViewHolder.goodsImageView = (ImageView) convertView
                    .findViewById(R.id.goods_pic_imageview);
            mViewHolder.goodsNameTv = (TextView) convertView
                    .findViewById(R.id.goods_name);
            mViewHolder.currentPriceTv = (TextView) convertView
                    .findViewById(R.id.current_price);
            mViewHolder.priceTv = (TextView) convertView.findViewById(R.id.price);
            mViewHolder.discountTv = (TextView) convertView
                    .findViewById(R.id.discount);
            mViewHolder.salecountTv = (TextView) convertView
                    .findViewById(R.id.sale_count);
            mViewHolder.baoyouView = (ImageView) convertView
                    .findViewById(R.id.baoyouView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ListItemViewHolder) convertView.getTag();
        }
        // A null entry skips all binding and the listener, so the row is returned exactly as it
        // was inflated or recycled.
        final ListItemInfoBean goodsItemInfo = mItemInfoList.get(pos);
        if (goodsItemInfo != null) {
            mViewHolder.goodsNameTv.setText(goodsItemInfo.title);

            // Built as currency string + value + suffix string; for example, a discount_price of
            // "19.9" sits between the two resource strings.
            mViewHolder.currentPriceTv.setText(mContext
                    .getString(R.string.yl_money) + goodsItemInfo.discount_price
                    + mContext.getString(R.string.yl_price_suffix));
            // 在价格上添加中间的删除线
            mViewHolder.priceTv.getPaint().setFlags(mViewHolder.priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The strike-through flag is ORed into the existing paint flags, so other flags
            // survive and setting it again on a recycled row changes nothing.
            mViewHolder.priceTv.setText(mContext.getString(R.string.yl_money) + goodsItemInfo.price
                    + mContext.getString(R.string.yl_price_suffix));
            mViewHolder.discountTv.setText(goodsItemInfo.discount
                    + mContext.getString(R.string.discount));
            // Only the exact string "0" hides the count. Any other value, null included, is shown
            // between the two resource strings; for example, "25" gives have_sale + "25" + piece.
            if ("0".equals(goodsItemInfo.sales)) {
                mViewHolder.salecountTv.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because a recycled row may still carry GONE
                // from an earlier item.
                mViewHolder.salecountTv.setVisibility(View.VISIBLE);
                mViewHolder.salecountTv
                        .setText(mContext.getString(R.string.have_sale)
                                + goodsItemInfo.sales
                                + mContext.getString(R.string.piece));
            }

            // Only the exact string "1" shows the icon; null or any other value hides it.
            if ("1".equals(goodsItemInfo.baoyou)) {
                mViewHolder.baoyouView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.baoyouView.setVisibility(View.GONE);
            }

            String image_url = goodsItemInfo.image_url;

            ImageLoader.getInstance().displayImage(image_url,
                    mViewHolder.goodsImageView, options);

            // Replaces the listener left from the row's last use; the handler captures this
            // binding's final pos and goodsItemInfo.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // A "web" source opens the item URL with its title, source and tid. Any other
                    // source starts the detail screen, which needs mContext to be an Activity, or
                    // the cast throws ClassCastException.
                    if ("web".equals(goodsItemInfo.source)) {
                        String url = goodsItemInfo.url;
                        String title = goodsItemInfo.title;
                        CoolMallLog.info(TAG, "url = " + url);
                        NetworkUtils.openWebPage(mContext, title, url, TAG, goodsItemInfo.source, goodsItemInfo.tid);
                    } else {
                        ActivityLauncher.startGoodsDetail((Activity) mContext, goodsItemInfo, "searchList");
                    }
                    // The second argument is pos / 10 in integer division; for example, position
                    // 23 reports 2 and 23.
                    StatisReporter.reportGoodsClick(goodsItemInfo.title, pos / 10,
                            pos, goodsItemInfo.tid, goodsItemInfo.source, mPageFrom);
                    // Exit is paired with the enter call at the top of the handler.
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * 添加新数据到链表末尾
     */
    public void addItemLast(List<ListItemInfoBean> itemInfoList) {
        // A null argument makes addAll throw NullPointerException, while addItemTop simply ignores
        // it.
        mItemInfoList.addAll(itemInfoList);
    }

    /**
     * 逐条追加新数据到链表末尾
     */
    public void addItemTop(List<ListItemInfoBean> itemInfoList) {
        // Null or empty input is ignored; items keep the order of the given list.
        if (itemInfoList != null && itemInfoList.size() > 0) {
            for (ListItemInfoBean goodsItemInfo : itemInfoList) {
                mItemInfoList.add(goodsItemInfo);
            }
        }
    }

    public void dispose() {
        // Empties the list in place and keeps the same object, so references held through
        // mItemInfoList stay valid.
        mItemInfoList.clear();
    }

    /**
     * Caches one row's child views so rebinding a recycled row needs no findViewById calls.
     */
    class ListItemViewHolder {
        public ImageView goodsImageView;
        public TextView goodsNameTv;
        public TextView currentPriceTv;
        public TextView priceTv;
        public TextView discountTv;
        public TextView salecountTv;
        public ImageView baoyouView;
    }
}
