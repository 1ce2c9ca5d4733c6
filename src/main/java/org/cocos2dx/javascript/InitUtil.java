/*
 * Runs the two startup steps for AppActivity: the update check, which ends by loading the returned
 * url, and statistics setup. Both read the static activity, which must be set first. The first
 * step's callback fires only after the update listener answers.
 */
package org.cocos2dx.javascript;

import com.elvilia.apkupdate.ApkUpdateListener;
import com.elvilia.apkupdate.ApkUpdateManager;

public class InitUtil {

    public interface InitEndCallback {
        void initEnd();
    }

    // 两步初始化所在的 AppActivity，它启动时设置
    static AppActivity activity;

    // 开屏：检查更新，然后在 AppActivity 里打开游戏页面；检查成功过就不再检查
    public static void initFirstActivity(final InitEndCallback callback) {
        // Once a check has finished, later starts skip it and do not reload the page.
        if (ApkUpdateManager.initEnd) {
            callback.initEnd();
            return;
        }
        ApkUpdateManager.getInstance(activity).checkUpdate(activity.getApplication(), activity, false, new ApkUpdateListener() {
            @Override
            public void showNextActivity(String url) {
                // loadUrl posts to the UI thread, because this listener may be called from the
                // check's own thread.
                activity.loadUrl(url);
                callback.initEnd();
            }
        });
    }

    // 首页：初始化统计
    public static void initAppActivity(InitEndCallback callback) {
        TDUtil.getInstance().init(activity);
        callback.initEnd();
    }
}
