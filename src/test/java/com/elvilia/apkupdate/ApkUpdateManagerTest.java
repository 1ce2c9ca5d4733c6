/*
 * Robolectric tests that drive the update flow end to end. Each test writes files into a temporary
 * folder served by a local HTTP server, points VERSION_CONFIG_URL at it, starts AppActivity and
 * waits for a dialog or the index page. TestSupport.resetStatics runs before every start, so a
 * finished check from an earlier run does not skip the next one.
 */
package com.elvilia.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubs.ResServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = ResServer.start(folder.getRoot(), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The placeholders are filled in by the manager: serveConfig shows packagename becoming
        // org_cocos2dx_javascript, version becoming the installed version code and buildType
        // becoming release.
        ApkUpdateManager.VERSION_CONFIG_URL = base + "/apk/packagename/version/buildType_config.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] bytes) throws Exception {
        TestSupport.write(new File(folder.getRoot(), path), bytes);
    }

    /**
     * versionCode is the installed app's version code, which is 1 here unless a test changes it.
     */
    private void serveConfig(int versionCode, String json) throws Exception {
        serve("apk/org_cocos2dx_javascript/" + versionCode + "/release_config.json", json.getBytes("UTF-8"));
    }

    /**
     * Builds an in-memory zip with a single entry holding content.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Dialogs are shown from background callbacks, so this polls until the latest dialog has the
     * given type and is showing.
     */
    private static <T> T waitForDialog(final Class<T> type) throws Exception {
        TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerApkIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[300000];
        serve("new.apk", apk);
        serveConfig(1, "{\"versionCode\":2,\"apkUrl\":\"" + base + "/new.apk\"}");
        start();
        final DownloadDialog dialog = waitForDialog(DownloadDialog.class);
        assertEquals(View.VISIBLE, dialog.btnNo.getVisibility());
        dialog.btnYes.performClick();
        final Application app = RuntimeEnvironment.getApplication();
        // The installer is started from the download thread, so the test polls for it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content resolver goes through ApkFileProvider.openFile, so this also checks the
        // provider serves the whole file.
        InputStream in = app.getContentResolver().openInputStream(install.getData());
        assertEquals(apk.length, in.readAllBytes().length);
        in.close();
        TestSupport.waitFor(() -> "安装中...".contentEquals(dialog.progressText.getText()));
        assertEquals(100, dialog.progressBar.getProgress());
    }

    @Test
    public void declinedApkLoadsTheIndexAndForcedHidesNo() throws Exception {
        serveConfig(1, "{\"versionCode\":2,\"apkUrl\":\"" + base + "/new.apk\"}");
        AppActivity activity = start();
        waitForDialog(DownloadDialog.class).btnNo.performClick();
        TestSupport.waitForIndex(activity);

        // Without this reset, the finished check would make the second start skip the update
        // entirely.
        TestSupport.resetStatics();
        serveConfig(1, "{\"versionCode\":2,\"force\":1,\"apkUrl\":\"" + base + "/new.apk\"}");
        start();
        assertEquals(View.GONE, waitForDialog(DownloadDialog.class).btnNo.getVisibility());
    }

    @Test
    public void newerGameZipIsUnpackedAndRecordedBeforeTheIndex() throws Exception {
        serve("game0.zip", zip("index.html", "<p>game0</p>"));
        serveConfig(1, "{\"versionCode\":1,\"resList\":[{\"name\":\"game0\",\"version\":3,\"url\":\"" + base + "/game0.zip\"}]}");
        AppActivity activity = start();
        TestSupport.waitForIndex(activity);
        File index = new File(ApkUpdateManager.BASE_PATH, "game0/index.html");
        assertEquals("<p>game0</p>", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
        assertEquals(3, ApkUpdateManager.getInstance(activity).getGameVersion(activity, "game0"));
    }

    @Test
    public void missingConfigLoadsTheLocalIndex() throws Exception {
        AppActivity activity = start();
        TestSupport.waitForIndex(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterAnUpgradeEitherButtonOfTheUpdateDialogGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed version 3 against lastVersion 2 in zipAssets counts as an upgrade, so
        // UpdateDialog appears and holds back the page until a button is clicked.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        for (int button = 1; button <= 2; button++) {
            TestSupport.resetStatics();
            // Rewritten every round so that each start sees the same stored state.
            app.getSharedPreferences("zipAssets", 0).edit().putInt("lastVersion", 2).commit();
            AppActivity activity = start();
            UpdateDialog dialog = waitForDialog(UpdateDialog.class);
            assertNull(TestSupport.loadedUrl(activity));
            // Round 1 clicks OK and round 2 clicks Close (children 1 and 2), and both must go on
            // to the index.
            dialog.layout.getChildAt(button).performClick();
            TestSupport.waitForIndex(activity);
        }
    }

    @Test
    public void updateGameReportsProgressAndResult() throws Exception {
        serve("game1.zip", zip("main.js", "run()"));
        serve("broken.zip", "not a zip".getBytes("UTF-8"));
        serveConfig(1, "{\"versionCode\":1,\"resList\":[{\"name\":\"game1\",\"version\":2,\"url\":\"" + base + "/game1.zip\"},"
                + "{\"name\":\"game2\",\"version\":2,\"url\":\"" + base + "/broken.zip\"},"
                + "{\"name\":\"game3\",\"version\":2,\"url\":\"" + base + "/gone.zip\"}]}");
        AppActivity activity = start();
        TestSupport.waitForIndex(activity);
        ApkUpdateManager manager = ApkUpdateManager.getInstance(activity);
        String[] games = {"game1", "game2", "game3", "game4"};
        final List<Integer> results = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        for (String game : games) {
            // The count that must be reached before the next game, for example 1 for game1 and 2
            // for game2.
            final int expected = results.size() + 1;
            manager.updateGame(activity, game, new UpdateResListener() {
                @Override
                public void updateEnd(int result) {
                    results.add(result);
                }

                @Override
                public void updateProgress(int value) {
                    progress.add(value);
                }
            });
            TestSupport.waitFor(() -> results.size() == expected);
        }
        assertArrayEquals(new Integer[]{1, 0, 0, 0}, results.toArray());
        assertTrue(progress.contains(100));
        assertTrue(new File(ApkUpdateManager.BASE_PATH, "game1/main.js").exists());
    }

    @Test
    public void noticeShowsTheFetchedImageAndNothingWithoutOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("notice.png", png.toByteArray());
        serveConfig(1, "{\"versionCode\":1,\"notice\":\"" + base + "/notice.png\"}");
        AppActivity activity = start();
        TestSupport.waitForIndex(activity);
        ApkUpdateManager.getInstance(activity).showNotice(activity);
        final UpdateDialog dialog = waitForDialog(UpdateDialog.class);
        TestSupport.waitFor(() -> dialog.image.getDrawable() != null);
        assertEquals(7, ((BitmapDrawable) dialog.image.getDrawable()).getBitmap().getWidth());

        TestSupport.resetStatics();
        serveConfig(1, "{\"versionCode\":1}");
        activity = start();
        TestSupport.waitForIndex(activity);
        // Clears dialogs recorded by earlier starts, so a null afterwards means showNotice opened
        // nothing.
        ShadowDialog.reset();
        ApkUpdateManager.getInstance(activity).showNotice(activity);
        TestSupport.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
