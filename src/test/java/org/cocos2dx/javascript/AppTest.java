/*
 * Robolectric tests of AppActivity with the config URL pointing at a refused address, so every
 * update check fails and the local index loads. One test checks the bridge and the JavaScript
 * setting. The other broadcasts connectivity changes and checks when the check runs again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvilia.apkupdate.ApkUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Connections to this address are refused, so the check takes its failure path at once
        // instead of waiting for timeouts.
        ApkUpdateManager.VERSION_CONFIG_URL = TestSupport.refusedUrl() + "/apk/packagename/version/buildType_config.json";
    }

    /**
     * Blanks the page first so a new index load can be told apart. When no reload is expected, it
     * waits 500 ms for any background check and then requires the page to still be about:blank.
     */
    private static void assertConnectivityLoadsAgain(final AppActivity activity, boolean expected) throws Exception {
        activity.webView.loadUrl("about:blank");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        if (expected) {
            TestSupport.waitForIndex(activity);
        } else {
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
            assertEquals("about:blank", TestSupport.loadedUrl(activity));
        }
    }

    @Test
    public void startLoadsTheLocalIndexWithTheBridge() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.waitForIndex(activity);
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("JsBridge") instanceof JsBridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void connectivityRerunsTheCheckOnlyInTheForegroundWithNetwork() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        AppActivity activity = controller.setup().get();
        TestSupport.waitForIndex(activity);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // In the foreground with a network, a connectivity broadcast loads the index again.
        assertConnectivityLoadsAgain(activity, true);
        // With no active network, NetUtil reports false and no reload happens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertConnectivityLoadsAgain(activity, false);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored but the activity paused, the foreground flag is false, so
        // there is still no reload.
        controller.pause();
        assertConnectivityLoadsAgain(activity, false);
    }
}
