package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Opening screens by the intents the app sends, and waiting for work of other threads. */
public final class Screens {

    private Screens() {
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

    /** Runs the main looper until the condition holds (background threads post their results there). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Scrolls the list to its end until it holds the rows (it loads its next pages by itself). */
    public static void scrollUntil(final ListView list, final int rows) throws Exception {
        waitUntil(() -> {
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
