/*
 * Exercises MallActivity through the activity and helpers of MallTestBase. It covers the tab texts
 * and the search box, and the sort popup of the bargain tab with its channel list. It also covers
 * reloading the bargains by channel, the lists shown when offline, and the rule that back must be
 * pressed twice to quit. MallActivity.mPopupWindow is a static field, read directly to see whether
 * the popup is showing and which activity built it. The helpers row() and floors() read the lists
 * as they are laid out.
 */
package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlalio.android.coolmall.search.SearchActivity;
import com.zenlalio.android.coolmall.view.PullDownView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MallActivityTest extends MallTestBase {

    @Test
    public void tabTextsSwitchThePagesAndTheSearchBoxOpensSearch() {
        ViewPager pager = (ViewPager) mall.findViewById(R.id.mall_viewpager);
        mall.findViewById(R.id.daily_bargain_channel).performClick();
        // Pager item 2 is the bargain tab, where the sort layout is VISIBLE, while on item 1 it is
        // INVISIBLE.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.daily_sort_layout).getVisibility());
        mall.findViewById(R.id.goods_pay_channel).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.daily_sort_layout).getVisibility());
        mall.findViewById(R.id.hot_recommend_channel).performClick();
        assertEquals(0, pager.getCurrentItem());
        mall.findViewById(R.id.search_goods).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSortPopupListsTheChannelsAndPickingOneReloadsTheBargains() throws Exception {
        mall.findViewById(R.id.daily_bargain_channel).performClick();
        // The popup field and six bargains are both waited on before the sort button is used.
        Screens.waitUntil("the popup and the bargains", () -> MallActivity.mPopupWindow != null && bargains().size() == 6);
        final View sort = mall.findViewById(R.id.daily_sort_layout);

        sort.performClick();
        assertTrue(MallActivity.mPopupWindow.isShowing());
        // a touch elsewhere closes it, and the sort button opens it again
        mall.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(MallActivity.mPopupWindow.isShowing());
        sort.performClick();
        assertTrue(MallActivity.mPopupWindow.isShowing());

        ListView channels = (ListView) MallActivity.mPopupWindow.getContentView().findViewById(R.id.daily_sort_listview);
        // Six channels are listed, and position 2 is Food with a count of 8.
        assertEquals(6, channels.getAdapter().getCount());
        View food = row(channels, 2);
        assertEquals("Food", ((TextView) food.findViewById(R.id.daily_sort_textview)).getText());
        assertEquals("8", ((TextView) food.findViewById(R.id.daily_sort_number)).getText());

        // picked while the next page of "All" is still on its way: that page is dropped
        mall.findViewById(R.id.xlistview_footer_content).performClick();
        food.findViewById(R.id.pop_item_click_layout).performClick();
        assertFalse(MallActivity.mPopupWindow.isShowing());
        // A request with codetype=2 marks the Food reload, and the six rows must be its answer.
        Screens.waitUntil("the bargains by price", () -> bargains().size() == 6 && !requests("codetype=2").isEmpty());
        // One more second of idling gives the dropped "All" page its chance to arrive, so the list
        // is checked after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[Green tea 250g, Dark chocolate, Almonds 500g, Instant noodles x12, Honey jar, Dried mango]",
                bargains().toString());

        // opened again, the list lays out its recycled rows
        sort.performClick();
        // row() idles first, so the reopened popup's list has laid out its recycled rows, and
        // position 3 brings the digital bargains.
        row(channels, 3).findViewById(R.id.pop_item_click_layout).performClick();
        Screens.waitUntil("the digital bargains", () -> bargains().size() == 6 && bargains().get(0).equals("USB-C cable"));
    }

    /** A row as the popup's list lays it out. */
    private static View row(ListView list, int position) {
        // Idling lets pending layout run before the child is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position, so a row off screen gives no
        // child.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void offlineEachListShowsItsLastAnswer() throws Exception {
        Screens.waitUntil("the home's tabs", () -> MallActivity.mPopupWindow != null && bargains().size() == 6
                && floors(mall) == 6 && ((ViewGroup) mall.findViewById(R.id.grid)).getChildCount() == 6);
        // The online activity's popup is kept, to tell it apart from the one the offline activity
        // builds.
        PopupWindow onlinePopup = MallActivity.mPopupWindow;
        // With the server closed and no active network, the new activity has to fill its lists
        // without answers from the server.
        server.close();
        ConnectivityManager cm = (ConnectivityManager) mall.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        final ViewPager banners = (ViewPager) mall.findViewById(R.id.advert_viewpager);
        Screens.waitUntil("the home's tabs again", () -> MallActivity.mPopupWindow != onlinePopup && banners.getAdapter() != null
                && bargains().size() == 6 && floors(mall) == 6 && ((ViewGroup) mall.findViewById(R.id.grid)).getChildCount() == 6);
        assertEquals(6, banners.getAdapter().getCount());
        assertEquals("Cotton T-shirt", bargains().get(0));
        ListView channels = (ListView) MallActivity.mPopupWindow.getContentView().findViewById(R.id.daily_sort_listview);
        assertEquals(6, channels.getAdapter().getCount());
    }

    private static int floors(MallActivity mall) {
        // One is subtracted for the footer row.
        return ((PullDownView) mall.findViewById(R.id.goods_pay_view)).getListView().getAdapter().getCount() - 1;
    }

    @Test
    public void backTwiceWithinFiveSecondsQuits() {
        // The first back press only shows the quit toast. After 6 s, past the five-second window,
        // the next press again counts as a first one. A third press within the window finishes the
        // activity.
        mall.onBackPressed();
        assertFalse(mall.isFinishing());
        assertEquals(mall.getString(R.string.mall_activity_quit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        mall.onBackPressed();
        assertFalse(mall.isFinishing());
        mall.onBackPressed();
        assertTrue(mall.isFinishing());
    }
}
