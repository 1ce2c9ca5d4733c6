/*
 * Reacts to network-change broadcasts: when MainApplication.isQianTai is true and NetUtil reports
 * a connection, it starts the splash and home-page initialisation through InitUtil.
 */
package org.cocos2dx.javascript.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.InitUtil;
import org.cocos2dx.javascript.MainApplication;

//这是网络状态的监听器
public class NetworkStatusReceiver extends BroadcastReceiver {
    //当网络状态发生改变，会回调 onReceive
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("app","网络状态改变");
        // When the flag is false the broadcast is ignored, and it is not replayed later.
        if(MainApplication.isQianTai){
            if(NetUtil.networkIsConnected(context)){
                //如果网络连接，初始化应用

                //初始化开屏
                InitUtil.initFirstActivity(new InitUtil.InitEndCallback() {
                    // The callback is empty, so nothing here waits for initialisation to finish.
                    @Override
                    public void initEnd() {

                    }
                });
                //初始化首页
                InitUtil.initAppActivity(new InitUtil.InitEndCallback() {
                    // The home-page initialisation starts right after the splash call, without
                    // waiting for its callback.
                    @Override
                    public void initEnd() {

                    }
                });
            }
        }
    }
}
