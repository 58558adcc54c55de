/*
 * Covers the hot tab of MallActivity under AppTestRunner. The tab has banners in a ViewPager with
 * indicator dots, operations in a StaggeredGridView, and a brand grid, and a tap on them starts
 * pages and sends reports to the server that MallApiTest holds. The second test checks that the
 * timed turning of the banners halts once the activity is destroyed. It checks this by idling the
 * main looper in steps of 8 seconds. Each test builds its own MallActivity.
 */
package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.StaggeredGridView;
import android.widget.GridView;

import com.zenlalio.android.coolmall.browse.OpenUrlActivity;
import com.zenlalio.android.coolmall.view.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The hot tab's banners and operations come over https from the stand-in started before the Application. */
@RunWith(AppTestRunner.class)
public class HotRecommendFragmentTest extends MallApiTest {

    @Test
    public void bannersOperationsAndBrandsShowAndATapOpensThePageAndReportsIt() throws Exception {
        // setup() takes the activity through creation to resume, so its tabs begin loading.
        final MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        final ViewPager banners = (ViewPager) mall.findViewById(R.id.advert_viewpager);
        final StaggeredGridView operations = (StaggeredGridView) mall.findViewById(R.id.grid);
        // Both the adapter and all six operation children must be in place before the counts below
        // are read.
        Screens.waitUntil("the banners and operations", () -> banners.getAdapter() != null && operations.getChildCount() == 6);
        // page 0 and size 6 of the stand-in's 7 banners; one dot each
        assertEquals(6, banners.getAdapter().getCount());
        assertEquals(6, ((IndicatorView) mall.findViewById(R.id.advert_indicator_dot)).getChildCount());
        // The brand grid's adapter holds eight brands.
        assertEquals(8, ((GridView) mall.findViewById(R.id.brand_grid)).getAdapter().getCount());

        // The tap lands on the banner being shown. Its title, its link and its report identity b01
        // are checked below.
        Screens.tap(banners);
        Intent page = shadowOf(mall).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Spring sale", page.getStringExtra("title"));
        assertEquals("http://mall.example/item/b01", page.getStringExtra("chain_url"));
        // The request log is searched as text, so the check passes as soon as any logged request
        // contains the report path for b01.
        Screens.waitUntil("the banner's report", () -> server.requests().toString().contains("/api/static?identity=b01&"));

        // the first two operations switch tabs, the others open their page
        operations.getChildAt(1).performClick();
        // Operation 1 switches the mall pager to item 2, the bargain tab.
        assertEquals(2, ((ViewPager) mall.findViewById(R.id.mall_viewpager)).getCurrentItem());
        operations.getChildAt(2).performClick();
        // Operation 2 is the third child, so its link and its report end in o03.
        assertEquals("http://mall.example/item/o03", shadowOf(mall).getNextStartedActivity().getStringExtra("chain_url"));
        Screens.waitUntil("the operation's report", () -> server.requests().toString().contains("/api/static?identity=o03&"));
    }

    @Test
    public void theBannersStopTurningOnceTheirScreenIsGone() throws Exception {
        ActivityController<MallActivity> screen = Robolectric.buildActivity(MallActivity.class).setup();
        final ViewPager banners = (ViewPager) screen.get().findViewById(R.id.advert_viewpager);
        // the banners turn every 8 s once their pictures are in
        Screens.waitUntil("a turn of the banners", () -> {
            // Each poll idles the looper for 8 s, which moves time forward until a turn has shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            return banners.getAdapter() != null && banners.getCurrentItem() != 0;
        });
        screen.pause().stop().destroy();
        // One more 8-second idle lets anything already queued run before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        int shown = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // A further 8 s with no change shows that the banners turn no more.
        assertEquals(shown, banners.getCurrentItem());
    }
}
