/*
 * Checks the splash LoadingActivity and its notice dialog. OK with the box checked starts
 * MallActivity two seconds later, and the notice does not show on the next launch. Cancel finishes
 * the splash without starting anything, and the notice shows again unchecked. Time is moved by
 * idling the main looper. ShadowDialog.reset() between launches makes getLatestDialog see the new
 * launch's dialog.
 */
package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class LoadingActivityTest {

    /**
     * Starts the activity as the launcher does, with ACTION_MAIN and CATEGORY_LAUNCHER, and takes
     * it through setup to resume.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void okOpensTheMallAfterTwoSecondsAndTheBoxEndsTheNotice() {
        Activity splash = launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof LoadingDialog && notice.isShowing());
        ((CheckBox) notice.findViewById(R.id.not_notice)).setChecked(true);
        notice.findViewById(R.id.dialog_button_ok).performClick();

        // At 1900 ms nothing has started yet, and 100 ms more reaches the 2000 ms at which
        // MallActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MallActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the next launch goes straight on
        ShadowDialog.reset();
        Activity again = launch();
        // Since ShadowDialog was reset, no dialog means this launch showed none, as the checked
        // box asked.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MallActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelQuitsAndTheNoticeComesBack() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Three seconds is past the two-second delay, so finding nothing started shows that cancel
        // leaves no delayed start behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.not_notice)).isChecked());
    }
}
