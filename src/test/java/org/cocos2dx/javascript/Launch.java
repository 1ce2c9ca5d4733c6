package org.cocos2dx.javascript;

import com.elvilia.apkupdate.ApkUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and prints its log and the page its WebView loaded (see README):
 * mvn -B test -Dtest=Launch [-DconfigUrl=...] [-DorderUrl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // An absent property keeps the built-in URL. Both are set before the activity is built
        // below, so its setup sees them.
        ApkUpdateManager.VERSION_CONFIG_URL = System.getProperty("configUrl", ApkUpdateManager.VERSION_CONFIG_URL);
        Constant.CREATE_ORDER_URL = System.getProperty("orderUrl", Constant.CREATE_ORDER_URL);
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waits at most 10 s. A page still not loaded by then prints as null.
        long end = System.currentTimeMillis() + 10000;
        while (TestSupport.loadedUrl(activity) == null && System.currentTimeMillis() < end) {
            // The condition already holds, so this only runs the main looper's pending tasks once.
            // The sleep gives the app's own threads time.
            TestSupport.waitFor(() -> true);
            Thread.sleep(100);
        }
        System.out.println("WebView loaded: " + TestSupport.loadedUrl(activity));
    }
}
