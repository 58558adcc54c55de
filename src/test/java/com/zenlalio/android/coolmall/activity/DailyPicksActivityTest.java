/*
 * Opens DailyPicksActivity through the push intent action as resolved by the manifest, and checks
 * the two answers the MallApiServer gives for the url extra. With goodChoice the list has five
 * rows, a title card first, and a buy button opens the goods page. With method=none an empty view
 * appears, and its refresh button shows the loading bar and sends another request.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DailyPicksActivityTest extends MallApiTest {

    @Test
    public void showsTheTitleCardAndGoodsOfItsUrlAndBuyOpensThePage() throws Exception {
        Intent push = new Intent("coolmall.android.intent.action.DailyPicksActivity");
        // The url extra sets the address the screen asks, and its method value decides what the
        // server answers.
        push.putExtra("url", "http://shop.example/service/servlet?app=init&method=goodChoice");
        push.putExtra("title", "Daily picks");
        push.putExtra("from", "push");
        final DailyPicksActivity activity = Screens.open(DailyPicksActivity.class, push);
        final RecyclerView picks = (RecyclerView) activity.findViewById(R.id.rv_daily_content);
        // More than one child means the card and at least one goods row are laid out, so view
        // holders exist at positions 0 and 1.
        Screens.waitUntil("the list", () -> picks.getAdapter() != null && picks.getChildCount() > 1);

        assertEquals(5, picks.getAdapter().getItemCount());
        assertEquals("Daily picks", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        View card = picks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Today's picks", ((TextView) card.findViewById(R.id.tv_title1)).getText().toString());
        View first = picks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("￥59元", ((TextView) first.findViewById(R.id.tv_daily_price)).getText().toString());
        first.findViewById(R.id.btn_daily_buy).performClick();
        // The page opens with the goods' own link and name as its title, not the screen's title.
        assertArrayEquals(new String[] {"http://mall.example/item/dp01", "Ceramic pour-over set"},
                Screens.openedPage(activity));
    }

    @Test
    public void anAnswerWithoutPicksShowsTheEmptyViewWhoseButtonAsksAgain() throws Exception {
        Intent push = new Intent("coolmall.android.intent.action.DailyPicksActivity");
        push.putExtra("url", "http://shop.example/service/servlet?app=init&method=none");
        final DailyPicksActivity activity = Screens.open(DailyPicksActivity.class, push);
        final View empty = activity.findViewById(R.id.cm_empty);
        Screens.waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // Once the empty view shows, the loading bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());

        // Counting the requests before the click lets the wait tell a new request from the first.
        // The loading bar must show at once, before any answer.
        int asked = server.requests().size();
        empty.findViewById(R.id.btn_empty_refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
        // The same empty answer comes back, so the empty view is visible again after the second
        // request.
        Screens.waitUntil("the second answer", () -> server.requests().size() > asked && empty.getVisibility() == View.VISIBLE);
    }
}
