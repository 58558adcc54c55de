/*
 * Gives each test a fresh MallApiServer and a MallActivity taken through its full setup, and
 * afterwards resets the DailyBargainFragment static fields. Those fields outlive the activity, so
 * without the reset one test's channel or position would carry into the next. The helpers read the
 * titles the bargain list shows and filter the requests the server recorded.
 */
package com.zenlalio.android.coolmall;

import android.view.View;
import android.widget.TextView;

import com.zenlalio.android.coolmall.view.XListView;

import java.util.ArrayList;
import java.util.List;

import mallapi.MallApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The mall home opened by its intent, with the mall API stand-in running. */
@RunWith(AppTestRunner.class)
public abstract class MallTestBase {

    protected MallApiServer server;
    protected MallActivity mall;

    @Before
    public void openMall() throws Exception {
        // The server is started before the activity is built, because setup runs create, start and
        // resume, which may already send requests.
        server = MallApiServer.start();
        mall = Robolectric.buildActivity(MallActivity.class).setup().get();
    }

    @After
    public void closeMall() {
        server.close();
        // Zeroing these static fields puts the next test back on the first position and code type.
        DailyBargainFragment.position = 0;
        DailyBargainFragment.codetype = 0;
    }

    /** The titles the bargain list shows. */
    protected List<String> bargains() {
        XListView list = (XListView) mall.findViewById(R.id.daily_bargin_list);
        List<String> titles = new ArrayList<String>();
        // Only rows attached as children are read, so rows scrolled away or not yet laid out are
        // missing, and children with no bargain_title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.bargain_title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** The requests the stand-in got whose line holds part. */
    protected List<String> requests(String part) {
        List<String> found = new ArrayList<String>();
        for (String request : server.requests()) {
            // This is a substring match, so a part such as "method=list" matches every request
            // line that holds it anywhere.
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }
}
