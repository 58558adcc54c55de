package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.view.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mallapi.MallApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MallActivityTest {

    private MallApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MallApiServer.start();
    }

    @After
    public void stopServer() {
        server.close();
        DailyBargainFragment.position = 0;
        DailyBargainFragment.codetype = 0;
    }

    /** The titles the bargain list shows. */
    static List<String> bargains(MallActivity mall) {
        XListView list = (XListView) mall.findViewById(R.id.daily_bargin_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.bargain_title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void tabTextsSwitchThePages() {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        ViewPager pager = (ViewPager) mall.findViewById(R.id.mall_viewpager);
        mall.findViewById(R.id.daily_bargain_channel).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.daily_sort_layout).getVisibility());
        mall.findViewById(R.id.goods_pay_channel).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.daily_sort_layout).getVisibility());
        mall.findViewById(R.id.hot_recommend_channel).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theSortPopupListsTheChannelsAndPickingOneReloadsTheBargains() throws Exception {
        final MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        mall.findViewById(R.id.daily_bargain_channel).performClick();
        Screens.waitUntil(() -> MallActivity.mPopupWindow != null && bargains(mall).size() == 6);
        final View sort = mall.findViewById(R.id.daily_sort_layout);

        sort.performClick();
        assertTrue(MallActivity.mPopupWindow.isShowing());
        // a touch elsewhere closes it, and the sort button opens it again
        mall.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(MallActivity.mPopupWindow.isShowing());
        sort.performClick();
        assertTrue(MallActivity.mPopupWindow.isShowing());

        ListView channels = (ListView) MallActivity.mPopupWindow.getContentView().findViewById(R.id.daily_sort_listview);
        assertEquals(6, channels.getAdapter().getCount());
        View food = channels.getAdapter().getView(2, null, channels);
        assertEquals("Food", ((TextView) food.findViewById(R.id.daily_sort_textview)).getText());
        assertEquals("8", ((TextView) food.findViewById(R.id.daily_sort_number)).getText());

        // picked while the next page of "All" is still on its way: that page is dropped
        mall.findViewById(R.id.xlistview_footer_content).performClick();
        food.findViewById(R.id.pop_item_click_layout).performClick();
        assertFalse(MallActivity.mPopupWindow.isShowing());
        Screens.waitUntil(() -> bargains(mall).size() == 6 && server.requests().toString().contains("codetype=2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[Green tea 250g, Dark chocolate, Almonds 500g, Instant noodles x12, Honey jar, Dried mango]",
                bargains(mall).toString());
    }

    @Test
    public void backTwiceWithinFiveSecondsQuits() {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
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
