package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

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
    static final String INDEX = "file:///android_asset/web/index.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        ApkUpdateManager.VERSION_CONFIG_URL = TestSupport.refusedUrl() + "/apk/packagename/version/buildType_config.json";
    }

    /** Starts AppActivity as the launcher does and waits for its page. */
    static WebView started(ActivityController<AppActivity> controller) throws Exception {
        final WebView webView = controller.setup().get().webView;
        TestSupport.waitFor(() -> INDEX.equals(shadowOf(webView).getLastLoadedUrl()));
        return webView;
    }

    private static void assertConnectivityLoadsAgain(final WebView webView, boolean expected) throws Exception {
        webView.loadUrl("about:blank");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        if (expected) {
            TestSupport.waitFor(() -> INDEX.equals(shadowOf(webView).getLastLoadedUrl()));
        } else {
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
            assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void startLoadsTheLocalIndexWithTheBridge() throws Exception {
        WebView webView = started(Robolectric.buildActivity(AppActivity.class));
        assertTrue(shadowOf(webView).getJavascriptInterface("JsBridge") instanceof JsBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void connectivityRerunsTheCheckOnlyInTheForegroundWithNetwork() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        WebView webView = started(controller);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        assertConnectivityLoadsAgain(webView, true);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertConnectivityLoadsAgain(webView, false);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.pause();
        assertConnectivityLoadsAgain(webView, false);
    }
}
