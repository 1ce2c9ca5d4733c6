/*
 * Registers a connectivity receiver at process start and holds the static flag that AppActivity
 * sets while it is in the foreground.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.cocos2dx.javascript.net.NetworkStatusReceiver;

public class MainApplication extends Application {
    // AppActivity 是否在前台
    public static boolean isQianTai = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once here, for the whole process lifetime.
        registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
