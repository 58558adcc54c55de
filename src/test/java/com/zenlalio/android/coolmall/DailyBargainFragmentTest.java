/*
 * Checks the daily-bargain list of the activity that MallTestBase sets up: the first page of six
 * goods and one of its images, the second page loaded through the footer, a pull-down refresh, and
 * a tap that opens an item and reports it. Every step waits on a condition through
 * Screens.waitUntil before asserting, because the list fills only as the requests are answered.
 * The second test starts a refresh while page 2 is still loading, and checks that the footer can
 * still load that page afterwards.
 */
package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenlalio.android.coolmall.view.XListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DailyBargainFragmentTest extends MallTestBase {

    /**
     * The six names expected on page 1, in list order. They are compared with bargains() as a
     * whole or with its first six entries.
     */
    private static final List<String> PAGE_1 = Arrays.asList("Cotton T-shirt", "Denim jacket", "Wool scarf",
            "Linen shirt", "Rain coat", "Sweatpants");
    /**
     * The six names expected from page 2, which is appended below PAGE_1 as entries 6 to 11.
     */
    private static final List<String> PAGE_2 = Arrays.asList("Summer dress", "Leather belt", "Silk tie",
            "Green tea 250g", "Dark chocolate", "Almonds 500g");

    @Test
    public void pagesLoadBelowAndARefreshAddsOnlyNewGoodsOnTop() throws Exception {
        final XListView list = (XListView) mall.findViewById(R.id.daily_bargin_list);
        Screens.waitUntil("the first page", () -> bargains().equals(PAGE_1));
        // The image view is looked up once and kept, and the same view is clicked at the end to
        // open its item.
        final ImageView image = (ImageView) list.getChildAt(1).findViewById(R.id.bargain_image);
        // the stand-in's 240-pixel picture in place of the 120-pixel loading one
        Screens.waitUntil("the bargain's image", () -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 240);

        // A click on the footer's content asks for the next page, so the list holds 6 + 6 = 12
        // goods.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Screens.waitUntil("the second page", () -> bargains().size() == 12);
        assertEquals(PAGE_1, bargains().subList(0, 6));
        assertEquals(PAGE_2, bargains().subList(6, 12));

        Screens.pullDown(list);
        // Page 1 is asked for twice, once by the first load and once by the refresh, so its
        // request count reaching 2 marks the refresh.
        Screens.waitUntil("the refresh request", () -> requests("page=1&").size() == 2);
        Screens.waitUntil("the header's hiding", () -> list.findViewById(R.id.xlistview_header_content).getVisibility() != ImageView.VISIBLE);
        // The count stays at 12 and the top six still match PAGE_1, so the refresh added none of
        // the goods already listed.
        assertEquals(12, bargains().size());
        assertEquals(PAGE_1, bargains().subList(0, 6));

        image.performClick();
        // The started activity carries the item's link in its chain_url extra, and a report for
        // identity d01 follows.
        assertEquals("http://mall.example/item/d01", shadowOf(mall).getNextStartedActivity().getStringExtra("chain_url"));
        Screens.waitUntil("the bargain's report", () -> !requests("/api/static?identity=d01&").isEmpty());
    }

    @Test
    public void aRefreshThatCancelsAPagesLoadFreesTheFooterForThatPage() throws Exception {
        final XListView list = (XListView) mall.findViewById(R.id.daily_bargin_list);
        Screens.waitUntil("the first page", () -> bargains().equals(PAGE_1));
        // the pull comes while page 2 is on its way, and cancels it
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Screens.pullDown(list);
        Screens.waitUntil("the refresh request", () -> requests("page=1&").size() == 2);
        // The cancelled load must not leave the footer busy, because the next footer click still
        // has to bring page 2.
        Screens.waitUntil("the footer's end", () -> list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);

        list.findViewById(R.id.xlistview_footer_content).performClick();
        Screens.waitUntil("the second page", () -> bargains().size() == 12);
        assertEquals(PAGE_2, bargains().subList(6, 12));
    }
}
