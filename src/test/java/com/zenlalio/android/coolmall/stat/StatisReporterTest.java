package com.zenlalio.android.coolmall.stat;

import static org.junit.Assert.assertEquals;

import com.zenlalio.android.coolmall.MallTests;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

import mallapi.KlgEndpoints;
import mallapi.MallApiServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class StatisReporterTest {

    private static MallApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MallApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** The search event for the keyword that the stand-in has been posted, or null. */
    private static JSONObject search(String keyword) throws Exception {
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
        MallTests.waitForInit();
        UserInfoPreference.setUserId(RuntimeEnvironment.getApplication(), "u7");
        StatisReporter.reportSearch("tea", "hotwords");
        SubmitStatisInfo.submitSearch("kettle", "normal");
        MallTests.waitFor("both events", () -> search("tea") != null && search("kettle") != null);
        assertEquals("hotwords", search("tea").getJSONObject("parameter").getString("from"));
        assertEquals("u7", search("tea").getString("uid"));
        assertEquals("normal", search("kettle").getJSONObject("parameter").getString("from"));
        assertEquals("u7", search("kettle").getString("uid"));
    }
}
