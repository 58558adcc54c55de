/*
 * Checks that the order screen lists three rows. Clicking the row at index 1 must start the web
 * page screen with the order-list address and the my-orders title. The other-platforms link must
 * start the more-goods screen under its own title.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.browse.OpenUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Test
    public void rowsOpenTheirOrderPagesAndOtherPlatformsOpensMoreBrands() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.user_center_listview);
        assertEquals(3, list.getAdapter().getCount());
        // The row is built straight from the adapter and clicked, so the click handler has to be
        // on the row view itself rather than on the list's item listener.
        list.getAdapter().getView(1, null, list).performClick();
        // getNextStartedActivity removes the intent it returns, so the next read sees only the
        // link's launch.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.mogujie.com/x6/trade/order/list?stage=8", page.getStringExtra("chain_url"));
        assertEquals(activity.getString(R.string.my_orders), page.getStringExtra("title"));

        activity.findViewById(R.id.other_plat_goods_orders_textview).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(activity.getString(R.string.other_plat_goods_orders), more.getStringExtra("title"));
    }
}
