/*
 * Exercises collections per user id. CollectionDataInfo adds, checks and cancels goods for
 * whichever id UserInfoPreference holds at the moment of each call. The collect screen then lists
 * those goods. A destroyed screen leaves RequestManager with no callback for its list fragment.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.CollectionDataInfo;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class CollectActivityTest extends MallApiTest {

    /**
     * This is the prefix of a list request; callers append the user id and page.
     */
    private static final String LIST = "POST /klg/klgservlet?app=favorite&method=list&ver=1.0&uid=";

    /**
     * Matches by prefix and counts every recorded request that starts with the given text.
     */
    private static int served(String request) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.startsWith(request) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void collectsChecksListsOnceAndCancelsForEachUser() throws Exception {
        waitForInit();
        Context app = RuntimeEnvironment.getApplication();
        // The user id is set before any collection call, since each call works for the id stored
        // at that time.
        UserInfoPreference.setUserId(app, "u1");
        CollectionDataInfo collection = new CollectionDataInfo(app);
        assertFalse(collection.isCollect("g05", "taobao"));
        assertTrue(collection.CollectGood("g05", "taobao"));
        assertTrue(collection.CollectGood("g14", "taobao"));
        assertTrue(collection.isCollect("g05", "taobao"));

        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.iRecyclerView);
        // The adapter reports two rows on top of the two collected goods, hence 2 + 2.
        Screens.waitUntil("the collection", () -> list.getAdapter().getItemCount() >= 2 + 2);
        Screens.waitUntil("every list request", () -> served(LIST + "u1&page=0") > 0);
        // After the first page has been served, the pause gives any extra list answers time to
        // arrive. The exact count that follows then shows the list was filled once and not added
        // to twice.
        pause(500);
        assertEquals(2 + 2, list.getAdapter().getItemCount());
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.staggered_item_title);
        assertEquals("Running sneakers", newest.getText().toString());

        UserInfoPreference.setUserId(app, "u2");
        // Under another id the same goods read as not collected, which shows the state is kept per
        // user id.
        assertFalse(collection.isCollect("g05", "taobao"));
        UserInfoPreference.setUserId(app, "u1");
        // Switching back to u1 lets the cancel apply to the goods that user collected.
        assertTrue(collection.CancelCollectGood("g05", "taobao"));
        assertFalse(collection.isCollect("g05", "taobao"));
    }

    @Test
    public void aClosedCollectionTakesNoMoreAnswers() throws Exception {
        waitForInit();
        ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class).setup();
        Fragment list = screen.get().getSupportFragmentManager().findFragmentById(R.id.collect_fragment);
        // setup registers the list fragment with RequestManager. pause, stop and destroy must
        // remove it, so answers arriving after the screen closes reach no fragment.
        assertTrue(RequestManager.getInstance().hasCallback(list));
        screen.pause().stop().destroy();
        assertFalse(RequestManager.getInstance().hasCallback(list));
    }
}
