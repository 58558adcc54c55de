/*
 * Builds the team-buying screen against the mall API server, scrolls its shop list until ten rows
 * exist, and checks one row's shop name, goods count and first price. A tap on row 0 starts the
 * results screen with that shop's goods-list address and listStyle 1. A tap on row 2 opens that
 * shop's web page directly and is reported to the statistics endpoint. A last check makes sure no
 * request for page 3 went out.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import mallapi.KlgEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TeamBuyingActivityTest extends MallApiTest {


    @Test
    public void pagesShopsOfItsInitTabAndATapOpensTheirListOrPage() throws Exception {
        final TeamBuyingActivity activity = Robolectric.buildActivity(TeamBuyingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamBuyingActivity.class)).setup().get();
        // The list may be absent at first, so the lookup is polled until it is not null.
        Screens.waitUntil("the list", () -> activity.findViewById(R.id.teambuying_listview) != null);
        final ListView shops = (ListView) activity.findViewById(R.id.teambuying_listview);
        Screens.scrollUntil(shops, 10);

        assertEquals("Team buying", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // Rows are built from the adapter, not read from the list's children.
        android.view.View row = shops.getAdapter().getView(0, null, shops);
        assertEquals("Phone Town", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("Total 2 goods", ((TextView) row.findViewById(R.id.total_num_tv)).getText().toString());
        assertEquals("¥27.00", ((TextView) row.findViewById(R.id.good_item_1_price)).getText().toString());
        // Row 0 leads to a list screen, while row 2, clicked below, leads straight to a web page.
        row.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenlalio.android.coolmall.activity.SearchResultActivity", list.getComponent().getClassName());
        assertEquals("http://api.example/channel/goodlist?shop=s01&ver=1.0", list.getStringExtra("url"));
        // getIntExtra falls back to 0 here, so reading 1 proves the extra was set.
        assertEquals(1, list.getIntExtra("listStyle", 0));
        shops.getAdapter().getView(2, null, shops).performClick();
        // Screens.openedPage gives the started page's address and title, in that order.
        assertArrayEquals(new String[] {"http://mall.example/item/s03", "Runner's Shop"}, Screens.openedPage(activity));
        // The report is polled because it is not in the statistics right after the tap.
        Screens.waitUntil("the tap's report", () -> KlgEndpoints.statistics().toString().contains("clickTeamBuyingItem"));
        assertFalse(server.requests().toString().contains("&page=3"));
    }
}
