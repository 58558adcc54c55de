/*
 * Runs the SDK's app-update flows under Robolectric against a local update server on port 8080,
 * where each test first sets which APKs, versions, texts and icons the server answers with.
 * Robolectric only records service starts, so each test moves the chain on by hand: PushManager's
 * check starts SdkMainService, that starts SdkExtService with method "check", the service starts
 * itself again with the answer, and that second start opens the SdkExtActivity dialog. The sdk and
 * ext fields hold the controllers of the current chain so they can be destroyed after the test.
 * Assertions then read the server's recorded requests, the shadowed notifications, started
 * activities and the UpdateDao rows.
 */
package com.miraro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miraro.model.data.NotifyItem;
import com.miraro.sdk.activity.SdkExtActivity;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.sdk.update.GetAppList;
import com.miraro.sdk.update.SdkExtService;
import com.miraro.sdk.update.UpgradeException;
import com.miraro.sdk.update.UpgradeService;
import com.miraro.slavesdk.PushManager;
import com.miraro.utils.NotifyManager;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import standin.UpdateStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateStandIn server;
    /**
     * Both controllers are set by startExt or by the forced-update test and stay null in tests
     * that build no service, such as the app-list test.
     */
    private ServiceController<SdkMainService> sdk;
    private ServiceController<SdkExtService> ext;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so the APKs served and the requests recorded never carry
        // over; it must be closed in stop to free the fixed port for the next test.
        server = UpdateStandIn.start(8080);
    }

    @After
    public void stop() {
        // Guarded because a test that never reaches startExt leaves these fields null.
        if (ext != null) {
            ext.destroy();
        }
        if (sdk != null) {
            sdk.destroy();
        }
        server.close();
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheDialogWithItsVersionSizeAndText() throws Exception {
        // 5,500,000 zero bytes: only the length matters here, for the size line of the dialog.
        server.serveApk(app.getPackageName(), "1.1", false, "Faster search", new byte[5500000]);
        ActivityController<SdkExtActivity> dialog = checkUpdate(true);
        assertEquals("1.1", text(dialog, R.id.app_version_content));
        // 5,500,000 / 1,048,576 is 5.2452…, so the expected "5.24M" means the dialog cuts the size
        // to two decimals; rounding it would give 5.25M.
        assertEquals("5.24M", text(dialog, R.id.app_size_content));
        assertEquals("Faster search", text(dialog, R.id.app_description));
        // The first recorded request is the check itself; it must name the packet type and send
        // the installed version 1.0 as swv.
        String check = server.requests().get(0);
        assertTrue(check, check.contains("PacType=0701") && check.contains("swv=\"1.0\""));
    }

    @Test
    public void theSameVersionOnTheServerToastsThatThereIsNoNewOne() throws Exception {
        // Serves the same version the installed app reports, so the answer holds nothing newer.
        server.serveApk(app.getPackageName(), "1.0", false, "Same", new byte[10]);
        // The true flag asks for feedback, which is what makes the no-newer-version toast appear.
        PushManager.getInstance().checkUpdate(app, true);
        startExt();
        Screens.waitUntil("the no-newer-version toast", () -> ShadowToast.showedToast("The current version is latest."));
        // The check's answer arrives as a second start of the same service, given start id 2;
        // after handling it the service must stop itself.
        ext.withIntent(PushTests.nextStarted(SdkExtService.class)).startCommand(0, 2);
        Screens.waitUntil("the service's stop", () -> shadowOf(ext.get()).isStoppedBySelf());
    }

    @Test
    public void updateNowDownloadsWithProgressChecksTheMd5AndAsksToInstall() throws Exception {
        // A seeded Random fills the APK with fixed, non-zero bytes, so the byte comparison of the
        // saved file and the MD5 check both test real content.
        byte[] apk = new byte[600 * 1024];
        new Random(3).nextBytes(apk);
        server.serveApk(app.getPackageName(), "1.1", false, "Faster search", apk);
        // Mounted before the click, since the download needs an SD card with free space.
        mountSdCard();
        ActivityController<SdkExtActivity> dialog = checkUpdate(true);
        dialog.get().findViewById(R.id.upgrade_now).performClick();
        assertTrue(dialog.get().isFinishing());
        Intent download = PushTests.nextStarted(SdkExtService.class);
        assertEquals("download", download.getStringExtra("method"));
        // Start id 3, as this is the service's third start: check, answer, download.
        ext.withIntent(download).startCommand(0, 3);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent[] install = new Intent[1];
        // the progress notification shows while the download runs (a fast one may end first)
        Screens.waitUntil("the progress notification or the install screen", () -> shadowOf(nm).getAllNotifications().size() == 1
                || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Passes at once when the first wait already captured the install intent.
        Screens.waitUntil("the install screen", () -> install[0] != null
                || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the saved file; it must hold exactly the bytes served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        // Once the download ends, its progress notification has been removed.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        @SuppressWarnings("unchecked")
        NotifyItem item = ((List<NotifyItem>) NotifyManager.getInstance()
                .getNotifyItems(NotifyManager.getInstance().generateNotificationId())).get(0);
        // The stored item must show the finished download state with progress at 100.
        assertEquals(4, item.getDownloadState().getState());
        assertEquals(100, item.getDownloadState().getProgress());
        assertTrue(UpdateDao.getInstance(app).getAppByAlias(app.getPackageName()).isDownload());
        // The second request is the APK download, which must ask for the bytes from offset 0.
        assertTrue(server.requests().toString(), server.requests().get(1).contains("range=bytes=0-"));
    }

    @Test
    public void theAppListStoresTheAppsToInstallWithTheirIconsAndReportsThem() throws Exception {
        // Five apps named com.example.a0 to a4, added before the shop app.
        for (int i = 0; i < 5; i++) {
            server.serveApk("com.example.a" + i, "1.0", false, "First page", new byte[10]);
        }
        server.serveApk("com.example.shop", "2.0", false, "A shop", new byte[100]);
        byte[] icon = {1, 2, 3};
        server.serve("com.example.shop.png", icon);
        // Starts non-null so the assertNull below fails when the callback never runs; a success
        // sets it to null and a failure stores its exception.
        final UpgradeException[] failure = {new UpgradeException(0, "no answer")};
        new GetAppList(app).doPost("2", (success, e) -> failure[0] = success ? null : e, "appListAction?p=");
        assertNull(failure[0]);
        // The request for page 2 must not store com.example.a4, while the shop app served after it
        // is stored.
        assertNull(UpdateDao.getInstance(app).getAppByAlias("com.example.a4"));
        App shop = UpdateDao.getInstance(app).getAppByAlias("com.example.shop");
        assertEquals("2.0", shop.getNewVersion());
        assertTrue(shop.isNeedsUpdate());
        // The icon served under the package name plus ".png" is saved as a file whose path the row
        // keeps.
        assertArrayEquals(icon, Files.readAllBytes(new File(shop.getIconDir()).toPath()));
        assertTrue(server.requests().get(0), server.requests().get(0).contains("page=2"));
        // Besides the list request, a clientStateAction request must report the shop app's package
        // name.
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> r.contains("clientStateAction") && r.contains("PN=com.example.shop")));
    }

    @Test
    public void aFailedDownloadShowsTheRetryButtonWithItsImage() throws Exception {
        server.serveApk(app.getPackageName(), "1.1", false, "Faster search", new byte[100]);
        mountSdCard();
        checkUpdate(true).get().findViewById(R.id.upgrade_now).performClick();
        // Closing the server after the click but before the download command makes the download
        // fail.
        server.close();
        // Start id 3 again: check, answer, download.
        ext.withIntent(PushTests.nextStarted(SdkExtService.class)).startCommand(0, 3);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ImageView[] retry = new ImageView[1];
        // The notification's RemoteViews are inflated with apply to reach the retry ImageView; the
        // wait lasts until that view turns VISIBLE.
        Screens.waitUntil("the retry button", () -> shadowOf(nm).getAllNotifications().size() == 1
                && (retry[0] = (ImageView) shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null)
                        .findViewById(R.id.click_continue)).getVisibility() == View.VISIBLE);
        // The retry image must be a BitmapDrawable whose bitmap is 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) retry[0].getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCheckSentToUpgradeServiceByItsActionDownloadsAndInstallsAForcedUpdate() throws Exception {
        byte[] apk = new byte[2000];
        new Random(5).nextBytes(apk);
        // 1.2: a failed download of 1.1 stays queued in the process's download manager
        server.serveApk(app.getPackageName(), "1.2", true, "Must have", apk);
        mountSdCard();
        // An implicit intent with the action, limited to this package by setPackage, carrying the
        // extras a caller passes in the user-check mode.
        Intent check = new Intent("com.icoolme.android.action.START_UPGRADESERVICE")
                .setPackage(app.getPackageName()).putExtra("packagename", app.getPackageName())
                .putExtra("update_method", "com.miraro.push.action.UPDATE_USERCHECK")
                .putExtra("ApkName", "CoolMall").putExtra("VersionName", "1.0");
        // Resolves the intent through the manifest: the action must lead to UpgradeService, and
        // that service must be exported so other packages can start it.
        ServiceInfo target = app.getPackageManager().resolveService(check, 0).serviceInfo;
        assertEquals(UpgradeService.class.getName(), target.name);
        assertTrue(target.exported);
        Robolectric.buildService(UpgradeService.class, check).create().startCommand(0, 1);
        final Intent[] forced = new Intent[1];
        // The forced update shows no dialog; UpgradeService starts SdkMainService, whose intent
        // asks for download and install.
        Screens.waitUntil("the forced update", () -> (forced[0] = PushTests.nextStarted(SdkMainService.class)) != null);
        assertEquals("down_install", forced[0].getStringExtra("child_upgrade"));
        // Each controller is built here rather than in startExt, so each starts with start id 1.
        sdk = Robolectric.buildService(SdkMainService.class, forced[0]).create().startCommand(0, 1);
        Intent download = PushTests.nextStarted(SdkExtService.class);
        ext = Robolectric.buildService(SdkExtService.class, download).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        // No click is needed; the install screen opens after the download completes.
        Screens.waitUntil("the install screen", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /** The app's check through the push service, up to the update dialog it opens. */
    private ActivityController<SdkExtActivity> checkUpdate(boolean showToast) throws Exception {
        // Starts the chain; showToast is passed on to PushManager unchanged.
        PushManager.getInstance().checkUpdate(app, showToast);
        startExt();
        final Intent[] again = new Intent[1];
        // The check's answer comes as another start of SdkExtService, which this waits for.
        Screens.waitUntil("the check's answer to the service", () -> (again[0] = PushTests.nextStarted(SdkExtService.class)) != null);
        ext.withIntent(again[0]).startCommand(0, 2);
        final Intent[] shown = new Intent[1];
        Screens.waitUntil("the update dialog", () -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup takes the dialog activity through create, start and resume, so its views hold the
        // server's data.
        return Robolectric.buildActivity(SdkExtActivity.class, shown[0]).setup();
    }

    /** A device's SD card with free space: Robolectric's has none. */
    private static void mountSdCard() {
        // Robolectric reports the external storage as unmounted and its size as zero, so both are
        // set here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 50000 free and available under the external storage
        // directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    private void startExt() {
        // The first recorded start must be SdkMainService with the update method; each call
        // removes the intents it reads.
        Intent update = PushTests.nextStarted(SdkMainService.class);
        assertEquals("com.android.coolpush.action.UPDATE", update.getStringExtra("method"));
        sdk = Robolectric.buildService(SdkMainService.class, update).create().startCommand(0, 1);
        Intent check = PushTests.nextStarted(SdkExtService.class);
        assertNotNull(check);
        assertEquals("check", check.getStringExtra("method"));
        // Start id 1: the check is the extension service's first start.
        ext = Robolectric.buildService(SdkExtService.class, check).create().startCommand(0, 1);
    }

    private static String text(ActivityController<SdkExtActivity> dialog, int id) {
        return ((TextView) dialog.get().findViewById(id)).getText().toString();
    }
}
