package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests do as the device: open a screen by the intent the app sends, wait for the app's
 * background loads, drag a finger, scroll a list, see which page a tap opened.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (its clock going on) until the condition holds (ten seconds at the most). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** A finger put down on view and pulled down by 400 pixels, then lifted. */
    public static void pullDown(View view) {
        drag(view, new float[] {10, 410, 420, 420});
    }

    /** A finger put down on view and pushed up by 400 pixels, then lifted. */
    public static void pullUp(View view) {
        drag(view, new float[] {410, 10, 0, 0});
    }

    /** A finger down at the first height, moved through the next two, lifted at the last. */
    private static void drag(View view, float[] ys) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 50, actions[i], 20, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A tap at one point of view. */
    public static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 20, 20, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Resolves the action through the manifest, as the system does, and starts what it names. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent.getAction(), info);
        assertEquals(screen.getName(), info.activityInfo.name);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scrolls the list to its end until it holds the rows (it loads its next pages by itself). */
    public static void scrollUntil(final ListView list, final int rows) throws Exception {
        waitUntil("the list's rows", () -> {
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
        });
    }

    /** The page a tap opened in the web view: its address and title. */
    public static String[] openedPage(Activity from) {
        Intent started = shadowOf(from.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no page was opened", started);
        assertEquals("com.zenlalio.android.coolmall.browse.OpenUrlActivity", started.getComponent().getClassName());
        return new String[] {started.getStringExtra("chain_url"), started.getStringExtra("title")};
    }
}
