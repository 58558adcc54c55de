/*
 * Shows a titled page whose body is a TeamBuyingFragment, loaded from channel entry 2 of the
 * shared InitDataInfo singleton. onCreate sets the layouts, hides the back button, runs initData
 * once and registers a listener that reruns it on the main thread after each init round; onDestroy
 * reverses both. Unlike the goods-to-pay screen, the fragment is added before the title is set,
 * and an empty URL is only logged at info level.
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
import com.zenlalio.android.coolmall.fragment.TeamBuyingFragment;
import com.zenlalio.android.coolmall.mode.TabItemInfoBean;

public class TeamBuyingActivity extends CoolMallBaseActivity {

    private static final String TAG = "TeamBuyingActivity";

    private LinearLayout       mBackButton;

    private TextView mTitlView;

    private String          title;

    private String          reqUrl;

    /**
     * The no-argument Handler binds to the main thread's looper, so posted initData calls update
     * views on that thread.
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
        setBaseContentView(R.layout.teambuying_activity_layout);

        // initTitle has to come first because initData writes into mTitlView.
        initTitle();

        initData();

        // Registered after the first initData so that data arriving later triggers another
        // attempt; onDestroy unregisters this same listener.
        InitDataInfo.getInstance(getApplicationContext()).registerInitCallBack(onInitDataCallback);

    }

    private void initTitle() {
        mTitlView = (TextView) findViewById(R.id.title_name);

        mBackButton = (LinearLayout) findViewById(R.id.click_back_parent);

        mBackButton.setVisibility(View.GONE);

    }

    final void initData() {

        // Entry 2 of InitDataInfo; when it is null nothing is shown yet and the next onInitEnd
        // retries.
        TabItemInfoBean channelInfo = InitDataInfo.getInstance(getApplicationContext()).getItaItemInfoBean(2);

        if (channelInfo == null) {

            return;
        }

        reqUrl = channelInfo.channelUrl;

        // Unlike GoodsToPayActivity there is no network check, so any non-empty URL adds the
        // fragment.
        if (reqUrl != null && !TextUtils.isEmpty(reqUrl)) {
            initFragment();
        } else {
            Log.i(TAG, "initData exception mChannelUrl is null");
        }

        // The title is set on every pass that found an entry, whether or not a fragment was added.
        title = channelInfo.title;

        mTitlView.setText(title);

    }

    private void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        // initData runs again on every init callback; the channel's fragment is added only once.
        if (fm.findFragmentById(R.id.teambuying_parent_layout) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        // The URL reaches TeamBuyingFragment under the "request_url" argument key.
        args.putString("request_url", reqUrl);
        Fragment fragment = TeamBuyingFragment.newInstance(args);
        ft.add(R.id.teambuying_parent_layout, fragment);
        // The synchronous commit makes the fragment visible to findFragmentById straight away, so
        // a quick second callback does not add a duplicate. The state-loss variant avoids an
        // exception after onSaveInstanceState.
        ft.commitNowAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued initData runnable so it cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);

        InitDataInfo.getInstance(getApplicationContext()).unRegisterInitCallBack(onInitDataCallback);

    }

}
