/*
 * Backs a list of xiaoka rows, each with a theme title, a picture, slogan text and a slogan icon.
 * Rows are added in batches at either end. getView binds the row and gives it two click targets:
 * the picture opens the theme's address and the slogan text opens the slogan's address, both
 * through NetworkUtils.openWebPage with TAG as the source page.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.XiaokaItemBean;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The xiaoka rows: a theme over its picture, which opens the theme's page, and a slogan line that
 * opens the slogan's page.
 */
public class XiaoKaAdapter extends BaseAdapter {

    private static final String TAG = "XiaoKaAdapter";

    private final Context mContext;

    private final LinkedList<XiaokaItemBean> mItems = new LinkedList<XiaokaItemBean>();

    public XiaoKaAdapter(Context context) {
        mContext = context;
    }

    /**
     * Inserts at the front, keeping the batch's order: with [A, B] held, adding [C, D] gives [C,
     * D, A, B]. The caller must notify the list.
     */
    public void addItemTop(List<XiaokaItemBean> items) {
        mItems.addAll(0, items);
    }

    /**
     * Appends after the current rows; like addItemTop, it throws NullPointerException on a null
     * batch.
     */
    public void addItemLast(List<XiaokaItemBean> items) {
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xiao_ka, parent, false);
        }
        final XiaokaItemBean item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.theme);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.sloganTitle);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        ImageLoader.getInstance().displayImage(item.imgUrl, image);
        ImageView slogan = (ImageView) convertView.findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage(item.sloganImgUrl, slogan);
        // Only the picture and the slogan text are clickable, not the title or the row itself.
        // Both listeners are replaced on each bind so a recycled row opens its current item.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openWebPage(mContext, item.theme, item.url, TAG, null, null);
            }
        });
        convertView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openWebPage(mContext, item.sloganTitle, item.sloganUrl, TAG, null, null);
            }
        });
        return convertView;
    }
}
