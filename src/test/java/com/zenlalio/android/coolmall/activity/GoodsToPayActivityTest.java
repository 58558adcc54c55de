/*
 * Opens GoodsToPayActivity by its intent action and checks the three floors its init tab lists. On
 * the second floor it reads the number, the title and the second small sort. Clicking that sort
 * opens its page, sends a report to the statistics endpoint, and shows the goodstopay channel was
 * requested.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import mallapi.KlgEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class GoodsToPayActivityTest extends MallApiTest {


    @Test
    public void showsTheFloorsOfItsInitTabAndATapOpensThePage() throws Exception {
        final GoodsToPayActivity activity = Screens.open(GoodsToPayActivity.class,
                new Intent("coolmall.android.intent.action.GoodsToPayActivity"));
        // The list view is not in the layout straight after setup, so it is looked up inside a
        // wait.
        Screens.waitUntil("the list", () -> activity.findViewById(R.id.goods_to_pay_listview) != null);
        final ListView floors = (ListView) activity.findViewById(R.id.goods_to_pay_listview);
        // Footer rows are left out of the count, so three means three floors.
        Screens.waitUntil("the list", () -> floors.getCount() - floors.getFooterViewsCount() == 3);

        assertEquals("Goods to pay", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        View row = floors.getAdapter().getView(1, null, floors);
        assertEquals("2F", ((TextView) row.findViewById(R.id.digital_num_tv)).getText().toString());
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.large_title_tv)).getText().toString());
        TextView knives = (TextView) row.findViewById(R.id.small_sort_tv_2);
        assertEquals("Knives", knives.getText().toString());
        knives.performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/g2s2", "Knives"}, Screens.openedPage(activity));
        // The tap's report is sent in the background, so it is waited for. KlgEndpoints keeps what
        // the statistics endpoint received.
        Screens.waitUntil("the tap's report", () -> KlgEndpoints.statistics().toString().contains("clickGoodsToPayItem"));
        assertTrue(server.requests().toString().contains("/channel/goodstopay?appcode=6"));
    }
}
