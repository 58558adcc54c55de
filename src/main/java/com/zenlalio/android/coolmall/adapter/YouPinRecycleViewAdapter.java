/*
 * Adapts a shared list of product beans to a RecyclerView in one of two layouts, a list row (style
 * 1) or a grid cell (style 2). The current style doubles as the item view type, so
 * onCreateViewHolder inflates the layout for that style and MeViewHolder looks up only the views
 * that layout has. onBindViewHolder fills those views from the bean, using the Universal Image
 * Loader for the picture. addHead replaces the contents, addFoot appends, and both redraw the
 * whole list.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;

import java.util.LinkedList;
import java.util.List;

public class YouPinRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "YouPinRecycleViewAdapter";
    /**
     * Holds the caller's list itself whenever one is given, so addHead and addFoot also change the
     * caller's list.
     */
    private LinkedList<ListItemInfoBean> linkedList;
    private Context mContext;
    /**
     * Built once in the constructor and reused for every image request.
     */
    private DisplayImageOptions options = null;
    /**
     * 当前页面商品列表展示形式（1:列表, 2:网格），默认为网格视图
     */
    private int mListStyle = 2;

    public YouPinRecycleViewAdapter(Context mContext, LinkedList<ListItemInfoBean> list, int style) {
        super();
        if (list == null) {
            this.linkedList = new LinkedList<ListItemInfoBean>();
        } else {
            this.linkedList = list;
        }
        this.mContext = mContext;
        this.mListStyle = style;
        initDisplayImageOptions();
    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }

    /**
     * Every row gets the same type, the current style. After setListStyle the type changes, so the
     * RecyclerView creates new holders from the other layout instead of reusing old ones.
     */
    @Override
    public int getItemViewType(int position) {
        return mListStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.i(TAG, "+++++++++++onBindViewHolder()+++++++++++++++");
        ListItemInfoBean bean = linkedList.get(position);
        // The cast holds because onCreateViewHolder only ever creates MeViewHolder instances.
        MeViewHolder holder = (MeViewHolder) viewHolder;
        if (bean == null) {
            return;
        }
        // 根据当前的展示形式初始化列表项
        if (mListStyle == 1) {

            // Only the list layout looks up these two views, so they are null for grid holders and
            // the null checks skip them.
            if (holder.discount != null)
                holder.discount.setText(bean.discount + mContext.getString(R.string.discount));
            // 已售
            if (holder.salesCount != null) {
                // A count of exactly "0" hides the label; for example "12" shows the sold prefix,
                // then 12, then the piece suffix.
                if ("0".equals(bean.salesCount)) {
                    holder.salesCount.setVisibility(View.GONE);
                } else {
                    holder.salesCount.setVisibility(View.VISIBLE);
                    holder.salesCount.setText(mContext.getString(R.string.have_sale) + bean.salesCount
                            + mContext.getString(R.string.piece));
                }
            }
        }

        holder.goodsName.setText(bean.title);
        holder.currentPrice.setText(mContext.getString(R.string.yl_money) + bean.discountPrice
                + mContext.getString(R.string.yl_price_suffix));
        // Strike-through is added to the flags already set on the paint.
        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags()
                | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPrice.setText(mContext.getString(R.string.yl_money) + bean.price
                + mContext.getString(R.string.yl_price_suffix));

        if ("1".equals(bean.baoyou)) {
            // 是否包邮
            holder.baoyou.setVisibility(View.VISIBLE);
        } else {
            holder.baoyou.setVisibility(View.GONE);
        }

        // The options reset the view before loading, so a recycled holder never shows the previous
        // row's image while the new one loads.
        String imageUrl = bean.imageUrl;
        ImageLoader.getInstance().displayImage(imageUrl, holder.goodsImage, options);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.i(TAG, "+++++++++++onCreateViewHolder()+++++++++++++");
        MeViewHolder holder = null;
        // The viewType argument is not read; the layout follows mListStyle, which is also what
        // getItemViewType returns.
        if (mListStyle == 1) {
            holder = new MeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.youpin_fragment_listview_item_layout, viewGroup, false),
                    mListStyle);
        } else if (mListStyle == 2) {
            holder = new MeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.youpin_fragment_gridview_item_layout, viewGroup, false),
                    mListStyle);
        }
        return holder;
    }

    private void initDisplayImageOptions() {
        // The same placeholder covers loading, a missing URL and a failed load. RGB_565 stores 2
        // bytes per pixel instead of 4, and IN_SAMPLE_INT shrinks large images by a whole-number
        // factor.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
                // 加载时显示的默认的图片
                .showImageForEmptyUri(R.drawable.empty_photo)
                // 图片为空时显示的默认的图片
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();

    }

    /**
     * 刷新的时候向鲜品列表头部添加数据
     * 
     * @param list
     */
    public void addHead(List<ListItemInfoBean> list) {
        // A null or empty list changes nothing, so a refresh that returns nothing keeps the items
        // already shown.
        if (list != null && list.size() > 0) {
            linkedList.clear();
            linkedList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 列表加载更多的时候向鲜品列表的尾部添加数据
     *
     * @param list
     */
    public void addFoot(List<ListItemInfoBean> list) {
        if (list != null && list.size() > 0) {
            // Null or empty input is ignored here as well, so the item count only grows when a
            // page actually has items.
            linkedList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清除数据
     */
    public void clearList() {
        // The list is emptied before the reference is dropped, so a caller sharing the same list
        // also sees it empty.
        if (linkedList != null) {
            linkedList.clear();
            linkedList = null;
        }
    }

    /**
     * 切换当前页面商品列表展示形式
     * 
     * @param style
     */
    public void setListStyle(int style) {
        // Redrawing every item makes each row ask for the new view type, which rebuilds its holder
        // with the matching layout.
        mListStyle = style;
        this.notifyDataSetChanged();
    }

    /**
     * Its fields are filled from the inflated row layout. Fields that layout does not look up stay
     * null.
     */
    class MeViewHolder extends RecyclerView.ViewHolder {

        // 优品填加部分注意部分
        // 折扣
        public TextView discount;
        // 已售数量
        public TextView salesCount;
        // 商品图片
        public ImageView goodsImage;
        // 商品名
        public TextView goodsName;
        // 现价
        public TextView currentPrice;
        // 原价
        public TextView originalPrice;
        // 是否包邮
        public ImageView baoyou;

        /**
         * Leaves every view field null. The adapter itself only uses the constructor that takes a
         * style.
         */
        public MeViewHolder(View itemView) {
            super(itemView);
        }

        // 优品填加部分注意部分
        public MeViewHolder(View itemView, int style) {
            super(itemView);
            // Only style 1 reads discount and sale count, which matches the null checks in
            // onBindViewHolder.
            if (style == 1) {
                discount = (TextView) itemView.findViewById(R.id.discount);
                // 已售数量
                salesCount = (TextView) itemView.findViewById(R.id.sale_count);
            }
            // 商品图片
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_image);
            // 商品名
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            // 现在价钱
            currentPrice = (TextView) itemView.findViewById(R.id.current_price);
            // 原来的价钱
            originalPrice = (TextView) itemView.findViewById(R.id.original_price);
            baoyou = (ImageView) itemView.findViewById(R.id.baoyou);
        }
    }
}
