/*
 * Runs the push SDK's services under Robolectric against a local XMPP server on port 5222, which
 * is started before each test and closed after it. Most tests begin with startPush, which
 * initializes push, runs the SdkMainService that initialize started, and waits for login. The
 * tests then push IQs from the server and check the notifications, clicks, confirmations,
 * bound-service calls, heartbeat and reconnects that follow. The server, the service controller
 * and the app's shared preferences are the state that each test's steps work through in order.
 */
package com.miraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.jivesoftware.smack.XMPPConnection;
import com.miraro.logger.Logger;
import com.miraro.sdk.aidl.PushSdkNetstat;
import com.miraro.sdk.aidl.PushTag;
import com.miraro.sdk.smack.NotificationIQ;
import com.miraro.sdk.smack.NotifyMessageIQ;
import com.miraro.slavesdk.PushManager;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.push.CoolmallPushService;
import com.zenlalio.android.coolmall.push.NotifyFactory;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

import standin.XmppStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String MESSAGE = "{\"title\":\"Sale\",\"text\":\"Half price\",\"actionType\":\"1\","
            + "\"sendType\":\"0\",\"isClearable\":\"1\",\"url\":\"127.0.0.1/sale\",\"transmissionType\":\"1\","
            + "\"transmissionContent\":\"{\\\"eventType\\\":2,\\\"mainTitle\\\":\\\"Sale\\\",\\\"url\\\":\\\"http://127.0.0.1/sale\\\"}\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private XmppStandIn server;
    private ServiceController<SdkMainService> sdk;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so the received IQs and client ids start empty.
        server = XmppStandIn.start(5222);
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b7a8");
    }

    @After
    public void stop() {
        if (sdk != null) {
            // sdk is still null when a test fails before building the service.
            sdk.destroy();
        }
        server.close();
    }

    @Test
    public void theAppsActionRegistersLogsInAndHandsTheClientIdToTheApp() throws Exception {
        // The action's suffix 2032004 is the appId that the register IQ must carry.
        Robolectric.buildService(CoolmallPushService.class,
                new Intent("com.zenlalio.android.coolmall.push.action.2032004")).create().startCommand(0, 1);
        // The service intent that the app's push service started, handed to a service built by
        // hand below.
        Intent init = PushTests.nextStarted(SdkMainService.class);
        assertEquals("com.android.coolpush.action.PUSH_INIT", init.getStringExtra("method"));
        sdk = Robolectric.buildService(SdkMainService.class, init).create().startCommand(0, 1);

        // Waits up to 10000 ms for an IQ of that namespace and returns its text, which the
        // assertion prints on failure.
        String register = server.await("jabber:iq:register", 10000);
        assertTrue(register, register.contains("\"appId\":\"2032004\""));
        assertNotNull(server.await("jabber:iq:auth", 10000));
        String clientId = server.clientIds().get(0);

        final Intent[] toApp = new Intent[1];
        // A one-element array lets the lambda store the intent it found, since a lambda captures
        // only effectively final locals.
        Screens.waitUntil("the client id handed to the app", () -> (toApp[0] = PushTests.nextStarted(CoolmallPushService.class)) != null);
        assertTrue(sdk.get().getXmppManager().isAuthenticated());
        assertEquals(clientId, app.getSharedPreferences("coolpush_preferences", 0).getString("clientId", ""));
        // After login, the client id is saved in coolpush_preferences and sent to the app's
        // service with action 10002.
        assertEquals(10002, toApp[0].getIntExtra("action", 0));
    }

    @Test
    public void aPushShowsAndItsClickConfirmsAndOpensTheAppsNotification() throws Exception {
        startPush();
        outsideQuietHours();
        pushNotification("7", MESSAGE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sale", shown.tickerText.toString());

        // Sends the PendingIntent as a tap on the notification would.
        shown.contentIntent.send();
        final Intent[] toApp = new Intent[1];
        // Each nextStarted call consumes an intent, so the wait goes on until one with action
        // 10001 arrives.
        Screens.waitUntil("the click handed to the app", () -> (toApp[0] = PushTests.nextStarted(CoolmallPushService.class)) != null
                && toApp[0].getIntExtra("action", 0) == 10001);
        String confirm = server.await("jabber:iq:newConfirm", 5000);
        // The confirm IQ names push 7 with result 0.
        assertTrue(confirm, confirm.contains("\"pushId\":\"7\"") && confirm.contains("\"result\":\"0\""));

        // The app's service handles the click as a second start command.
        Robolectric.buildService(CoolmallPushService.class, toApp[0]).create().startCommand(0, 2);
        Screens.waitUntil("the web notification", () -> shadowOf(nm).getNotification(NotifyFactory.NOTIFICATION_WEB_ID) != null);
        Intent open = shadowOf(shadowOf(nm).getNotification(NotifyFactory.NOTIFICATION_WEB_ID).contentIntent).getSavedIntent();
        assertEquals("com.zenlalio.intent.action.openurl", open.getAction());
        assertEquals("http://127.0.0.1/sale", open.getStringExtra("chain_url"));
    }

    @Test
    public void aClickOnALinkWithAQueryOpensTheBrowserAndConfirms() throws Exception {
        startPush();
        outsideQuietHours();
        // The closing quote in the target matches only the top-level url; inside
        // transmissionContent, a backslash comes before that quote.
        pushNotification("7", MESSAGE.replace("127.0.0.1/sale\"", "127.0.0.1/sale?id=7\""));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);

        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Screens.waitUntil("the click handed to the app", () -> PushTests.nextStarted(CoolmallPushService.class) != null);
        String confirm = server.await("jabber:iq:newConfirm", 5000);
        assertTrue(confirm, confirm.contains("\"pushId\":\"7\"") && confirm.contains("\"result\":\"0\""));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull("no browser was opened", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/sale?id=7", browser.getDataString());
    }

    @Test
    public void theOlderOfTwoPushesKeepsItsOwnClick() throws Exception {
        startPush();
        outsideQuietHours();
        pushNotification("7", MESSAGE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil("the first notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        // The second push, id 9, changes the title and top-level url by the same replace trick.
        pushNotification("9", MESSAGE.replace("\"title\":\"Sale\"", "\"title\":\"Later\"")
                .replace("127.0.0.1/sale\"", "127.0.0.1/later\""));
        Screens.waitUntil("the second notification", () -> shadowOf(nm).getAllNotifications().size() == 2);

        // Found by ticker text rather than by index, so the order of getAllNotifications does not
        // matter.
        Notification older = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "Sale".equals(n.tickerText.toString())).findFirst().get();
        Intent click = shadowOf(older.contentIntent).getSavedIntent();
        // The older notification's click still carries push 7 and its own url, so the second push
        // did not overwrite the first's PendingIntent.
        assertEquals("7", click.getStringExtra("pushId"));
        assertEquals("127.0.0.1/sale", click.getStringExtra("url"));
    }

    @Test
    public void theNewerFormatShowsItsBasicFields() throws Exception {
        startPush();
        // In this format, basicMsg, superMsg and action are separate elements. The namespace is
        // taken from the code's own IQ class, so the test follows the code.
        server.push("<notification xmlns='" + namespace(new NotifyMessageIQ()) + "'><id>8</id><apiKey>k</apiKey>"
                + "<message xmlns='msg'><basicMsg>{\"title\":\"New in\",\"text\":\"Shoes\"}</basicMsg>"
                + "<superMsg>{\"isRing\":\"0\"}</superMsg><action>{\"actionType\":\"2\",\"url\":\"127.0.0.1/new\"}"
                + "</action></message></notification>");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New in", shown.tickerText.toString());
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        // A push of this format sets the click's action to 30003.
        assertEquals(30003, click.getIntExtra("action", 0));
        assertEquals("8", click.getStringExtra("pushId"));
    }

    @Test
    public void tagsAndQueriesGoThroughTheBoundService() throws Exception {
        startPush();
        Intent bind = new Intent(app, SdkMainService.class).setAction(SdkMainService.class.getName());
        // Robolectric's bindService hands back the real binder that the running service's onBind
        // returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SdkMainService.class), sdk.get().onBind(bind));
        PushManager push = PushManager.getInstance();
        // The result of the first call is not checked; idling the main looper runs its pending
        // work before the checked call.
        push.getVersion(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(PushSdk.getVersion(), push.getVersion(app));
        PushTag tag = new PushTag();
        tag.setName("vip");
        // setTag returns 0 while connected, and the same call returns 20005 once the connection is
        // lost.
        assertEquals(0, push.setTag(app, new PushTag[] {tag}));
        assertTrue(server.await("jabber:iq:tag", 5000).contains("\"tags\":[\"vip\"]"));
        assertTrue(push.getNetstat(app, new PushSdkNetstat()));
        assertNotNull(push.getPhoneAddress(app));
        assertTrue(push.setLogEnable(app, false));
        assertFalse(Logger.isEnabled());
        // setLogEnable(false) reached Logger, so logging is turned back on for the tests that
        // follow.
        Logger.setEnabled(true);
        server.dropConnections();
        // Waits for the SDK to notice the drop before the second setTag.
        Screens.waitUntil("the lost connection", () -> !sdk.get().getXmppManager().isConnected());
        assertEquals(20005, push.setTag(app, new PushTag[] {tag}));
    }

    @Test
    public void theHeartbeatPingsAndALostConnectionLogsInAgain() throws Exception {
        startPush();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Screens.waitUntil("the heartbeat alarm", () -> shadowOf(am).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // the alarm keeps the connection's keep-alive interval
        assertEquals(180000L, alarm.getIntervalMs());
        // Hands the alarm's saved intent to the running service as a second start, as the alarm
        // would deliver it.
        sdk.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        assertNotNull(server.await("jabber:iq:ping", 5000));

        server.dropConnections();
        // Two auth IQs in all: the first login and the one after the dropped connection.
        Screens.waitUntil("the second login", () -> server.received().stream().filter(r -> r.startsWith("jabber:iq:auth")).count() == 2);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A broadcast reporting no network makes the SDK close its connection, so the server ends
        // with 0 connections.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitUntil("the closed connection", () -> server.connections() == 0);
        // Reporting the network back leads to a new login.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitUntil("the login after the network's return", () -> sdk.get().getXmppManager().isAuthenticated());
    }

    @Test
    public void aConnectivityChangeWhileOnlineKeepsThePushConnection() throws Exception {
        startPush();
        XmppManager xmpp = sdk.get().getXmppManager();
        // the connection's own object: a connection the previous test's SDK may still open to this
        // server does not count
        XMPPConnection connection = xmpp.getConnection();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the broadcast's push work has finished, so the checks below do not pass
        // before any reconnect could have happened.
        Screens.waitUntil("the push tasks' end", () -> xmpp.getTaskList().isEmpty() && xmpp.getFutureTask() == null);
        assertTrue(xmpp.isAuthenticated());
        assertSame(connection, xmpp.getConnection());
    }

    @Test
    public void uninitializeUnregistersAndStops() throws Exception {
        startPush();
        String clientId = server.clientIds().get(0);
        PushManager.getInstance().uninitialize(app);
        // uninitialize starts SdkMainService with PUSH_UNINIT; the test hands that intent to the
        // running service itself.
        Intent uninit = PushTests.nextStarted(SdkMainService.class);
        assertEquals("com.android.coolpush.action.PUSH_UNINIT", uninit.getStringExtra("method"));
        sdk.withIntent(uninit).startCommand(0, 2);
        assertTrue(server.await("jabber:iq:unregister", 5000).contains(clientId));
        Screens.waitUntil("the service's stop", () -> shadowOf(sdk.get()).isStoppedBySelf());
        // Unregistering removes the client id from the server and from coolpush_preferences; a
        // null default reads back null only when the key is absent.
        assertTrue(server.clientIds().isEmpty());
        assertNull(app.getSharedPreferences("coolpush_preferences", 0).getString("clientId", null));
        Screens.waitUntil("the closed connection", () -> server.connections() == 0);
    }

    private void startPush() throws Exception {
        PushManager.getInstance().initialize(app);
        // The intent that initialize started becomes the first start command, with start id 1.
        sdk = Robolectric.buildService(SdkMainService.class, PushTests.nextStarted(SdkMainService.class))
                .create().startCommand(0, 1);
        Screens.waitUntil("the login", () -> sdk.get().getXmppManager().isAuthenticated());
    }

    /** Puts the quiet hours an hour from now, so a push now is shown. */
    private void outsideQuietHours() {
        // At 22h the quiet hours run from 23 to 0; at 23h, % 24 wraps them to 0 and 1.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SettingSharedPreferences.setNoDisturbBeginTimeHour(app, (hour + 1) % 24);
        SettingSharedPreferences.setNoDisturbEndTimeHour(app, (hour + 2) % 24);
    }

    /** Sends a notification IQ of the given push id carrying the message JSON. */
    private void pushNotification(String id, String message) throws Exception {
        server.push("<notification xmlns='" + namespace(new NotificationIQ()) + "'><id>" + id + "</id><apiKey>k</apiKey>"
                + "<message xmlns='msg'>" + message + "</message></notification>");
    }

    /** The namespace the code's own IQ of that kind carries. */
    static String namespace(org.jivesoftware.smack.packet.IQ iq) {
        String xml = iq.getChildElementXML();
        // 7 is the length of xmlns=" and the value runs to the next quote, so <x xmlns="a:b">
        // gives a:b.
        int start = xml.indexOf("xmlns=\"") + 7;
        return xml.substring(start, xml.indexOf('"', start));
    }
}
