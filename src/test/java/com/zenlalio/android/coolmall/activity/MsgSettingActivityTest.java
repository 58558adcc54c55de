/*
 * Checks MsgSettingActivity from fresh preferences: notices start on and quiet hours read 22:00 to
 * 09:00. The switch writes its state to SettingSharedPreferences. The quiet-hours row starts
 * ReceiveTimeActivity for a result. The test writes new times straight into the preferences and
 * returns RESULT_OK, and the label rereads them.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {

    @Test
    public void switchSavesTheNoticeStateAndQuietHoursShowWhatReceiveTimeSet() {
        // as the user centre starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MsgSettingActivity activity = Robolectric.buildActivity(MsgSettingActivity.class, intent).setup().get();
        CompoundButton noticeSwitch = (CompoundButton) activity.findViewById(R.id.accept_notice);
        TextView receiveTime = (TextView) activity.findViewById(R.id.receive_time);
        assertTrue(noticeSwitch.isChecked());
        assertEquals("22:00 to 09:00", receiveTime.getText().toString());

        noticeSwitch.performClick();
        // A single click turns the switch off, and the saved state follows at once.
        assertFalse(SettingSharedPreferences.getNoticeState(activity));

        activity.findViewById(R.id.time_select_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReceiveTimeActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the begin hour and the end minutes change, and the other parts keep their values,
        // so 22:00 to 09:00 becomes 23:00 to 09:30.
        SettingSharedPreferences.setNoDisturbBeginTimeHour(activity, 23);
        SettingSharedPreferences.setNoDisturbEndTimeMinutes(activity, 30);
        // The result carries no data, so the new label can only come from the screen rereading the
        // preferences.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("23:00 to 09:30", receiveTime.getText().toString());
    }
}
