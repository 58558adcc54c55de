/*
 * Shows the stored notice preference as a switch and writes each change straight back to
 * SettingSharedPreferences. The quiet hours are only read here. Tapping the time row opens
 * ReceiveTimeActivity for a result, and the text is rebuilt from the preferences when that screen
 * answers RESULT_OK. Page visits are reported to Umeng analytics under TAG.
 */
package com.zenlalio.android.coolmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;

/**
 * 消息设置: the notice switch and the quiet hours of SettingSharedPreferences. The quiet hours
 * are set in ReceiveTimeActivity, which answers RESULT_OK.
 */
public class MsgSettingActivity extends CoolMallBaseActivity implements View.OnClickListener {
    private static final String TAG = "MsgSettingActivity";

    /**
     * Request code matched in onActivityResult to tell that the result came from the time screen.
     */
    private static final int REQUEST_RECEIVE_TIME = 1;

    private CompoundButton mNoticeSwitch;
    private TextView mReceiveTime;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        setBaseContentView(R.layout.coolmall_msg_setting_activity);
        setScreenTitle(getString(R.string.message_setting));
        findViewById(R.id.click_back_parent).setOnClickListener(this);
        findViewById(R.id.time_select_layout).setOnClickListener(this);
        mReceiveTime = (TextView)findViewById(R.id.receive_time);
        mNoticeSwitch = (CompoundButton)findViewById(R.id.accept_notice);
        // The saved state is applied before the listener is attached, so this first setChecked
        // does not write the same value back to the preferences.
        mNoticeSwitch.setChecked(SettingSharedPreferences.getNoticeState(mContext));
        mNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSharedPreferences.setNoticeState(mContext, isChecked);
            }
        });
        showReceiveTime();
    }

    private void showReceiveTime() {
        // Fills the format string with four stored values in this order: begin hour, begin minute,
        // end hour, end minute. How they are laid out, with padding and separators, is set by the
        // string resource.
        mReceiveTime.setText(getString(R.string.setting_no_disturb_time_during,
                SettingSharedPreferences.getNoDisturbBeginTimeHour(mContext),
                SettingSharedPreferences.getNoDisturbBeginTimeMinutes(mContext),
                SettingSharedPreferences.getNoDisturbEndTimeHour(mContext),
                SettingSharedPreferences.getNoDisturbEndTimeMinutes(mContext)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_select_layout:
                startActivityForResult(new Intent(this, ReceiveTimeActivity.class), REQUEST_RECEIVE_TIME);
                break;

            case R.id.click_back_parent:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer, such as the time screen being backed out of, leaves the shown times as
        // they were.
        if (requestCode == REQUEST_RECEIVE_TIME && resultCode == Activity.RESULT_OK) {
            showReceiveTime();
        }
    }

    @Override
    protected void onResume() {
        // The analytics start is sent before super.onResume and the end before super.onPause,
        // bracketing the time the page is in front.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }
}
