/*
 * Hosts the mall screen: a search field, three channel tabs and a three-page ViewPager, plus a
 * sort popup for the daily-bargain page. onCreate wires the views, tab clicks and page changes,
 * then starts BargainSortAsyncTask, which loads sort keywords from the network or from a saved
 * preference. Its onPostExecute builds the popup and only then makes the sort button open it. The
 * pager and popup sit in static fields, so onDestroy and onPostExecute compare their context with
 * this instance before touching them. Pressing back twice within five seconds leaves the screen.
 */
package com.zenlalio.android.coolmall;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.android.coolmall.bean.BargainSortItem;
import com.zenlalio.android.coolmall.data.BargainSortWords;
import com.zenlalio.android.coolmall.data.DailyBargainSortAdapter;
import com.zenlalio.android.coolmall.data.FragmentDataAdapter;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.search.SearchActivity;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.util.ConfigValue;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MallActivity
 * @Description: 商城Activity，放置EditText和TextView Tab和ViewPager
 */
public class MallActivity extends FragmentActivity
{
    private static final String TAG = "MallActivity";
    // 查找框
    private EditText mSearchEdt;
    // 浏览频道
    private TextView mRecommendChannelTv;
    private TextView mPayChannelTv;
    private TextView mBargainChannelTv;
    // Tab点击的时候进行文字变色
    private TextView[] mTextView = new TextView[3];
    // Tab下方的图片
    private ImageView[] mImageView = new ImageView[3];
    // 查询按钮
    private ImageView mSearchButton;
    // 整个界面的Fragment容器
    private ArrayList<Fragment> mMallFragment;
    // 商城Viewpager
    private static ViewPager mMallViewPager;
    private LinearLayout mSortLinearLayout;
    private LinearLayout mInputLayout;
    // PopupWindow布局
    private ListView mSortListView;
    // popupWinodw布局的容器
    public static PopupWindow mPopupWindow;
    // 每日特卖的排序关键词
    private BargainSortWords mBargainSortWords;
    // 每日特卖的本地排序关键词
    private ArrayList<BargainSortItem> mLocalBargainSortList;
    private ArrayList<BargainSortItem> mBargainSort = new ArrayList<BargainSortItem>();
    private ArrayList<String> mSortProduct;

    //是否退出
    private boolean isQuit = false;
    // 提示关闭的Handler
    private QuitHandler mQuitHandler = new QuitHandler();
    private static final int READY_QUIT = 1;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_main_activity);
        // 获取系统内存
        ActivityManager ams = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // The memory class is only logged and is not used further.
        int memory = ams.getMemoryClass();
        LogHelper.se(TAG, "memory = " + memory);
        initView();
        initChannelTab();
        initViewPager();
        initSearchEditTextListener();
        // Must be read before the task runs, because both onPostExecute and showWindow size the
        // popup from this density.
        displayMetrics = CP_CoolMallApplication.getInstance().getResources().getDisplayMetrics();
        Log.v(TAG, "density" + displayMetrics.density);
        BargainSortAsyncTask mBargainSortAsyncTask = new BargainSortAsyncTask();
        mBargainSortAsyncTask.execute();
    }

    /**
     * Function: showWindow Description: 显示或关闭排序弹窗
     * 
     * @param parent
     *            void
     */
    private void showWindow(View parent)
    {
        // The sort button listener is only set after onPostExecute has created the popup, so the
        // else branch always has a popup to show.
        if (null != mPopupWindow && mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
        else
        {
            // Shifts the popup left of the sort button by density times 103 px; at density 2.0
            // that is -(188 + 18) = -206 px, at 3.0 it is -309 px. Below 2.0 a fixed -146 px is
            // used.
            if (displayMetrics.density >= 2.0f)
            {
                mPopupWindow.showAsDropDown(mSortLinearLayout,
                        (int) -(94 * displayMetrics.density + displayMetrics.density * 9), 0);
            }
            else
            {
                mPopupWindow.showAsDropDown(mSortLinearLayout, -146, 0);
            }
        }
    }

    /**
     * Function: initView Description: 初始化所有控件
     * 
     *         void
     */
    public void initView()
    {
        mSearchEdt = (EditText) findViewById(R.id.search_goods);
        mRecommendChannelTv = (TextView) findViewById(R.id.hot_recommend_channel);
        mPayChannelTv = (TextView) findViewById(R.id.goods_pay_channel);
        mBargainChannelTv = (TextView) findViewById(R.id.daily_bargain_channel);
        mMallViewPager = (ViewPager) findViewById(R.id.mall_viewpager);
        // These are the same view objects as the three channel TextViews above, held again so they
        // can be recoloured by index.
        mTextView[0] = (TextView) findViewById(R.id.hot_recommend_channel);
        mTextView[1] = (TextView) findViewById(R.id.goods_pay_channel);
        mTextView[2] = (TextView) findViewById(R.id.daily_bargain_channel);
        mImageView[0] = (ImageView) findViewById(R.id.mall_hot_recommend_select);
        mImageView[1] = (ImageView) findViewById(R.id.mall_goods_pay_select);
        mImageView[2] = (ImageView) findViewById(R.id.mall_daily_bargin_select);
        mInputLayout = (LinearLayout) findViewById(R.id.mall_input_layout);
        mSortLinearLayout = (LinearLayout) findViewById(R.id.daily_sort_layout); 
    }

    /**
     * Function: 初始化提供的Fragment数据的Viewpager
     * 
     */
    public void initViewPager()
    {
        mMallFragment = new ArrayList<Fragment>();
        // The add order fixes page indices 0, 1 and 2, which TabChannelListener,
        // operationClickEvent and setCurTab all assume.
        mMallFragment.add(HotRecommendFragment.newInstance(getString(R.string.hot_recommend)));
        mMallFragment.add(GoodsToPayFragment.newInstance(getString(R.string.cash_on_delivery)));
        mMallFragment.add(DailyBargainFragment.newInstance(getString(R.string.every_day_special)));
        mMallViewPager.setAdapter(new FragmentDataAdapter(getSupportFragmentManager(), mMallFragment));
        mMallViewPager.setCurrentItem(0);
        // With three pages a limit of 2 keeps every fragment alive, so switching tabs does not
        // recreate them.
        mMallViewPager.setOffscreenPageLimit(2);
        // The listener is attached after setCurrentItem(0), so the initial page does not pass
        // through setCurTab.
        mMallViewPager.setOnPageChangeListener(new ChannelPageChangeListener());
    }

    public ViewPager getViewPager()
    {
        return mMallViewPager;
    }

    /**
     * Function: initChannelTab Description: 上方Tab的点击和ViewPager切换之间的联动效果
     * 
     *         void
     */
    public void initChannelTab()
    {
        mRecommendChannelTv.setOnClickListener(new TabChannelListener(ConfigValue.RECOMMEND_CHANNEL));
        mPayChannelTv.setOnClickListener(new TabChannelListener(ConfigValue.GOODS_PAY_CHANNEL));
        mBargainChannelTv.setOnClickListener(new TabChannelListener(ConfigValue.BARGAIN_CHANNEL));
    }

    /**
     * Function: 给查询输入框添加点击事件
     * 
     *         void
     */
    public void initSearchEditTextListener()
    {
        mSearchEdt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MallActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * pos 0 opens page 1 and pos 1 opens page 2; any other value leaves the pager unchanged.
     */
    public static void operationClickEvent(int pos)
    {
        if(pos == 0)
        {
            mMallViewPager.setCurrentItem(1);
        }
        if(pos == 1)
        {
            mMallViewPager.setCurrentItem(2);
        }
    }
    
    /**
     * @Title setCurTab
     * @Description 根据选中项设置相应Tab内容和底下图片
     * @param pos
     * @return void
     */
    private void setCurTab(int pos)
    {
        // The selected tab gets white text and a visible underline image; every other tab turns
        // grey with its image hidden and restores the search hint.
        for (int i = 0; i < mTextView.length; i++)
        {
            if (pos == i)
            {
                mTextView[i].setTextColor(Color.parseColor("#ffffff"));
                mImageView[i].setVisibility(View.VISIBLE);
            }
            else
            {
                mTextView[i].setTextColor(Color.parseColor("#aaaaaa"));
                mImageView[i].setVisibility(View.INVISIBLE);
                mSearchEdt.setHint(R.string.search_hint);
            }
        }
        // On the bargain page the sort button appears, and the search field loses its background
        // and hint; any other page restores the background and hides the sort button.
        if (pos == 2)
        {
            mSortLinearLayout.setVisibility(View.VISIBLE);
            mInputLayout.setBackgroundDrawable((null));
            mSearchEdt.setHint(null);
        }
        else
        {
            mInputLayout.setBackgroundResource(R.drawable.yl_mall_search_edit);
            mSortLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches the activity closes the sort popup; the popup built in
        // onPostExecute stays for the next tap on the sort button.
        if (null != mPopupWindow && mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy()
    {
        // Another MallActivity may already own the static popup and pager, so each is cleared only
        // when its context is this instance.
        if (null != mPopupWindow && mPopupWindow.getContentView().getContext() == this)
        {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // A pager left null here is also the signal that makes a late onPostExecute return without
        // building the popup.
        if (null != mMallViewPager && mMallViewPager.getContext() == this)
        {
            mMallViewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Clears a pending READY_QUIT (value 1), so each first press starts a fresh five-second
        // window.
        mQuitHandler.removeMessages(1);
        if (!isQuit)
        {
            isQuit = true;
            Toast toast = Toast.makeText(this, R.string.mall_activity_quit,
                    Toast.LENGTH_SHORT);
            toast.show();
            mQuitHandler.sendEmptyMessageDelayed(READY_QUIT, 5000);
        }
        else
        {
            isQuit = false;
            super.onBackPressed();
        }
    }
    
    /**
     * Maps a ConfigValue channel constant to its page; any other index, including the default -1,
     * makes clicks do nothing.
     */
    class TabChannelListener implements View.OnClickListener
    {
        private int index = -1;

        public TabChannelListener(int index)
        {
            this.index = index;
        }

        @Override
        public void onClick(View v)
        {
            switch (index)
            {
            case ConfigValue.RECOMMEND_CHANNEL:
                mMallViewPager.setCurrentItem(0);
                break;
            case ConfigValue.GOODS_PAY_CHANNEL:
                mMallViewPager.setCurrentItem(1);
                break;
            case ConfigValue.BARGAIN_CHANNEL:
                mMallViewPager.setCurrentItem(2);
                break;
            default:
                break;
            }
        }
    }

    class ChannelPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int pos)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int pos)
        {
            LogHelper.si(TAG, "onPageSelected");
            // Every page change, from a swipe, a tab click or operationClickEvent, restyles the
            // tabs here.
            setCurTab(pos);
        }
    }

    /**
     * @ClassName: BargainSortAsyncTask
     * @Description: 每日特卖排序异步加载任务
     */
    public class BargainSortAsyncTask extends AsyncTask<Void, Void, ArrayList<BargainSortItem>>
    {
        /**
         * Returned as an empty list when the saved data has result false or count 0.
         */
        private ArrayList<BargainSortItem> mTempBargainSortList = new ArrayList<BargainSortItem>();

        /*
         * 有网络时从服务器获取排序关键词，否则读取本地保存的排序关键词
         */
        @Override
        protected ArrayList<BargainSortItem> doInBackground(Void... params)
        {
            try
            {
                // The online result is returned directly and the saved preference is not read.
                if (Util.isNetworkConnected(getBaseContext()))
                {
                    mBargainSortWords = new BargainSortWords();
                    return mBargainSortWords.getBargainSortWords();
                }
                else
                {
                    String goodsStr = CPreferenceManager.getInstance(
                            MallActivity.this).getPreference(
                            CPreferenceManager.Enum_CPushPreference.DAILY_BARGAIN_SORT);
                    LogHelper.si(TAG, goodsStr);
                    // The saved JSON is expected to hold a boolean result, an int count and a
                    // codetype array of objects with type, name and num strings; a missing key or
                    // unparsable text throws and ends in the catch below.
                    JSONObject jsob = new JSONObject(goodsStr);
                    mLocalBargainSortList = new ArrayList<BargainSortItem>();
                    boolean result = jsob
                            .getBoolean("result");
                    int number = jsob
                            .getInt("count");
                    // For example result true with count 3 parses every entry of codetype. The
                    // loop uses the array length, not count, which only gates whether the array is
                    // read.
                    if (result && number > 0)
                    {
                        JSONArray jsonArray = jsob
                                .getJSONArray("codetype");
                        int length = jsonArray.length();
                        LogHelper.si(TAG, "length = " + length);
                        for (int i = 0; i < length; i++)
                        {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            BargainSortItem bargainSortItem = new BargainSortItem();
                            bargainSortItem.sortType = jsonItem
                                    .getString("type");
                            bargainSortItem.sortName = jsonItem
                                    .getString("name");
                            bargainSortItem.sortNumber = jsonItem
                                    .getString("num");
                            mLocalBargainSortList.add(bargainSortItem);
                        }
                        mTempBargainSortList = mLocalBargainSortList;
                    }
                    return mTempBargainSortList;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, online or offline, hands null to onPostExecute, which still passes
                // it to the adapter.
                return null;
            }
        }// end of doInBackground

        @Override
        protected void onPostExecute(final ArrayList<BargainSortItem> result)
        {
            Log.v(TAG, "on post");
            // The task can finish after this activity is destroyed or replaced, so nothing is
            // built unless the static pager still belongs to this instance.
            if (null == mMallViewPager || mMallViewPager.getContext() != MallActivity.this)
            {
                return;
            }

            View view = getLayoutInflater().inflate(R.layout.daily_popup_list, null);
            mSortListView = (ListView) view.findViewById(R.id.daily_sort_listview);
            mSortListView.setAdapter(new DailyBargainSortAdapter(result,
                    MallActivity.this));
            // At density 2 or above the size scales with density, for example 280 by 776 px at
            // 2.0. The width casts density to int before multiplying, so 2.75 gives 2 * 140 = 280,
            // while the height 388 * 2.75 gives 1067. Below 2 a fixed 200 by 582 is used.
            if (displayMetrics.density >= 2)
            {
                mPopupWindow = new PopupWindow(view, (int) displayMetrics.density * 140,
                        (int) (388 * displayMetrics.density));
            }
            else
            {
                mPopupWindow = new PopupWindow(view, 200, 582);
            }
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // The popup receives a transparent background drawable as well as the focusable and
            // outside-touch settings.
            mPopupWindow.setBackgroundDrawable(dw);
            /* 设置弹出窗体可点击 */
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            
            // The sort button becomes clickable only here, after the popup exists; each click
            // toggles the popup through showWindow.
            mSortLinearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showWindow(v);
                    
                }});
            super.onPostExecute(result);
        }// end of onPostExecute

    }// end of BargainSortAsyncTask
    
    /**
     * @ClassName: QuitHandler
     * @Description: 退出Handler
     */
    public class QuitHandler extends Handler
    {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg)
        {
            // Only READY_QUIT, sent by onBackPressed, has an effect; it ends the window in which a
            // second back press would leave.
            int what = msg.what;
            LogHelper.si(TAG, "what = " + what);
            switch (what)
            {
            case READY_QUIT:
                isQuit = false;
                break;
            default:
                break;

            }
            super.handleMessage(msg);
        }
    }// End of QuitHandler
}
