/*
 * Tests the account SDK from its public calls against one AccountServer that runs over HTTPS for
 * the whole class. Before any test the JDK's default SSL socket factory is swapped for the
 * server's, and after the last test it is put back. Each test resets, by reflection, the static
 * instance maps of both facades and the cached settings store, then adds a new user named alice
 * with a unique name. The tests click through the SDK's screens by view id and call the web
 * client's link handling where a browser would act. A polling await, which idles the main looper,
 * waits for callbacks recorded in volatile fields of Listener and Response.
 */
package com.zalrelor.uac.android.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Request;
import com.zalrelor.uac.android.api.Zalrelor;
import com.zalrelor.uac.android.api.auth.Account;
import com.zalrelor.uac.android.api.auth.OAuth2;
import com.zalrelor.uac.android.api.auth.OAuth2Future;
import com.zalrelor.uac.android.api.comm.AssistActivity;
import com.zalrelor.uac.android.api.comm.AuthenticateActivity;
import com.zalrelor.uac.android.api.comm.L10NString;
import com.zalrelor.uac.android.api.comm.LoginActivity;
import com.zalrelor.uac.android.api.comm.OAuth2Activity;
import com.zalrelor.uac.android.api.comm.PhoneInfo;
import com.zalrelor.uac.android.api.comm.R;
import com.zalrelor.uac.android.api.gameassist.GameAssistContentActivity;
import com.zalrelor.uac.android.api.score.ScoreInfo;
import com.zalrelor.uac.android.api.user.UserInfo;
import com.zalrelor.uac.android.common.stat.StatReporter;
import com.zalrelor.uac.android.common.storage.LoginInfo;
import com.zalrelor.uac.android.common.storage.SettingsPersistence;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zenlalio.android.coolmall.Screens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.account.AccountServer;

/**
 * The account SDK's jobs from its public calls, against the sign-in stand-in. Conscrypt is off:
 * the JDK's TLS talks to the stand-in's HTTPS side.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSdkTest {

    /** Not one of the service's own apps: the user is asked to let it in, then code and token. */
    static final String APP = "2000001";
    /** One of the service's own apps: no consent, the token at once. */
    static final String OWN_APP = "1010001";

    /**
     * Public and static so other test classes can use the same server.
     */
    public static AccountServer server;
    static SSLSocketFactory defaultSsl;
    Application app;
    AccountServer.Account alice;

    /** Also started by the app's screens that sign in through the SDK. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountServer.start();
        // Kept so stopServer can restore the factory that was in place before the server's.
        defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Built from the server's SSLContext, so HttpsURLConnection accepts the server's
        // certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
    }

    @AfterClass
    public static void stopServer() {
        // The server stays null when start throws; then there is nothing to stop or restore.
        if (server != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
            server.stop();
        }
    }

    /** Each test has a new Application: forget the instances and the store bound to the last one. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        forgetInstances();
        // The nanoTime suffix keeps user names distinct between tests that share the one server.
        alice = server.addAccount("alice" + System.nanoTime(), "secret1");
    }

    public static void forgetInstances() throws Exception {
        // The facade classes keep instances in static Map fields; each such field gets a new empty
        // map, so createInstance builds a new instance for this test's Application.
        for (Class<?> facade : new Class<?>[] {Zalrelor2.class, Zalrelor.class}) {
            for (Field field : facade.getDeclaredFields()) {
                // Matches fields declared exactly as Map; the null target in set means they are
                // read as static fields.
                if (field.getType() == java.util.Map.class) {
                    field.setAccessible(true);
                    field.set(null, new java.util.HashMap<String, Object>());
                }
            }
        }
        // Clearing the cached persistence lets SettingsPersistence.get build a store for the new
        // Application.
        Field field = SettingsPersistence.class.getDeclaredField("persistence");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void defaultAccountIsTheLastSignedInOrError1107() throws Exception {
        Zalrelor2 z = Zalrelor2.createInstance(app, APP, "key");
        // A second call for the same app id returns the same instance, and the other key is not
        // used.
        assertTrue(z == Zalrelor2.createInstance(app, APP, "other key"));
        Listener none = new Listener();
        z.getDefaultAccount(app, none);
        // With no stored login the callback gets error 1107.
        assertEquals(1107, none.error.getError());

        signInStored();
        Listener last = new Listener();
        z.getDefaultAccount(app, last);
        Account account = (Account) last.done;
        assertEquals(alice.user, account.getAccount());
        assertEquals(alice.uid, account.getOpenId());
    }

    @Test
    public void loginAsksNameAndPasswordAndConsentThenGivesTheToken() throws Exception {
        Zalrelor2 z = Zalrelor2.createInstance(app, APP, "key");
        Listener l = new Listener();
        z.login(app, alice.user, l);

        // The name and password fields and the sign-in button are reached by literal ids.
        Activity login = started(app, LoginActivity.class);
        // the literal ids are of the separate type "uacid" (0x0b); R's ids keep type 0x09
        assertEquals("uacid", app.getResources().getResourceTypeName(2131427615));
        // Shifting right 16 and masking with 0xff takes bits 16 to 23 of a packed resource id,
        // which hold its type.
        assertEquals(0x09, R.id.uac_auth_action >>> 16 & 0xff);
        ((EditText) login.findViewById(2131427603)).setText(alice.user);
        ((EditText) login.findViewById(2131427606)).setText("secret1");
        login.findViewById(2131427615).performClick();

        final Activity consent = started(app, OAuth2Activity.class);
        // The consent screen fills in the app's name after it is built, so the test waits until it
        // reads "App 2000001".
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ("App " + APP).equals(((TextView) consent.findViewById(R.id.uac_auth_3th_name)).getText().toString());
            }
        });
        consent.findViewById(R.id.uac_auth_action).performClick();
        await(l.finished());

        Bundle token = (Bundle) l.done;
        assertEquals(alice.uid, token.getString("openId"));
        // The token handed to the listener is the one the facade keeps, and it must still be
        // valid.
        assertEquals(token.getString("accessToken"), z.getToken().getAccessToken());
        assertTrue(z.getToken().isTokenValid());
    }

    @Test
    public void authCodeForTheStoredUser() throws Exception {
        signInStored();
        Zalrelor2 z = Zalrelor2.createInstance(app, OWN_APP, "key");
        Listener l = new Listener();
        z.getAuthCode(app, "get_user_info", null, l);
        await(l.finished());
        // An app of the service's own gets the code without consent; the code is 24 characters
        // long.
        assertEquals(24, ((String) l.done).length());
    }

    @Test
    public void olderFacadeAsksConsentForItsOwnAppAndItsTokenOpensTheApi() throws Exception {
        signInStored();
        // This app id is not one of the service's own, so consent is asked for despite the stored
        // login.
        Zalrelor z = Zalrelor.createInstance(app, "2000555", "key");
        Listener l = new Listener();
        z.login(app, "get_user_info", l);
        final Activity consent = started(app, OAuth2Activity.class);
        Screens.waitUntil("the app's name on the consent screen", () -> "App 2000555"
                .equals(((TextView) consent.findViewById(R.id.uac_auth_3th_name)).getText().toString()));
        consent.findViewById(R.id.uac_auth_action).performClick();
        Screens.waitUntil("the token", l.finished());
        Response user = new Response();
        // The request is sent with the token just granted.
        z.requestAsync("GET", "/UserManage/get_user_info", null, user);
        Screens.waitUntil("the user info", user.finished());
        assertEquals(alice.nickname, ((Bundle) user.response).getString("nickname"));
    }

    @Test
    public void olderFacadeSwitchesAccountForAnAuthCode() throws Exception {
        signInStored();
        AccountServer.Account bob = server.addAccount("bob" + System.nanoTime(), "secret2");
        Zalrelor z = Zalrelor.createInstance(app, OWN_APP, "key");
        Listener l = new Listener();
        z.getAuthCodeBySwitchAccount(app, "get_user_info", null, l);
        // Before the switch, a dialog asks for the current user's password.
        started(app, AuthenticateActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = started(app, LoginActivity.class);
        ((EditText) login.findViewById(2131427603)).setText(bob.user);
        ((EditText) login.findViewById(2131427606)).setText("secret2");
        login.findViewById(2131427615).performClick();
        Screens.waitUntil("the auth code", l.finished());
        assertEquals(24, ((String) l.done).length());
        // After the switch the stored login holds bob's uid.
        assertEquals(bob.uid, SettingsPersistence.get(app).getLoginInfo().getUid());

        Listener again = new Listener();
        // A plain call after the switch gives a code as well, and no screen is awaited.
        z.getAuthCode(app, "get_user_info", null, again);
        Screens.waitUntil("the second auth code", again.finished());
        assertEquals(24, ((String) again.done).length());
    }

    @Test
    public void openApiAnswersForTheTokenOnlyWhileTheServerHonoursIt() throws Exception {
        Zalrelor2 z = signedIn();
        Response user = new Response();
        z.requestAsync("GET", "/UserManage/get_user_info", null, user);
        await(user.finished());
        Bundle info = (Bundle) user.response;
        assertEquals(alice.nickname, info.getString("nickname"));
        assertTrue(info.getString("headIconUrl").endsWith(alice.uid + ".png"));

        // Once the server revokes the token, the same request fails with error 2013.
        server.revoke(z.getToken().getAccessToken());
        Response refused = new Response();
        z.requestAsync("GET", "/UserManage/get_user_info", null, refused);
        await(refused.finished());
        assertEquals(2013, refused.error.getError());
    }

    @Test
    public void logoutAsksThePasswordThenClearsTokenAndStoredLogin() throws Exception {
        Zalrelor2 z = signedIn();
        Listener l = new Listener();
        z.logout(app, l);
        started(app, AuthenticateActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.et_password);

        password.setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A fixed idle rather than await, since success here is the absence of a callback: after
        // 500 ms the dialog must still show and nothing be done.
        idle(500);
        assertTrue(dialog.isShowing());
        assertNull(l.done);

        password.setText("secret1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(l.finished());
        // The listener gets Integer 0 as its result.
        assertEquals(0, l.done);
        assertFalse(z.getToken().isTokenValid());
        assertNull(SettingsPersistence.get(app).getLoginInfo());
    }

    @Test
    public void userPageReturnsWhatItsCallbackCarries() throws Exception {
        Zalrelor2 z = signedIn();
        OAuth2Future<Integer> shown = z.showUserInfo(app);
        Activity assist = started(app, AssistActivity.class);
        // The web view is reached by a literal id; its last loaded URL is the user page.
        WebView web = (WebView) assist.findViewById(2131427664);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://passport.example/wap/show_user_info?"));

        // the test is the browser: it loads the page and follows its link back to the app
        Matcher back = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(fetch(url));
        assertTrue(back.find());
        // Handing the link to the web client stands in for the web view following it; the client
        // must finish the future with 0 and close the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        // get waits at most 5 seconds, then throws.
        assertEquals(Integer.valueOf(0), shown.get(5, TimeUnit.SECONDS));
        assertTrue(assist.isFinishing());
    }

    @Test
    public void registerOnTheWebSignsTheNewAccountIn() throws Exception {
        Zalrelor2 z = Zalrelor2.createInstance(app, OWN_APP, "key");
        Listener l = new Listener();
        z.login(app, null, l);
        Activity login = started(app, LoginActivity.class);
        // This literal id opens registration, which starts AssistActivity for a result.
        login.findViewById(2131427611).performClick();

        Intent forResult = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity assist = Robolectric.buildActivity(AssistActivity.class, forResult).setup().get();
        WebView web = (WebView) assist.findViewById(2131427664);
        String form = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(form.contains("action=\"/mobile/register/\""));
        String user = "bob" + System.nanoTime();
        // The registration form is sent straight to the server as a GET with name and password in
        // the query.
        String done = fetch("https://passport.example/mobile/register/?username=" + user + "&password=pw123456");
        Matcher back = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(done);
        assertTrue(back.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));

        // The assist screen returns result code 110, which is then handed to the login screen as
        // its activity result.
        assertEquals(110, shadowOf(assist).getResultCode());
        shadowOf(login).receiveResult(forResult, shadowOf(assist).getResultCode(), shadowOf(assist).getResultIntent());
        await(l.finished());
        assertEquals(server.account(user).uid, ((Bundle) l.done).getString("openId"));
    }

    @Test
    public void quickRegisterSignsInWithTheAccountTheServerHandsOut() throws Exception {
        // This app id is used with quick register, which starts the consent screen once the
        // account is made.
        Zalrelor2 z = Zalrelor2.createInstance(app, "5000001", "key");
        z.login(app, null, new Listener());
        Activity login = started(app, LoginActivity.class);
        login.findViewById(2131427616).performClick();

        started(app, OAuth2Activity.class);
        String user = SettingsPersistence.get(app).getLoginInfo().getUser();
        // The server hands out a name beginning with "CT"; the SDK stores it, fills it into the
        // name field, and the server keeps that account.
        assertTrue(user, user.startsWith("CT"));
        assertEquals(user, ((EditText) login.findViewById(2131427603)).getText().toString());
        assertNotNull(server.account(user));
    }

    @Test
    public void scoreAndUserInfoForTheToken() throws Exception {
        Zalrelor2 z = signedIn();
        // The expected "100 30 70 10" takes the exchanged 30 set here; 70 is 100 less 30, and 100
        // and the rate 10 come from the server.
        alice.exchangedScore = 30;
        // Slots 0 to 2 hold the detail score and slot 3 the rate; an error stores its code
        // negated, so the wait also ends on failure and the string check fails.
        final int[] scores = new int[4];
        final Bundle[] user = {null};
        z.createScoreInfo().getDetailScoreInfo(new ScoreInfo.OnDetailScoreInfoListener() {
            public void onResult(int total, int exchanged, int exchangeable) {
                scores[0] = total;
                scores[1] = exchanged;
                scores[2] = exchangeable;
            }

            public void onError(ErrInfo errInfo) {
                scores[0] = -errInfo.getError();
            }
        });
        z.createScoreInfo().getExchangeRate(new ScoreInfo.OnExchangeRateListener() {
            public void onResult(int rate) {
                scores[3] = rate;
            }

            public void onError(ErrInfo errInfo) {
                scores[3] = -errInfo.getError();
            }
        });
        z.createUserInfo().getDetailUserInfo(new UserInfo.OnUserInfoListener() {
            public void onResult(Bundle info) {
                user[0] = info;
            }

            public void onError(ErrInfo errInfo) {
                // An empty Bundle ends the wait on error; its missing username then fails the last
                // check.
                user[0] = new Bundle();
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return scores[0] != 0 && scores[3] != 0 && user[0] != null;
            }
        });
        assertEquals("100 30 70 10", scores[0] + " " + scores[1] + " " + scores[2] + " " + scores[3]);
        assertEquals(alice.user, user[0].getString("username"));
    }

    @Test
    public void contactInfoForTheToken() throws Exception {
        // For a non-negative nanoTime, the remainder lies in 0..99,999,999; adding 100,000,000 and
        // dividing by 10 gives 10,000,000..19,999,999, so the name is "139" plus eight digits, 11
        // digits in all.
        alice = server.addAccount("139" + (System.nanoTime() % 100000000L + 100000000L) / 10, "secret1");
        PhoneInfo info = new PhoneInfo(signedIn().getToken()).execute();
        assertTrue(info.ok());
        assertEquals(alice.user, info.getPhone());
        // The server reports the user name as the phone and the user name plus "@mail.example" as
        // the e-mail.
        assertEquals(alice.user + "@mail.example", info.getEmail());
    }

    @Test
    public void usageReportReachesTheServer() throws Exception {
        // The instance is created for its side effects only; the report is sent without it being
        // used.
        Zalrelor2.createInstance(app, OWN_APP, "key");
        StatReporter.i(alice.uid, alice.user, "login", 0, 42);
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (String line : server.stats()) {
                    // The count 42 must reach the server as the quoted string "42" under key tc,
                    // in a line with alice's uid.
                    if (line.contains(alice.uid) && line.contains("\"tc\":\"42\"")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Signs in a user with a bound phone, opens the game assist with its uid and sid (after
     * clearing the stored login when asked), waits for the nickname and presses switch account.
     */
    private Activity switchAccountInGameAssist(boolean clearStoredLogin) throws Exception {
        // "138" plus eight digits, as traced in contactInfoForTheToken, gives a user with a
        // phone-like name.
        alice = server.addAccount("138" + (System.nanoTime() % 100000000L + 100000000L) / 10, "secret1");
        signInStored();
        LoginInfo info = SettingsPersistence.get(app).getLoginInfo();
        if (clearStoredLogin) {
            // The login is read before it is cleared, so the intent still carries uid and sid.
            SettingsPersistence.get(app).clearLoginInfo();
        }
        Intent intent = new Intent(app, GameAssistContentActivity.class).putExtra("APP_ID", "5000001")
                .putExtra("uid", info.getUid()).putExtra("sid", info.getRTKT());
        final Activity assist = Robolectric.buildActivity(GameAssistContentActivity.class, intent).setup().get();
        final TextView user = (TextView) assist.findViewById(R.id.uac_gameassist_info_tv1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return user.getText().toString().contains(alice.nickname);
            }
        });

        assist.findViewById(R.id.uac_gameassist_head_right_tv).performClick();
        // A short idle lets the click's screen change happen; no condition marks its end.
        idle(100);
        return assist;
    }

    @Test
    public void gameAssistShowsTheUserAndSignsOutToSwitchAccount() throws Exception {
        final Activity assist = switchAccountInGameAssist(false);
        ((EditText) assist.findViewById(R.id.uac_gameassist_content_ly1_et)).setText("secret1");
        assist.findViewById(R.id.uac_gameassist_content_ly4_yes_bn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return assist.isFinishing();
            }
        });
        assertNull(SettingsPersistence.get(app).getLoginInfo());
        boolean noticed = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // Checks every recorded broadcast; one with the logout action is enough.
            noticed |= "com.zalrelor.uac.LOGOUT".equals(broadcast.getAction());
        }
        assertTrue(noticed);
    }

    @Test
    public void gameAssistOpenedWithUidAndSidButNoStoredLoginShowsTheSignOutScreen() throws Exception {
        Activity assist = switchAccountInGameAssist(true);
        // Without a stored login, the header shows the logout progress text and the password field
        // is shown.
        assertEquals(L10NString.getInstance().getString("uac_logout_progress_text"),
                ((TextView) assist.findViewById(R.id.uac_gameassist_head_left_tv)).getText().toString());
        assertTrue(assist.findViewById(R.id.uac_gameassist_content_ly1_et).isShown());
    }

    // ---- helpers ----

    /** Signs alice in through the SDK's agent, as an earlier session would have left her. */
    void signInStored() throws Exception {
        // Starts at -1 and the wait only ends on 0, so a failed sign-in ends in await's time-out.
        final int[] rcode = {-1};
        LoginAgent.createInstance(app, null).login(alice.user, "secret1", OWN_APP, new LoginAgent.OnLoginListener() {
            public void onLogin(int code, String uid, String session) {
                rcode[0] = code;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rcode[0] == 0;
            }
        });
    }

    /** A returning user of one of the service's own apps: the token comes without any screen. */
    Zalrelor2 signedIn() throws Exception {
        signInStored();
        // An own app with a stored login: the token comes without consent or sign-in screen.
        Zalrelor2 z = Zalrelor2.createInstance(app, OWN_APP, "key");
        Listener l = new Listener();
        z.login(app, alice.user, l);
        await(l.finished());
        assertNotNull(l.done);
        return z;
    }

    public static Activity started(final Application app, Class<? extends Activity> type) throws Exception {
        final Intent[] next = {null};
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each call removes one intent from the queue, so activities started before the
                // awaited one are skipped.
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The started intent names its class explicitly; any other class fails the test.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views can be clicked.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next returns the whole body;
            // an empty body makes next throw.
            return s.useDelimiter("\\A").next();
        }
    }

    static void idle(long millis) throws Exception {
        // Unlike await, this runs the looper for the full time whatever happens.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; the SDK works on its own threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 20-second limit; the condition is checked before the time, so one already true returns
        // at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static class Listener implements OAuth2.OnAuthListener {
        /**
         * Volatile because the SDK calls back on its own threads while the test thread polls.
         */
        volatile Object done;
        volatile ErrInfo error;
        volatile boolean cancelled;

        public void onDone(Object object) {
            done = object;
        }

        public void onError(ErrInfo errInfo) {
            error = errInfo;
        }

        public void onCancel() {
            cancelled = true;
        }

        Callable<Boolean> finished() {
            return new Callable<Boolean>() {
                public Boolean call() {
                    // Finished on any outcome: a result, an error or a cancel.
                    return done != null || error != null || cancelled;
                }
            };
        }
    }

    /**
     * Records the answer of an open API request; the fields are volatile for the same cross-thread
     * polling.
     */
    static class Response implements Request.OnResponseListener {
        volatile Object response;
        volatile ErrInfo error;

        public void onResponse(Object object) {
            response = object;
        }

        public void onError(ErrInfo errInfo) {
            error = errInfo;
        }

        Callable<Boolean> finished() {
            return new Callable<Boolean>() {
                public Boolean call() {
                    // Finished on an answer or an error; there is no cancel here.
                    return response != null || error != null;
                }
            };
        }
    }
}
