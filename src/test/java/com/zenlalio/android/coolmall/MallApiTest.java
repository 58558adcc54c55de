package com.zenlalio.android.coolmall;

import com.zenlalio.android.coolmall.data.InitDataInfo;

import mallapi.MallApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;


/**
 * The base of the tests against the mall API stand-in: the stand-in runs while a test class runs,
 * and the tests wait for the app's background work while the main looper runs what it posts.
 */
public abstract class MallApiTest {

    protected static MallApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MallApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Waits until the Application's start has read the init answer of the stand-in (whose tab 1 is
     * "Categories"), and returns it.
     */
    public static InitDataInfo waitForInit() throws Exception {
        final InitDataInfo info = InitDataInfo.getInstance(RuntimeEnvironment.getApplication());
        Screens.waitUntil("the init answer", () -> info.getItaItemInfoBean(1) != null
                && "Categories".equals(info.getItaItemInfoBean(1).title));
        return info;
    }

    /** Runs the main looper for a while, for answers that should not come. */
    public static void pause(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        Screens.waitUntil("the pause", () -> System.currentTimeMillis() >= end);
    }
}
