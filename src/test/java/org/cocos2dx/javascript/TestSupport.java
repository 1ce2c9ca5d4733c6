package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvilia.apkupdate.ApkUpdateManager;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: statics reset, a wait on the app's threads, what reached the game. */
public class TestSupport {
    public static final String INDEX = "file:///android_asset/web/index.html";

    public static String loadedUrl(AppActivity activity) {
        // Null until the WebView has been asked to load a page.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    public static void waitForIndex(final AppActivity activity) throws InterruptedException {
        waitFor(() -> INDEX.equals(loadedUrl(activity)));
    }

    /** Static state lives on from one test to the next in a Robolectric sandbox. */
    public static void resetStatics() throws Exception {
        // Clears each static field typed as the class itself, so the next instance is built
        // afresh. Fields of other types keep their values, so the flags below are reset by hand.
        for (Class<?> type : new Class<?>[]{ApkUpdateManager.class, TDUtil.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ApkUpdateManager.initEnd = false;
        MainApplication.isQianTai = false;
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks already due on the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // returns. The limit is 15 s.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The scripts that reached the game through the engine's bridge. */
    public static List<String> evaluated() {
        // Depends on the bridge logging each script under exactly this tag.
        return logged("Cocos2dxJavascriptJavaBridge");
    }

    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A local URL on which nothing listens. */
    public static String refusedUrl() throws IOException {
        // Port 0 takes a free port. Once it is closed, connections to it are refused unless
        // something else binds it meanwhile.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public static void write(File file, byte[] bytes) throws IOException {
        // Creates any missing folders above the file. The file must have a parent, since
        // getParentFile gives null otherwise.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
