package com.zenlalio.android.coolmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

/** What the tests do as the device: wait for the app's background loads, drag a finger. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until done holds (the app's loads answer within seconds). */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.call()) {
            throw new AssertionError("the screen did not get there in 10 s");
        }
    }

    /** A finger put down on view and pulled down by 400 pixels, then lifted. */
    static void pullDown(View view) {
        float[] ys = {10, 410, 420, 420};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 50, actions[i], 20, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A tap at one point of view. */
    static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 20, 20, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
