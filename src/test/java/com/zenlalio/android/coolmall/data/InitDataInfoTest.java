/*
 * Confirms that starting the application posts the init request to the mall API server. The parsed
 * init data must then return the search, suggestion, favorite-check and favorite-list addresses,
 * plus the title of the tab at index 2. The statistics address must also be stored in the push
 * preferences.
 */
package com.zenlalio.android.coolmall.data;

import static org.junit.Assert.assertEquals;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class InitDataInfoTest extends MallApiTest {

    @Test
    public void theApplicationStartFetchesTheTabsAndUrlsTheScreensRead() throws Exception {
        // The request is matched on method, path and whole query, so any change to its version or
        // parameters fails this wait.
        Screens.waitUntil("the init request",
                () -> server.requests().contains("POST /klg/klgservlet?app=init&method=init&ver=3.0"));
        InitDataInfo info = waitForInit();
        String servlet = "http://api.example/klg/klgservlet?";
        assertEquals(servlet + "app=search&method=search", info.getSearchUrl());
        assertEquals(servlet + "app=search&method=searchword", info.getAutoSearchWordUrl());
        assertEquals(servlet + "app=favorite&method=isfavorite", info.getIsHasColletUrl());
        assertEquals(servlet + "app=favorite&method=list", info.getCollectListUrl());
        assertEquals("Team buying", info.getItaItemInfoBean(2).title);
        assertEquals(servlet + "app=stats&method=submit", CPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .getPreference(CPreferenceManager.Enum_CPushPreference.STATIS_URL));
    }
}
