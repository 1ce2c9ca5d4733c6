package com.elvilia.apkupdate;

/**
 * InitUtil passes this to checkUpdate; it is how the check hands over to the page.
 */
public interface ApkUpdateListener {
    // 检查结束，打开 url 指向的游戏页面
    void showNextActivity(String url);
}
