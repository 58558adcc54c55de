/*
 * Supplies a fixed set of eight shop brand tiles from parallel arrays of drawables, title strings,
 * link URLs and statistics ids, all indexed by position. getView reuses rows through a holder
 * stored in the view tag. setBrand fills a tile and attaches a click handler that opens the
 * brand's URL in the in-app web view and reports the click to statistics.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.Util;

public class BrandViewAdapter extends BaseAdapter {
    private static final String TAG = "BrandViewAdapter";

    private BrandViewHolder mBrandHolder = null;

    private Context mContext = null;

    /**
     * The arrays are parallel: index i in each belongs to the same brand. getCount uses this
     * array's length, so every array must keep the same length and order.
     */
    private int[] mBrandImageList = {
            R.drawable.yl_mall_jd,
            R.drawable.yl_mall_mmb,
            R.drawable.yl_mall_dangdang,
            R.drawable.yl_mall_amazon,
            R.drawable.yl_mall_dianping,
            R.drawable.yl_mall_oneshop,
            R.drawable.yl_mall_vipshop,
            R.drawable.yl_mall_moonbasa
    };
    private int[] mBrandTitleList = {
            R.string.yl_jd,
            R.string.yl_mmb,
            R.string.yl_dangdang,
            R.string.yl_amazon,
            R.string.yl_dianping,
            R.string.yl_oneshop,
            R.string.yl_vipshop,
            R.string.yl_moonbasa
    };
    // 正式页面连接
    private String[] mBrandUrlList = {
            "http://p.yiqifa.com/c?s=add2b2d8&w=739917&c=254&i=160&l=0&e=c&t=http://m.jd.com/",
            "http://mmb.cn/wap/touch/column.do?columnId=27",
            "http://p.yiqifa.com/c?s=23fdbc00&w=739917&c=247&i=159&l=0&e=c&t=http://www.dangdang.com",
            "http://www.amazon.cn/gp/aw/h.html?tag=17804-23&ascsubtag=739917|1|c",
            "http://m.dianping.com/tuan?utm_source=bd_app_coolpad&utm_medium=inapp&utm_term=exuser",
            "http://p.yiqifa.com/c?s=95a59af0&w=739917&c=6489&i=20262&l=0&e=c&t=http://m.yhd.com/",
            "http://p.yiqifa.com/c?s=92552921&w=739917&c=4018&i=2882&l=0&e=c&t=http://www.vip.com",
            "http://p.yiqifa.com/c?s=aacdbc49&w=739917&c=6548&i=20482&l=0&e=c&t=http://m.moonbasa.com"
    };

    /**
     * Sent as the id argument of submitStatisData when the tile at the same index is clicked.
     */
    private String[] mBrandId = {
            "01_jd",
            "02_mmb",
            "04_dangdang",
            "03_amazon",
            "05_dianping",
            "06_oneshop",
            "07_vipshop",
            "08_moombasa"
    };

    /**
     * The context inflates rows, resolves title strings and opens links.
     */
    public BrandViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * The count is the image array's length, eight; the title, URL and id arrays are indexed up to
     * that bound.
     */
    @Override
    public int getCount() {
        int length = 0;
        if (null != mBrandImageList) {
            length = mBrandImageList.length;
            LogHelper.si(TAG, "length = " + length);
        }

        return length;
    }

    /**
     * getItem and getItemId return placeholders; setBrand reads the arrays directly by position
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A row is inflated only when no recycled view is given; otherwise its holder comes back from
     * the tag, which avoids repeated findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_item, null);
            mBrandHolder = new BrandViewHolder();
            mBrandHolder.mBrandImage = (ImageView) convertView.findViewById(R.id.brand_image);
            mBrandHolder.mBrandtitle = (TextView) convertView.findViewById(R.id.brand_name);
            convertView.setTag(mBrandHolder);
        } else {
            mBrandHolder = (BrandViewHolder) convertView.getTag();
        }
        setBrand(mBrandHolder, position);
        return convertView;
    }

    /**
     * pos is final so the click listener can capture it. Each bind replaces the image's previous
     * listener, so a recycled view always opens the brand of its current position.
     */
    public void setBrand(BrandViewHolder brandHolder, final int pos) {
        LogHelper.si(TAG, "pos = " + pos);
        brandHolder.mBrandImage.setImageResource(mBrandImageList[pos]);
        brandHolder.mBrandtitle.setText(mBrandTitleList[pos]);
        brandHolder.mBrandImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = mBrandUrlList[pos];
                String id = mBrandId[pos];
                // Every brand tile reports category type "1". For example, clicking position 0
                // opens mBrandUrlList[0] under the text of mBrandTitleList[0] and reports
                // mBrandId[0].
                String catetype = "1";
                // The resolved title string labels the web view header, and the URL from the same
                // index is loaded.
                Util.openUrlChainByWebview(mContext, mContext.getResources().getString(mBrandTitleList[pos]),
                        mBrandUrlList[pos]);
                SubmitStatisInfo.submitStatisData(id, url, catetype);
            }
        });
    }

    /**
     * Holds a tile's image and title views; each inflated row keeps one instance in its tag.
     */
    class BrandViewHolder {
        ImageView mBrandImage;
        TextView mBrandtitle;
    }
}
