/*
 * Hosts each youpin fragment in a bare FragmentActivity, passing the request address and list
 * style as arguments, and tests it against the mall API server. The list fragment loads ten rows,
 * grows to twenty after a pull-up at its end, and opens a page for each tapped goods. The grid
 * fragment loads eight cells, grows to sixteen, and must request only the address it was handed.
 * requests counts the server requests that contain a given text.
 */
package com.zenlalio.android.coolmall.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The two youpin goods lists, which no screen of the app hosts, each in a plain activity. */
@RunWith(AppTestRunner.class)
public class YouPinFragmentTest extends MallApiTest {

    /**
     * The arguments must be set before the fragment is added, and commitNow adds it synchronously,
     * so the fragment's views exist when this method returns.
     */
    static FragmentActivity host(Fragment fragment, String url, int listStyle) {
        Bundle args = new Bundle();
        args.putString("request_url", url);
        args.putInt("listStyle", listStyle);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // android.R.id.content is the activity's root container, so the host needs no layout of
        // its own.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void listPagesOnPullUpAndOpensWebGoodsPagesAndOtherGoodsDetails() throws Exception {
        final FragmentActivity activity = host(new YouPinFragment(), "http://api.example/channel/youpin?appcode=6", 1);
        final ListView list = (ListView) activity.findViewById(R.id.youpin_listView);
        Screens.waitUntil("the first page", () -> list.getCount() == 10);
        // Selecting position 9 brings the tenth row into view, and the pull-up is sent only once
        // that row is the last visible one.
        list.setSelection(9);
        Screens.waitUntil("the list's end", () -> list.getLastVisiblePosition() == 9);
        // The pull goes to the parent pull-to-refresh view, not to the ListView.
        Screens.pullUp(activity.findViewById(R.id.pull_to_refresh_parent_listview));
        Screens.waitUntil("the second page", () -> list.getCount() == 20);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Phone Town goods 1", ((TextView) first.findViewById(R.id.goods_name)).getText().toString());
        first.performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/tb01", "Phone Town goods 1"}, Screens.openedPage(activity));
        // Rows 0 and 2 come from different shops; both taps are read back through openedPage as an
        // address and a title.
        list.getAdapter().getView(2, null, list).performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/tb03d", "Kitchen Corner goods 1"},
                Screens.openedPage(activity));
    }

    @Test
    public void gridOfTheUrlItIsHandedPagesOnPullUp() throws Exception {
        final FragmentActivity activity = host(new YouPinFragment2(), "http://api.example/channel/goodlist?appcode=6", 2);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Screens.waitUntil("the first page", () -> grid.getAdapter().getItemCount() == 8);
        grid.scrollToPosition(7);
        // canScrollVertically(1) returns false once nothing is left below.
        Screens.waitUntil("the grid's end", () -> !grid.canScrollVertically(1));
        Screens.pullUp(activity.findViewById(R.id.pull_to_refresh_parent_view));
        Screens.waitUntil("the second page", () -> grid.getAdapter().getItemCount() == 16);

        // Exactly two paged requests must go out, each adding ver=3.0 and a page number to the
        // handed address.
        assertEquals(2, requests("/channel/goodlist?appcode=6&ver=3.0&page="));
        // No request containing gettop may have gone out, only requests for the handed goods list.
        assertFalse(server.requests().toString().contains("gettop"));
    }

    /**
     * Counts each request once if it contains the text, however often the text occurs in it; an
     * empty request list gives 0.
     */
    static int requests(String part) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }
}
