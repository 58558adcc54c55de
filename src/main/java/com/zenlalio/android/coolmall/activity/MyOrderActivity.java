/*
 * Builds a fixed three-row list of order entries and hands a fixed URL for the tapped row to
 * Util.openUrlChainByWebview. onCreate fills the name arrays, zips them with the icon array into
 * mDataList, and only then attaches MyAdapter, which reads that same list on every call. The
 * ListView item listener and the listener set on each row both pass the row position to
 * processOnItemClick, where positions 0 to 2 select a URL. A separate text view starts
 * GoodsMoreActivity with a "title" extra, and the back area finishes the activity.
 */
package com.zenlalio.android.coolmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单activity
 *
 */
public class MyOrderActivity extends CoolMallBaseActivity implements
        View.OnClickListener
{
    /**
     * Also passed as an argument to Util.openUrlChainByWebview in every case of
     * processOnItemClick.
     */
    private static final String TAG = "MyOrderActivity";

    /** ListView */
    private ListView mListView;

    /** Title的view*/
    private TextView mTitlView;

    /** 返回按钮*/
    private LinearLayout mBackButton;

    /** 其他平台订单list数据源*/
    private List<UserCenterItemBean> mDataList = new ArrayList<UserCenterItemBean>();

    /** 订单入口名称数组*/
    private String[] name1;

    /** 订单入口副标题数组*/
    private String[] name2;

    /** 订单入口图标资源数组*/
    private int[] mItemIconId = {
            R.drawable.yl_mall_taobao, R.drawable.yl_mall_mogujie,
            R.drawable.yl_mall_maimaibao
    };

    /**
     * Clicking this view starts GoodsMoreActivity through onClick.
     */
    private TextView gotoOtherPlatTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both layouts are set before any findViewById, since every lookup below searches the
        // views they supply.
        setBaseTitleView(R.layout.common_title_layout);
        setBaseContentView(R.layout.coolmall_myorders_activity);
        mListView = (ListView)findViewById(R.id.user_center_listview);
        // Order matters: assembleData reads name1 and name2, which initData creates, so swapping
        // the two would throw a NullPointerException.
        initView();
        initData();
        assembleData();
        // The adapter is created after assembleData, so the list already has three entries on the
        // first getCount.
        MyAdapter myAdapter = new MyAdapter(this);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position is the list index, so it selects the same entry that getView drew.
                processOnItemClick(position);
            }
        });
    }

    private void initView()
    {
        initTitleView();
    }

    private void initTitleView()
    {
        mTitlView = (TextView)findViewById(R.id.title_name);
        mBackButton = (LinearLayout)findViewById(R.id.click_back_parent);
        mTitlView.setText(getString(R.string.my_orders));
        mBackButton.setOnClickListener(this);

        gotoOtherPlatTextView = (TextView)findViewById(R.id.other_plat_goods_orders_textview);
        gotoOtherPlatTextView.setOnClickListener(this);
    }

    private void initData()
    {
        // Index i in this array, name2, mItemIconId and the cases of processOnItemClick all refer
        // to the same entry, so reordering one means reordering all.
        name1 = new String[] {
                getResources().getString(R.string.taobao_goods_orders),
                getResources().getString(R.string.mogujie_goods_orders),
                getResources().getString(R.string.maimaibao_goods_orders)
        };
        // Every subtitle is empty, so getView hides the second text line on every row.
        name2 = new String[] {
                "", "", ""
        };
    }

    private void assembleData()
    {
        // The bound is name1.length; name2 and mItemIconId must be at least as long, or an
        // ArrayIndexOutOfBoundsException follows.
        for(int i = 0; i < name1.length; i++)
        {
            UserCenterItemBean itemBean = new UserCenterItemBean();
            itemBean.name1 = name1[i];
            itemBean.name2 = name2[i];
            itemBean.iconResId = mItemIconId[i];
            mDataList.add(itemBean);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After this the adapter reports a count of 0.
        if(mDataList != null)
        {
            mDataList.clear();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.click_back_parent:
                finish();
                break;
            case R.id.other_plat_goods_orders_textview:
                Intent intent = new Intent();
                // The title is built from a string resource when the click happens, not stored in
                // a field.
                intent.putExtra("title", getString(R.string.other_plat_goods_orders));
                intent.setClass(getApplicationContext(), GoodsMoreActivity.class);
                startActivity(intent);
                break;

        }
    }

    private class MyAdapter extends BaseAdapter
    {
        private Context context;

        public MyAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty instead of throwing.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return mDataList != null ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;

            // A new row is inflated only when the ListView has no recycled view; the holder kept
            // in the tag saves repeated findViewById calls on reused rows.
            if(convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.user_center_item_layout, null);

                viewHolder.mIconView = (ImageView)convertView
                        .findViewById(R.id.item_imageview);
                viewHolder.mName1Tv = (TextView)convertView
                        .findViewById(R.id.prompt_name1);
                viewHolder.mName2Tv = (TextView)convertView
                        .findViewById(R.id.prompt_name2);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Each call rebinds the icon, name and subtitle, because a recycled row still shows
            // the previous entry.
            UserCenterItemBean itemInfoBean = mDataList.get(position);

            viewHolder.mIconView.setImageResource(itemInfoBean.iconResId);
            viewHolder.mName1Tv.setText(itemInfoBean.name1);

            // The row keeps the subtitle only when it is non-empty; otherwise GONE removes it so
            // it takes no space.
            if(itemInfoBean.name2 != null && !TextUtils.isEmpty(itemInfoBean.name2))
            {
                viewHolder.mName2Tv.setText(itemInfoBean.name2);
                viewHolder.mName2Tv.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.mName2Tv.setVisibility(View.GONE);
            }
            // A final copy is needed for the anonymous listener, and a new listener is set on
            // every bind so a recycled row never keeps an old position.
            final int clickPosition = position;
            // This path and the ListView item listener both end in processOnItemClick with the
            // same position.
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    processOnItemClick(clickPosition);

                }

            });
            return convertView;
        }

        /**
         * Holds the three child views of one row so a recycled row can be rebound without looking
         * them up again.
         */
        class ViewHolder
        {
            ImageView mIconView;

            TextView mName1Tv, mName2Tv;
        }

    }

    /**
     * One row's data: main text, subtitle and icon resource id, filled in by assembleData.
     */
    private class UserCenterItemBean
    {
        public String identity;

        public String name1;

        public String name2;

        public int iconResId;

    }

    /**
     * Positions other than 0, 1 and 2 fall through the switch and do nothing. Each case passes the
     * screen title, a fixed URL, TAG and two nulls.
     */
    private void processOnItemClick(int position)
    {
        switch(position)
        {
            case 0:
                // url is declared in case 0 and stays in scope for the later cases, each of which
                // assigns it before use.
                String url = "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4";
                Util.openUrlChainByWebview(
                            this,
                            getString(R.string.my_orders),
                            url,
                            TAG,
                            null,
                            null);
                break;
            case 1:
                url = "http://m.mogujie.com/x6/trade/order/list?stage=8";
                Util.openUrlChainByWebview(
                        this,
                        getString(R.string.my_orders),
                        url,
                        TAG,
                        null,
                        null);
                break;
            case 2:
                url = "http://mmb.cn/wap/shop/orders.do";
                Util.openUrlChainByWebview(
                        this,
                        getString(R.string.my_orders),
                        url,
                        TAG,
                        null,
                        null);
                break;
        }

    }

}
