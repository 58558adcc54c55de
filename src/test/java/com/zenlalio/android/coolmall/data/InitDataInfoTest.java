package com.zenlalio.android.coolmall.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlalio.android.coolmall.MallTests;

import mallapi.MallApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitDataInfoTest {

    private static MallApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MallApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void theApplicationStartFetchesTheTabsAndUrlsTheScreensRead() throws Exception {
        final InitDataInfo info = InitDataInfo.getInstance(RuntimeEnvironment.getApplication());
        MallTests.waitFor("the init answer", () -> info.getCollectListUrl() != null);
        String servlet = "http://api.example/klg/klgservlet?";
        assertEquals(servlet + "app=search&method=search", info.getSearchUrl());
        assertEquals(servlet + "app=search&method=searchword", info.getAutoSearchWordUrl());
        assertEquals(servlet + "app=favorite&method=isfavorite", info.getIsHasColletUrl());
        assertEquals(servlet + "app=favorite&method=list", info.getCollectListUrl());
        assertEquals("Categories", info.getItaItemInfoBean(1).title);
        assertEquals(servlet + "app=stats&method=submit", CPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .getPreference(CPreferenceManager.Enum_CPushPreference.STATIS_URL));
        assertTrue(server.requests().contains("POST /klg/klgservlet?app=init&method=init&ver=3.0"));
    }
}
