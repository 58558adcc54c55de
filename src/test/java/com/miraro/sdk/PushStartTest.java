package com.miraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.zenlalio.android.coolmall.push.CoolmallPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.XmppStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    private XmppStandIn server;
    private ServiceController<SdkMainService> sdk;

    @Before
    public void startServer() throws Exception {
        server = XmppStandIn.start(5222);
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b7a8");
    }

    @After
    public void stop() {
        if (sdk != null) {
            sdk.destroy();
        }
        server.close();
    }

    @Test
    public void theAppsActionRegistersLogsInAndHandsTheClientIdToTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(CoolmallPushService.class,
                new Intent("com.zenlalio.android.coolmall.push.action.2032004")).create().startCommand(0, 1);
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals("com.android.coolpush.action.PUSH_INIT", init.getStringExtra("method"));
        sdk = Robolectric.buildService(SdkMainService.class, init).create().startCommand(0, 1);

        String register = server.await("jabber:iq:register", 10000);
        assertNotNull(register);
        assertTrue(register, register.contains("\"appId\":\"2032004\""));
        assertNotNull(server.await("jabber:iq:auth", 10000));
        String clientId = server.clientIds().get(0);

        final Intent[] toApp = new Intent[1];
        PushTests.idleUntil(() -> (toApp[0] = PushTests.nextStarted(CoolmallPushService.class)) != null);
        assertTrue(sdk.get().getXmppManager().isAuthenticated());
        assertEquals(clientId, app.getSharedPreferences("coolpush_preferences", 0).getString("clientId", ""));
        assertEquals(10002, toApp[0].getIntExtra("action", 0));
    }
}
