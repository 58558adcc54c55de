/*
 * Exercises the do-not-disturb window screen. It opens showing the default times, lets a time
 * picker change the end time, stores the picked hour and minute in the settings preferences and
 * shows them, and returns RESULT_OK when its back area is clicked.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTimeActivityTest {

    @Test
    public void pickedTimesAreSavedAndShownAndLeavingAnswersOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveTimeActivity.class);
        ReceiveTimeActivity activity = Robolectric.buildActivity(ReceiveTimeActivity.class, intent).setup().get();
        TextView start = (TextView) activity.findViewById(R.id.text_no_disturb_start_time);
        TextView end = (TextView) activity.findViewById(R.id.text_no_disturb_end_time);
        // the default window, 22:00 to 9:00, ends on the next day
        assertEquals("22:00", start.getText().toString());
        // An end of 09:00 falls before the 22:00 start, hence the next-day text. The 23:05 set
        // below falls after 22:00 and is shown without it.
        assertEquals("Next day 09:00", end.getText().toString());

        // a picker closed with back saves nothing, and the next one is not lost for it
        activity.findViewById(R.id.no_disturb_end_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).onBackPressed();
        // A second picker is opened; getLatestDialog must return this one, not the one dismissed
        // with back.
        activity.findViewById(R.id.no_disturb_end_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 23:05 on the picker, then confirms with the positive button, after which both the
        // label and the preferences must hold the new time.
        dialog.updateTime(23, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("23:05", end.getText().toString());
        assertEquals(23, SettingSharedPreferences.getNoDisturbEndTimeHour(activity));
        assertEquals(5, SettingSharedPreferences.getNoDisturbEndTimeMinutes(activity));

        // The back area sets RESULT_OK before finishing, so the calling screen receives it.
        activity.findViewById(R.id.click_back_parent).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
