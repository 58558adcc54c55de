/*
 * Checks the floors of the goods-to-pay list inside a PullDownView. The first load shows six
 * floors, a pull-down shows ten, and a tap on the last row shows twelve. A further pull then gives
 * a load-complete toast, and a sub-sort tap starts an activity with the item's link. Row counts
 * subtract one for the footer row that the adapter adds.
 */
package com.zenlalio.android.coolmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.view.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsToPayFragmentTest extends MallTestBase {

    @Test
    public void floorsShowSixThenFourMoreOnRefreshAndMoreUpToTheLastOne() throws Exception {
        final PullDownView pullDown = (PullDownView) mall.findViewById(R.id.goods_pay_view);
        final ListView list = pullDown.getListView();
        // the rows less the footer
        Screens.waitUntil("the first floors", () -> list.getAdapter().getCount() - 1 == 6 && requests("/api/payment").size() == 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("01", ((TextView) first.findViewById(R.id.digit_title)).getText());
        assertEquals("Women's wear", ((TextView) first.findViewById(R.id.large_sort_title)).getText());
        assertEquals("Dresses", ((TextView) first.findViewById(R.id.small_sort_one)).getText());

        Screens.pullDown(pullDown);
        Screens.waitUntil("ten floors", () -> list.getAdapter().getCount() - 1 == 10);
        // the stand-in has 12 floors: "more" shows the last two
        ListAdapter adapter = list.getAdapter();
        // The adapter's last position is the footer, and a click on the view it returns asks for
        // more floors.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Screens.waitUntil("the last floors", () -> list.getAdapter().getCount() - 1 == 12);
        // Position 11 is the twelfth floor, the last one.
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("Sports", ((TextView) last.findViewById(R.id.large_sort_title)).getText());
        // With all twelve floors shown, a further pull gives the hint_load_complete toast instead
        // of new rows.
        Screens.pullDown(pullDown);
        Screens.waitUntil("the load-complete toast", () -> mall.getString(R.string.hint_load_complete).equals(ShadowToast.getTextOfLatestToast()));

        // The second sub-sort of the view taken at position 11 opens item p12s2.
        last.findViewById(R.id.small_sort_two).performClick();
        assertEquals("http://mall.example/item/p12s2", shadowOf(mall).getNextStartedActivity().getStringExtra("chain_url"));
    }
}
