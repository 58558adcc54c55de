/*
 * Checks that two search reporters each post a search event, StatisReporter.reportSearch and
 * SubmitStatisInfo.submitSearch, which KlgEndpoints.statistics() then lists as JSON text. Each
 * event carries the eventId "search", a parameter object holding keyword and from, and a uid. The
 * uid must equal the user id that the test stored through UserInfoPreference before it reported.
 */
package com.zenlalio.android.coolmall.stat;

import static org.junit.Assert.assertEquals;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

import mallapi.KlgEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StatisReporterTest extends MallApiTest {

    /** The search event for the keyword that the stand-in has been posted, or null. */
    private static JSONObject search(String keyword) throws Exception {
        // Scans every posted body in turn and returns the first search event whose keyword
        // matches.
        for (String content : KlgEndpoints.statistics()) {
            JSONObject event = new JSONObject(content);
            if ("search".equals(event.getString("eventId"))
                    && keyword.equals(event.getJSONObject("parameter").getString("keyword"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void bothReportersPostTheirEventsToTheStatisticsUrlOfTheInitAnswer() throws Exception {
        // Init is waited for before any report is made, because the events are expected at the
        // statistics URL of the init answer.
        waitForInit();
        UserInfoPreference.setUserId(RuntimeEnvironment.getApplication(), "u7");
        StatisReporter.reportSearch("tea", "hotwords");
        SubmitStatisInfo.submitSearch("kettle", "normal");
        // Waits until both events are listed, because the assertions below read them at once and
        // search returns null for an event that is missing.
        Screens.waitUntil("both events", () -> search("tea") != null && search("kettle") != null);
        assertEquals("hotwords", search("tea").getJSONObject("parameter").getString("from"));
        assertEquals("u7", search("tea").getString("uid"));
        assertEquals("normal", search("kettle").getJSONObject("parameter").getString("from"));
        assertEquals("u7", search("kettle").getString("uid"));
    }
}
