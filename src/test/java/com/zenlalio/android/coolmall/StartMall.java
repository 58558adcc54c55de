/*
 * Drives the app from its launcher through the notice dialog to the mall home and prints what each
 * screen shows to standard output; it asserts nothing. run opens the server in try-with-resources,
 * so the server closes even if a step throws. waitForServer alternates real sleeps with draining
 * the main looper, so answers from background loads reach the views. print walks a view tree, and
 * row flattens each list row, grid cell or banner page into one line.
 */
package com.zenlalio.android.coolmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.StaggeredGridView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.internal.PLA_AdapterView;
import com.zenlalio.android.coolmall.view.ChildViewPager;
import com.zenlalio.android.coolmall.view.IndicatorView;

import java.time.Duration;

import mallapi.MallApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher, LoadingActivity, under Robolectric
 * with the mall API stand-in running, and prints what each screen shows. Robolectric plays the
 * device: it starts the activities the app asks for, taps what a user would tap and lets time pass.
 * Run: mvn -B -o -q test -Dtest=StartMall
 */
@RunWith(AppTestRunner.class)
public class StartMall {

    @Test
    public void run() throws Exception {
        try (MallApiServer server = MallApiServer.start()) {
            // The launcher intent matches how the system starts the splash, and setup shows the
            // notice dialog that is read next.
            Activity splash = Robolectric.buildActivity(LoadingActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Dialog notice = ShadowDialog.getLatestDialog();
            System.out.println("== Notice");
            print(notice.getWindow().getDecorView(), "  ");
            ((CheckBox) notice.findViewById(R.id.not_notice)).setChecked(true);
            notice.findViewById(R.id.dialog_button_ok).performClick();
            // Advancing the main looper's clock by two seconds runs the splash's delayed work,
            // after which it has asked for the next activity.
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric records started activities without launching them, so the mall is built
            // by hand from the recorded intent.
            MallActivity mall = Robolectric.buildActivity(MallActivity.class, next).setup().get();
            ViewPager pager = (ViewPager) mall.findViewById(R.id.mall_viewpager);
            String[] tabs = {"Hot", "Cash on delivery", "Daily bargains"};
            for (int tab = 0; tab < 3; tab++) {
                // Each tab waits about two seconds first, so its own loads have answered before
                // its page is printed.
                waitForServer(mall);
                System.out.println("== Home, tab " + tabs[tab]);
                print(pager.getChildAt(tab), "  ");
            }

            System.out.println("== Channels (sort popup on the bargains tab)");
            ((TextView) mall.findViewById(R.id.daily_bargain_channel)).performClick();
            // The channel label is clicked before the sort layout, and the popup the sort layout
            // opens is reached through MallActivity's static mPopupWindow.
            mall.findViewById(R.id.daily_sort_layout).performClick();
            ListView channels = (ListView) MallActivity.mPopupWindow.getContentView().findViewById(R.id.daily_sort_listview);
            print(channels, "  ");
            // Row 2 is built straight from the adapter rather than found on screen, and clicking
            // its pop_item_click_layout picks that channel. The same view then gives the channel's
            // name for the heading.
            View food = channels.getAdapter().getView(2, null, channels);
            food.findViewById(R.id.pop_item_click_layout).performClick();
            waitForServer(mall);
            System.out.println("== Home, tab Daily bargains, channel "
                    + ((TextView) food.findViewById(R.id.daily_sort_textview)).getText());
            print(pager.getChildAt(2), "  ");
        }
    }

    /** Lets the app's background loads finish and their answers reach the screen. */
    private static void waitForServer(Activity activity) throws InterruptedException {
        // Twenty rounds of a 100 ms real sleep, each followed by running what is due on the main
        // looper, give about two seconds. The sleep lets background threads finish, and idle
        // delivers what they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
        }
    }

    /** The texts a view shows, one line each; a list, grid or banner shows one line a row. */
    private static void print(View view, String indent) {
        // Hidden or gone views, and everything under them, print nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An AdapterView with an adapter prints every item the adapter holds, building a fresh
        // view for each, so rows off screen appear too. Without an adapter, it falls through to
        // the ViewGroup branch and prints its children.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            System.out.println(indent + name(view) + ":");
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println(indent + "- " + row(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof IndicatorView) {
            System.out.println(indent + "(" + ((ViewGroup) view).getChildCount() + " dots)");
        } else if (view instanceof PLA_AdapterView || view instanceof StaggeredGridView || view instanceof ChildViewPager) {
            System.out.println(indent + name(view) + ":");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String row = row(((ViewGroup) view).getChildAt(i));
                if (!row.isEmpty()) {
                    System.out.println(indent + "- " + row);
                }
            }
        } else if (view instanceof ViewGroup) {
            // Plain containers add no line of their own, and their children print at the same
            // indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (!row(view).isEmpty()) {
            System.out.println(indent + row(view));
        }
    }

    private static String name(View view) {
        // A view with no id is named by its class, so an unnamed list prints as "ListView:".
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
    }

    /** What a row shows: its texts and [picture] for each image, joined by " | ". */
    private static String row(View view) {
        // An empty string means nothing to show, and every caller drops it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // CheckBox is a TextView, so it is handled here, with [x] or [ ] before its text.
            // Empty text gives an empty result, even for a checkbox.
            String prefix = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
            return ((TextView) view).getText().length() == 0 ? "" : prefix + ((TextView) view).getText();
        }
        if (view instanceof ImageView) {
            // Only a BitmapDrawable counts as a picture, so any other drawable, or none, shows
            // nothing.
            return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? "[picture]" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = row(((ViewGroup) view).getChildAt(i));
                if (!part.isEmpty()) {
                    // The separator goes only between non-empty parts. For example, a title "Mug",
                    // a loaded image and an empty price give "Mug | [picture]".
                    out.append(out.length() == 0 ? "" : " | ").append(part);
                }
            }
        }
        return out.toString();
    }
}
