/*
 * Drives the user-centre screen under Robolectric against a local account server and the mall API
 * server, both started once for the whole class. One test signs in from the screen's own button,
 * passing through the login and consent screens, and waits for the header with the account's
 * nickname to replace the sign-in view. The other seeds a stored user id and checks the rows' red
 * dots and clicks. It then signs in and out through a separately created login agent and watches
 * the same two views swap. Every wait hands await a Callable condition built here, because the
 * servers answer asynchronously.
 */
package com.zenlalio.android.coolmall.activity;

import static com.zalrelor.uac.android.api.internal.AccountSdkTest.await;
import static com.zalrelor.uac.android.api.internal.AccountSdkTest.server;
import static com.zalrelor.uac.android.api.internal.AccountSdkTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.uac.android.api.comm.LoginActivity;
import com.zalrelor.uac.android.api.comm.OAuth2Activity;
import com.zalrelor.uac.android.api.internal.AccountSdkTest;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.Callable;

import mallapi.MallApiServer;
import standin.account.AccountServer;

/** The user centre's "my" page against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyActivityTest {
    Application app;
    /**
     * A new account is created before each test; its user field fills the login form and its
     * nickname is the expected header text.
     */
    AccountServer.Account alice;

    /**
     * Shared by all tests of the class: opened in startServer and closed in stopServer.
     */
    static MallApiServer mall;

    @BeforeClass
    public static void startServer() throws Exception {
        AccountSdkTest.startServer();
        mall = MallApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountSdkTest.stopServer();
        mall.close();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AccountSdkTest.forgetInstances();
        // The nanoTime suffix gives each test a user name the server does not yet have, since the
        // server outlives single tests.
        alice = server.addAccount("alice" + System.nanoTime(), "secret1");
    }

    @Test
    public void signInFromThePageShowsTheNickname() throws Exception {
        Intent intent = new Intent(app, MyActivity.class);
        final MyActivity my = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        // A signed-out screen must first show its sign-in view, because the button clicked next
        // sits inside it.
        await(visible(my, R.id.go_to_login_parent_view));

        my.findViewById(R.id.go_to_login_button).performClick();
        // started returns the login screen that the click launched, so its form can be filled.
        Activity login = started(app, LoginActivity.class);
        ((EditText) login.findViewById(2131427603)).setText(alice.user);
        ((EditText) login.findViewById(2131427606)).setText("secret1");
        // Submitting the form stops at the consent screen, which acceptConsent clears.
        login.findViewById(2131427615).performClick();
        acceptConsent();

        await(visible(my, R.id.user_header_parent_view));
        // The header can appear before the nickname text is set, so the text is polled rather than
        // read once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return alice.nickname.equals(((TextView) my.findViewById(R.id.nick_name_tv)).getText().toString());
            }
        });
        assertEquals(View.GONE, my.findViewById(R.id.go_to_login_parent_view).getVisibility());
    }

    /**
     * The mall stand-in's feedback answer (the init data's fourth tab) puts the red dot on the
     * questions row; the rows open their screens; the account centre's sign-in and sign-out
     * broadcasts swap the views.
     */
    @Test
    public void redDotRowsAndTheAccountCentresBroadcasts() throws Exception {
        // a user of the stand-in's catalog with an unread reply, signed in on an earlier start
        UserInfoPreference.setUserId(app, "100000001");
        // The init data is awaited before the screen is built, because the rows' red dot depends
        // on it.
        MallApiTest.waitForInit();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
        final ListView rows = (ListView) my.findViewById(R.id.user_center_listview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return redDot(rows, 2) == View.VISIBLE;
            }
        });
        // Only the row at index 2 carries the dot.
        assertEquals(View.GONE, redDot(rows, 0));
        assertEquals(View.GONE, redDot(rows, 1));
        // Row 0 must start message settings, row 2 the questions screen, and row 1 nothing, which
        // the null expectation checks. getNextStartedActivity removes the intent it returns, so
        // each pass sees only its own click's launch.
        for (int row = 0; row < 3; row++) {
            rows.performItemClick(null, row, row);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(row == 0 ? MsgSettingActivity.class.getName() : row == 2 ? CommonQusttionActivity.class.getName() : null,
                    next == null ? null : next.getComponent().getClassName());
        }

        // the system account centre (not rebuilt) signs in and out with the SDK's agent, SSO on
        LoginAgent centre = LoginAgent.createInstance(app, null);
        centre.setSSO(true);
        // Filled by the login callback, index 0 with the uid and index 1 with the sid; both are
        // later passed to logout.
        final String[] session = new String[2];
        centre.login(alice.user, "secret1", "1010001", new LoginAgent.OnLoginListener() {
            public void onLogin(int rcode, String uid, String sid) {
                session[0] = uid;
                session[1] = sid;
            }
        });
        // The agent's login stops at the same consent screen as the one started from the page.
        acceptConsent();
        // The screen gets no input here, so its switch to the header can come only from the
        // agent's sign-in reaching it.
        await(visible(my, R.id.user_header_parent_view));
        centre.logout(session[0], session[1], "secret1", null);
        await(visible(my, R.id.go_to_login_parent_view));
    }

    /**
     * Builds a fresh row from the adapter instead of reading the list's on-screen child, so the
     * check does not rely on layout having run. It returns that row's red-dot visibility.
     */
    static int redDot(ListView rows, int row) {
        return rows.getAdapter().getView(row, null, rows).findViewById(R.id.red_dot_imageview).getVisibility();
    }

    /** The app is not one of the service's own: the user lets it in once its name has come. */
    void acceptConsent() throws Exception {
        final Activity consent = started(app, OAuth2Activity.class);
        // The consent screen's ids come from the account library's own R class, not from the
        // app's.
        final int name = com.zalrelor.uac.android.api.comm.R.id.uac_auth_3th_name;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the stand-in names an app "App <id>"; before its answer the field holds a prompt
                return ((TextView) consent.findViewById(name)).getText().toString().startsWith("App ");
            }
        });
        consent.findViewById(com.zalrelor.uac.android.api.comm.R.id.uac_auth_action).performClick();
    }

    /**
     * A wait condition that is true once the view with this id is visible; the view must exist in
     * the activity, or call throws.
     */
    static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
