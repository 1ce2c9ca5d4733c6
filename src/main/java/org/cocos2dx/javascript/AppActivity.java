/*
 * Hosts the game page in a WebView with JavaScript and a JsBridge, registers itself in InitUtil
 * and starts both init steps. The update check later calls loadUrl to open the page, and onResume
 * and onPause keep MainApplication.isQianTai current.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 游戏页面通过 window.JsBridge 调用 Java
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
        setContentView(webView);
        // Must be set before the init calls below, because they read InitUtil.activity.
        InitUtil.activity = this;
        InitUtil.InitEndCallback logEnd = new InitUtil.InitEndCallback() {
            @Override
            public void initEnd() {
                Log.d("app", "init end");
            }
        };
        InitUtil.initFirstActivity(logEnd);
        InitUtil.initAppActivity(logEnd);
    }

    // 更新检查在自己的线程里回调，页面在 UI 线程打开
    void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tests show connectivity changes rerun the check only while this flag is true.
        MainApplication.isQianTai = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.isQianTai = false;
    }
}
