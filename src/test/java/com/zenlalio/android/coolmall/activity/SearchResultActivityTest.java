/*
 * Tests the search results screen against the mall API server. It covers paging on scroll, the
 * sales-sort popup, a pull-to-refresh started on a goods cell, opening offline, and leaving after
 * a push. Helpers find the grid in the newest fragment, read a cell's title, and synthesize touch
 * sequences. Adapter counts are checked as goods plus two, and titles are read at position + 1,
 * because the grid's adapter holds a header at position 0 and one further item that is not a
 * goods.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(AppTestRunner.class)
public class SearchResultActivityTest extends MallApiTest {

    /**
     * Each picked sort adds a fragment, so the last one in the manager's list is the newest, and
     * the grid is looked up in that fragment's view.
     */
    private static RecyclerView grid(SearchResultActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (RecyclerView) fragments.get(fragments.size() - 1).getView().findViewById(R.id.iRecyclerView);
    }

    /**
     * Goods index n sits at adapter position n + 1, so title(grid, 0) reads position 1. The holder
     * must be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static String title(RecyclerView grid, int position) {
        View cell = grid.findViewHolderForAdapterPosition(position + 1).itemView;
        return ((TextView) cell.findViewById(R.id.staggered_item_title)).getText().toString();
    }

    /**
     * Sends a down, a move and an up at x 100, 500 ms apart. Dragging from y 300 to 250 moves the
     * finger 50 pixels up, a push toward the list's end.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listsPagesOnScrollSortsBySalesAndOpensAGoods() throws Exception {
        String url = waitForInit().getSearchUrl() + "&ver=3.0";
        Intent intent = new Intent("coolmall.android.intent.action.SearchResultActivity");
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Resolving the action first proves the manifest maps it to this screen, before the screen
        // is built from it.
        assertEquals(SearchResultActivity.class.getName(), screen.activityInfo.name);
        intent.putExtra("title", "All goods").putExtra("url", url).putExtra("listStyle", 2);
        final SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final RecyclerView all = grid(activity);
        // Ten goods plus the two extra items.
        Screens.waitUntil("the first page", () -> all.getAdapter().getItemCount() == 10 + 2);
        assertEquals("Smartphone 6 inch 64GB", title(all, 0));

        // Brings position 11, the last of 12, into view, so the drag is made once the list's end
        // is laid out.
        all.scrollToPosition(11);
        Screens.waitUntil("the end of the list", () -> all.findViewHolderForAdapterPosition(11) != null);
        drag(all, 300, 250);
        Screens.waitUntil("the second page", () -> all.getAdapter().getItemCount() == 20 + 2);
        // The request for the second page carries page=1.
        assertTrue(server.requests().contains("POST /klg/klgservlet?app=search&method=search&ver=3.0&page=1"));

        // The sales tab opens a popup; its up choice picks the sort, which adds a second fragment.
        activity.findViewById(R.id.search_sort_tab_sales).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.search_result_filtrate_up).performClick();
        // The fragment count is awaited first, because grid(activity) must find the new fragment
        // and not the old one.
        Screens.waitUntil("the sales tab's list", () -> activity.getSupportFragmentManager().getFragments().size() == 2);
        final RecyclerView bySales = grid(activity);
        Screens.waitUntil("the list by sales", () -> bySales.getAdapter().getItemCount() == 10 + 2);
        assertEquals("Headphones wired", title(bySales, 0));
        assertEquals("Mixed nuts 500g", title(bySales, 1));

        // Clicking adapter position 1, the first goods of the sales list, must start a page with
        // that goods' address.
        bySales.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://mall.example/item/g09", page.getStringExtra("chain_url"));
    }

    /** A finger put down on a goods at (x, y), moved past the touch slop, then on to y + distance and lifted. */
    private static void pullFrom(View list, float x, float y, float distance) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x, y + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    @Test
    public void aPullStartedOnAGoodsRefreshesOnlyPastTheHeadersHeight() throws Exception {
        String url = waitForInit().getSearchUrl() + "&ver=3.0";
        Intent intent = new Intent("coolmall.android.intent.action.SearchResultActivity")
                .putExtra("title", "All goods").putExtra("url", url).putExtra("listStyle", 2);
        final RecyclerView all = grid(Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get());
        Screens.waitUntil("the first page", () -> all.getAdapter().getItemCount() == 10 + 2);
        // the lowest goods shown: a pull measured from the top of the list would open the header
        View goods = all.findViewHolderForAdapterPosition(1).itemView;
        // Keeps the laid-out cell with the greatest top among positions 2 to 10; holders that are
        // not laid out come back null and are skipped.
        for (int i = 2; i <= 10; i++) {
            RecyclerView.ViewHolder holder = all.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.getTop() > goods.getTop()) {
                goods = holder.itemView;
            }
        }
        // The header at position 0 has height 0 until a pull opens it.
        View header = all.findViewHolderForAdapterPosition(0).itemView;
        // A 24 pixel pull must leave the header at height 0, while the 220 pixel pull below must
        // open it.
        pullFrom(all, goods.getLeft() + 10, goods.getTop() + 10, 24);
        assertEquals(0, header.getLayoutParams().height);
        pullFrom(all, goods.getLeft() + 10, goods.getTop() + 10, 220);
        assertTrue(header.getLayoutParams().height > 0);
    }

    @Test
    public void openedOfflineThenASortPickedOnlineShowsThatSortsList() throws Exception {
        String url = waitForInit().getSearchUrl() + "&ver=3.0";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen is built without adding any fragment, as the next
        // assertion checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent("coolmall.android.intent.action.SearchResultActivity")
                .putExtra("title", "All goods").putExtra("url", url).putExtra("listStyle", 2);
        final SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());

        // The network comes back on wifi before the sort is picked, so the sort's request can go
        // out.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.search_sort_tab_sales).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.search_result_filtrate_up).performClick();
        // Here the count is 1, not 2, because the offline start added no fragment.
        Screens.waitUntil("the sales tab's list", () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        final RecyclerView bySales = grid(activity);
        Screens.waitUntil("the list by sales", () -> bySales.getAdapter().getItemCount() == 10 + 2);
        assertEquals("Headphones wired", title(bySales, 0));
    }

    @Test
    public void fromAPushOnlyBackLeadsIntoTheAppsStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("title", "Tea").putExtra("url", "http://api.example/klg/klgservlet?app=search&method=search&cid=c07")
                .putExtra("from", "push");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // A key other than back must leave the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        // Back on a screen opened with from set to push finishes it and also starts the app's
        // loading screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals("com.zenlalio.android.coolmall.LoadingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
