/*
 * Shows a titled page whose body is a GoodsTopayFragment, loaded from a channel URL that the
 * shared InitDataInfo singleton provides. onCreate sets both layouts, hides the back button and
 * runs initData once. It then registers a listener so initData runs again on the main thread each
 * time init data finishes, and onDestroy unregisters it and drops any queued run. initData stops
 * early when the channel entry is missing, when the device is offline or when the URL is empty.
 * The fragment is added to its container only on the first pass that gets that far.
 */
package com.zenlalio.android.coolmall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.fragment.GoodsTopayFragment;
import com.zenlalio.android.coolmall.mode.TabItemInfoBean;
import com.zenlalio.android.coolmall.util.Util;

public class GoodsToPayActivity extends CoolMallBaseActivity {

    private static final String TAG = "GoodsToPayActivity";

    private LinearLayout       mBackButton;

    private TextView mTitlView;

    private String          title;

    private String          mReqUrl;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the posted initData touches views on that thread.
     */
    Handler mHandler = new Handler();

    // Reloads the channel data on the main thread once init data has arrived
    private InitDataInfo.OnInitdataListener onInitDataCallback     = new InitDataInfo.OnInitdataListener() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置标题布局
        setBaseTitleView(R.layout.common_title_layout);
        // 设置基本布局
        setBaseContentView(R.layout.goods_to_pay_activity_layout);

        // initTitle must run before initData, because initData writes the title into mTitlView.
        initTitle();

        initData();

        // Registering after the first initData call lets that first pass use whatever data is
        // already present, while later init rounds retry it; onDestroy undoes this registration.
        InitDataInfo.getInstance(getApplicationContext()).registerInitCallBack(onInitDataCallback);

    }

    private void initTitle() {
        mTitlView = (TextView) findViewById(R.id.title_name);

        mBackButton = (LinearLayout) findViewById(R.id.click_back_parent);

        // The back control from common_title_layout is hidden, so this screen shows no back button
        // in its title bar.
        mBackButton.setVisibility(View.GONE);

    }

    final void initData() {

        // Asks InitDataInfo for entry 5; a null result leaves the screen unchanged until a later
        // onInitEnd brings initData back here.
        TabItemInfoBean channelInfo = InitDataInfo.getInstance(getApplicationContext()).getItaItemInfoBean(5);

        if (channelInfo == null) {
            return;
        }

        title = channelInfo.title;

        mTitlView.setText(title);

        // The title is already set here, so it stays visible even when the network check fails and
        // no fragment is added.
        if (!Util.isNetworkConnected(getApplicationContext())) {
            return;
        }

        mReqUrl = channelInfo.channelUrl;

        // A null or empty URL is logged and no fragment is added, though the title set above
        // stays.
        if (mReqUrl == null || TextUtils.isEmpty(mReqUrl)) {
            Log.e(TAG, "initData exception mChannelUrl is null");
            return;
        }

        initFragment();

    }

    private void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        // initData runs again on every init callback; the channel's fragment is added only once.
        if (fm.findFragmentById(R.id.goods_to_pay_parent_layout) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        // The channel URL travels to the fragment under the "request_url" argument key.
        args.putString("request_url", mReqUrl);
        Fragment fragment = GoodsTopayFragment.newInstance(args);
        ft.add(R.id.goods_to_pay_parent_layout, fragment);
        // commitNowAllowingStateLoss runs the add at once, so the findFragmentById check on a
        // later pass already sees it. It also does not throw if the callback arrives after the
        // state has been saved.
        ft.commitNowAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue with a null token removes any initData runnable still pending, so
        // none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);

        InitDataInfo.getInstance(getApplicationContext()).unRegisterInitCallBack(onInitDataCallback);

    }

}
