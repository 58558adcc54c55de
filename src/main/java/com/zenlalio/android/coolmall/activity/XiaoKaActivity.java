/*
 * Sets the title and adds a XiaokaFragment for the channel URL, retrying whenever InitDataInfo
 * reports that init data finished loading. onCreate tries once directly and registers
 * onInitDataCallback, and each callback reposts initData through mHandler. initFragment skips the
 * add if the container already holds a fragment, and onDestroy drops pending posts and unregisters
 * the callback.
 */
package com.zenlalio.android.coolmall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.fragment.XiaokaFragment;
import com.zenlalio.android.coolmall.mode.TabItemInfoBean;
import com.zenlalio.android.coolmall.util.Util;

/**
 * Shows the channel at tab index 4 in a XiaokaFragment once init data and the network allow.
 */
public class XiaoKaActivity extends CoolMallBaseActivity{
    private final static String TAG = "GoodsToPayActivity";
    private TextView mTitlView;
    private LinearLayout mBackButton;
    private String mReqUrl;
    /**
     * Created on the main thread with the activity, so posted runnables run there whichever thread
     * calls onInitEnd.
     */
    private Handler mHandler = new Handler();
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"oncreat》》》》");
        setBaseTitleView(R.layout.common_title_layout);
        setBaseContentView(R.layout.goods_to_pay_activity_layout);
        // initTitle must run before initData, which writes mTitlView.
        initTitle();
        
        initData();
        // Registered after the first attempt, so a tab item or network connection missing now can
        // be picked up when init data finishes.
        InitDataInfo.getInstance(this.getApplicationContext()).registerInitCallBack(onInitDataCallback);
    }
    private void initTitle() {
        mTitlView=(TextView)findViewById(R.id.title_name);
        mBackButton=(LinearLayout)findViewById(R.id.click_back_parent);
        mBackButton.setVisibility(View.GONE);
    }
    private void initData() {
        // Null until init data holds this tab, and then nothing is shown until the callback
        // retries. When offline, the title is set but no fragment is added.
        TabItemInfoBean itemInfo=InitDataInfo.getInstance(this.getApplicationContext()).getItaItemInfoBean(4);
        Log.e(TAG,"itemInfo exception mChannelUrl is null  == "+(itemInfo != null));
        if (itemInfo !=null) {
           title=itemInfo.title;
           mTitlView.setText(itemInfo.title);
           if(Util.isNetworkConnected(this.getApplicationContext())){
               mReqUrl=itemInfo.channelUrl;
               if (mReqUrl !=null) {
               initFragment();
               }else {
                   Log.e(TAG,"initData exception mChannelUrl is null");
               }
            } 
        }
    }
    
    private void initFragment() {
        FragmentManager fragementManager = getSupportFragmentManager();
        // initData runs again on every init callback; the channel's fragment is added only once.
        if (fragementManager.findFragmentById(R.id.goods_to_pay_parent_layout) != null) {
            return;
        }
        FragmentTransaction transaction = fragementManager.beginTransaction();
        Bundle data = new Bundle();
        data.putString("request_url", mReqUrl);
        XiaokaFragment fragment = XiaokaFragment.newInstance(data);
        transaction.add(R.id.goods_to_pay_parent_layout, fragment);
        // commitNow runs synchronously, so the findFragmentById check sees this fragment if
        // initData runs again right after.
        transaction.commitNowAllowingStateLoss();
    }
    
    private InitDataInfo.OnInitdataListener onInitDataCallback = new InitDataInfo.OnInitdataListener() {

        @Override
        public void onInitEnd() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    initData();
                }
            });
            
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued initData runnable so it cannot touch a destroyed activity;
        // unregistering stops further callbacks.
        mHandler.removeCallbacksAndMessages(null);
        InitDataInfo.getInstance(this.getApplicationContext()).unRegisterInitCallBack(onInitDataCallback);
    }
}
