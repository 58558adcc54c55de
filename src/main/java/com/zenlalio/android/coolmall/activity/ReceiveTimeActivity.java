/*
 * Lets the user choose a start and an end time for the no-disturb period, saves them through
 * SettingSharedPreferences and shows each as an HH:MM label. initData loads the four stored values
 * into the start_/end_ fields and renders them, start first. Tapping a row sets flag, which tells
 * the one shared OnTimeSetListener which pair of fields to update and save. The end label gains
 * the next_date prefix whenever the end is not later than the start, so any change to the start
 * also redraws the end. timeSetFlag, set when the custom dialog is closed with back, makes the
 * listener drop exactly one onTimeSet call.
 */
package com.zenlalio.android.coolmall.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;

/**
 * 通知栏免打扰设置
 *
 */
public class ReceiveTimeActivity extends CoolMallBaseActivity implements View.OnClickListener {
    private static final String TAG = "ReceiveTimeActivity";
    /**
     * true means the start time is being edited and false the end time; onClick sets it before
     * showing the dialog and the listener reads it.
     */
    private boolean flag = true;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTime;
    private TextView endTime;

    private LinearLayout backLayout;
    /**
     * Application context, used for the preference reads in initData; the writes in the listener
     * pass the activity instead.
     */
    private Context mContext;

    /**
     * These four fields hold the times on screen; they seed the dialog and feed compareTime.
     */
    private int start_hour;
    private int start_minutes;
    private int end_hour;
    private int end_minutes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView, because initView calls initData, which reads
        // preferences through mContext.
        mContext = this.getApplicationContext();
        setBaseContentView(R.layout.receiver_time_setting_activity);
        initView();
        setScreenTitle(getString(R.string.receive_time_set));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, and RESULT_OK is set the same way as for the
        // back area in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        startTimeLayout = (RelativeLayout)findViewById(R.id.no_disturb_mode_start_time);
        endTimeLayout = (RelativeLayout)findViewById(R.id.no_disturb_end_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startTime = (TextView)findViewById(R.id.text_no_disturb_start_time);
        endTime = (TextView)findViewById(R.id.text_no_disturb_end_time);
        backLayout = (LinearLayout)findViewById(R.id.click_back_parent);
        backLayout.setOnClickListener(this);
        // Runs last because setStartTime and setEndTime write into the text views looked up above.
        initData();
    }

    private void initData() {
        start_hour = SettingSharedPreferences.getNoDisturbBeginTimeHour(mContext);
        start_minutes = SettingSharedPreferences.getNoDisturbBeginTimeMinutes(mContext);
        end_hour = SettingSharedPreferences.getNoDisturbEndTimeHour(mContext);
        end_minutes = SettingSharedPreferences.getNoDisturbEndTimeMinutes(mContext);
        // Start comes first because setEndTime compares against start_hour and start_minutes; for
        // example, start 22:00 and end 07:00 give compareTime(7, 0, 22, 0) false, so the end shows
        // with the next_date prefix.
        setStartTime(start_hour, start_minutes);
        setEndTime(end_hour, end_minutes);
    }

    /***
     * 比较设置的时间，结束时间晚于开始时间时返回true
     */
    private boolean compareTime(int endhour, int endminutes, int starthour, int startminutes) {
        // Equal times return false, so an end of 08:30 with a start of 08:30 is shown as next day.
        if (endhour > starthour || (endhour == starthour && endminutes > startminutes)) {
            return true;
        }
        return false;
    }

    /**
     * Each part is padded to two digits, e.g. hour 9 and minutes 5 give "09:05". The end label is
     * not recomputed here; callers refresh it with setEndTime after changing the start.
     */
    private void setStartTime(int hour, int minutes) {
        String time = "";
        if (hour < 10) {
            time = time + "0";
        }
        time = time + hour;
        time = time + ":";
        if (minutes < 10) {
            time = time + "0";
        }
        time = time + minutes;
        startTime.setText(time);

        // The fields are updated here so that a following setEndTime compares against the new
        // start.
        start_hour = hour;
        start_minutes = minutes;
    }

    private void setEndTime(int hour, int minutes) {
        // The two branches build the same padded text and set the same fields; they differ only in
        // the next_date prefix.
        if (compareTime(hour, minutes, start_hour, start_minutes)) {
            String time = "";
            if (hour < 10) {
                time = time + "0";
            }
            time = time + hour;
            time = time + ":";
            if (minutes < 10) {
                time = time + "0";
            }
            time = time + minutes;
            endTime.setText(time);

            end_hour = hour;
            end_minutes = minutes;
        } else {
            // For example, start 23:00 and end 6:05 give the prefix followed by "06:05".
            String time = getResources().getString(R.string.next_date);
            if (hour < 10) {
                time = time + "0";
            }
            time = time + hour;
            time = time + ":";
            if (minutes < 10) {
                time = time + "0";
            }
            time = time + minutes;
            endTime.setText(time);

            end_hour = hour;
            end_minutes = minutes;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_disturb_mode_start_time:
                // Chooses the start branch in the listener.
                flag = true;
                showTimePickerDialog();
                break;
            case R.id.no_disturb_end_time:
                flag = false;
                showTimePickerDialog();
                break;

            case R.id.click_back_parent:
                // Same result as the hardware back key in onKeyDown.
                setResult(Activity.RESULT_OK);
                finish();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {  
        // Page timing under TAG ends here and starts again in onResume, so each visible period is
        // counted as one page view.
        MobclickAgent.onPageEnd(TAG); 
        super.onPause();

    }

    @Override
    protected void onResume() {  
        MobclickAgent.onPageStart(TAG); //统计页面  
        super.onResume();
    }

    /**
     * 设置免打扰开始结束时间
     *
     */
    private void showTimePickerDialog() {
        // A back press whose dialog sent no onTimeSet must not drop this dialog's time.
        timeSetFlag = false;
        // The dialog opens on the current value of the chosen field, in 24-hour mode, with the
        // shared listener.
        if (flag) {
            TimePickerDialogForCool tpd = new TimePickerDialogForCool(this, onTimeSetListener, 
                    start_hour, start_minutes, true);
            tpd.setTitle(getString(R.string.set_no_disturb_start_time));
            tpd.show();
        } else {

            TimePickerDialogForCool tpd = new TimePickerDialogForCool(this, onTimeSetListener, 
                    end_hour, end_minutes, true);
            tpd.setTitle(getString(R.string.set_no_disturb_end_time));
            tpd.show();
        }
    }

    /**
     * 时间选择器监听
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // 选中后所做的工作
        public void onTimeSet(TimePicker tp, int hour, int minutes) {
            // 处理back按键关闭对话框时onTimeSet方法被回调两次
            if (timeSetFlag) {
                // One callback consumes the flag, so only the next onTimeSet after a back press is
                // dropped. A newly shown dialog clears the flag.
                timeSetFlag = false;
                return;
            }

            // After saving the start, the end is redrawn too, because its next_date prefix depends
            // on the start.
            if (flag) {
                // 小时
                start_hour = hour;
                // 分钟
                start_minutes = minutes;
                // 保存时间
                SettingSharedPreferences.setNoDisturbBeginTimeHour(ReceiveTimeActivity.this, hour);
                SettingSharedPreferences.setNoDisturbBeginTimeMinutes(ReceiveTimeActivity.this, minutes);
                setStartTime(start_hour, start_minutes);
                setEndTime(end_hour, end_minutes);
            } else {
                // 小时
                end_hour = hour;
                // 分钟
                end_minutes = minutes;
                // 保存时间
                SettingSharedPreferences.setNoDisturbEndTimeHour(ReceiveTimeActivity.this, end_hour);
                SettingSharedPreferences.setNoDisturbEndTimeMinutes(ReceiveTimeActivity.this, end_minutes);
                // Only the end is redrawn, because the start label does not depend on the end.
                setEndTime(end_hour, end_minutes);
            }
        }
    };

    // 处理back按键关闭对话框时onTimeSet方法被回调两次标志
    private boolean timeSetFlag = false;

    /**
     * 按back键关闭时做标记的时间选择对话框
     *
     */
    class TimePickerDialogForCool extends TimePickerDialog {
        /**
         * Passes every argument through unchanged; only back handling differs from
         * TimePickerDialog.
         */
        public TimePickerDialogForCool(Context context, OnTimeSetListener callBack,
                int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onBackPressed() {
            // Set before cancel() so that the listener drops the onTimeSet that arrives after a
            // back press instead of saving it.
            timeSetFlag = true;
            cancel();
        }
    }
}
