/*
 * Tests the upgrade flow under Robolectric by serving an APK file from a temporary folder through
 * the local SpringServer, whose address is published in the spring.server system property. Each
 * test resets the UpgradeManager singleton, taps the positive button of the upgrade dialog, and
 * then polls the main looper until the expected installer intent or dialog appears. The tests
 * check the downloaded bytes, the final progress, the retry dialog after a failed download, the
 * installer URI below API 24, and the browser hand-off. The teardown restores the server folder
 * and property that the tests change.
 */
package com.hz.spring.core.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.hz.spring.util.UpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.Supplier;

import stub.SpringServer;

/** The upgrade download (UpgradeManager with ApkDownloadTask) against the stand-in server's static folder. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** UpgradeManager is one for the app; each test starts it afresh. */
    @Before
    public void freshManager() throws Exception {
        // Clears the private static instance field by reflection, so the next getInstance call
        // builds a new manager. Without this, the activity and URL from an earlier test would
        // carry over, because the flow uses whichever getInstance call came last.
        java.lang.reflect.Field f = UpgradeManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        // Stops the server and restores the default static folder and the property, so later tests
        // never see this test's temporary folder or a stopped server.
        SpringServer.stop();
        SpringServer.setStaticDir(Paths.get("stubs", "server", "static"));
        System.clearProperty("spring.server");
    }

    /**
     * Polls every 10 ms for up to 10 seconds and returns the first non-null value. Each pass idles
     * the main looper so that callbacks posted from download threads run. On timeout,
     * assertNotNull fails the test.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T v = null;
        for (long end = System.currentTimeMillis() + 10000; v == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            v = value.get();
        }
        assertNotNull(v);
        return v;
    }

    /**
     * Opens the upgrade dialog for the given URL, checks the label of its positive button and taps
     * it. It then idles the main looper so that whatever the tap posts has started before the
     * caller inspects dialogs or intents.
     */
    private static void clickUpgrade(Activity activity, String url) {
        UpgradeManager.getInstance(activity, url).ioHandler(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeDownloadsTheApkForTheInstallerAndOffersRetryOnFailure() throws Exception {
        Path apk = folder.newFolder("Apk").toPath().resolve("spring.apk");
        // Worked numbers: 23,000,000 × 100 = 2,300,000,000, which is above Integer.MAX_VALUE
        // (2,147,483,647).
        byte[] bytes = new byte[23_000_000];   // past 2^31 / 100 bytes, where progress in int overflows
        // The fixed seed keeps the content the same on every run, and random bytes let
        // assertArrayEquals catch a misplaced or dropped chunk.
        new Random(7).nextBytes(bytes);
        Files.write(apk, bytes);
        // The path in the URL, /Apk/spring.apk, matches the file written under this folder's root.
        SpringServer.setStaticDir(folder.getRoot().toPath());
        System.setProperty("spring.server", SpringServer.start(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        clickUpgrade(activity, "http://203.0.113.10/Apk/spring.apk");
        // The latest dialog after the tap must be the download progress dialog, otherwise this
        // cast fails.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // At the runner's default SDK level the installer gets a URI with the app's provider
        // authority. Compare the file scheme expected below API 24 in the next test.
        assertEquals("com.hz.spring.provider", install.getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/spring.apk");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // The supplier returns null while the dialog is showing, so this waits until the download
        // dismisses it.
        await(() -> progress.isShowing() ? null : progress);
        assertEquals(100, progress.getProgress());

        // With the file gone, the second download of the same URL fails. The same manager instance
        // handles both clicks, so this also checks that it can start again after a success.
        Files.delete(apk);
        clickUpgrade(activity, "http://203.0.113.10/Apk/spring.apk");
        AlertDialog failed = await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return "安装失败".contentEquals(shadowOf(latest).getTitle()) ? latest : null;
        });
        assertEquals("重试", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void belowApi24TheInstallerIsViewedInANewTask() throws Exception {
        Path apk = folder.newFolder("Apk").toPath().resolve("spring.apk");
        Files.write(apk, new byte[1000]);
        SpringServer.setStaticDir(folder.getRoot().toPath());
        System.setProperty("spring.server", SpringServer.start(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 23 for this test only. The finally block restores it so other tests in
        // the JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            clickUpgrade(activity, "http://203.0.113.10/Apk/spring.apk");
            Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // Masking checks only that NEW_TASK is set, whatever other flags the intent carries.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            assertEquals("file", install.getData().getScheme());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void upgradeFromAnotherUrlOpensTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a second asking, from another screen with another URL, is what is used
        UpgradeManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:1/Apk/old.apk");
        clickUpgrade(activity, "http://203.0.113.10/download.html");
        // The intent is read from the activity passed in the latest getInstance call, so the
        // browser is started from that screen.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://203.0.113.10/download.html", browser.getDataString());
    }
}
