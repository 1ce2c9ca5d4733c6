/*
 * Switches an activity to sticky immersive full screen, hiding the navigation and status bars; it
 * touches the window, so it must run on the UI thread.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.view.View;

public class SDKDemoUtils {

    // 隐藏底部导航栏，沉浸式全屏
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
