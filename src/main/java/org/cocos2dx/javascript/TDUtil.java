/*
 * Wraps the TalkingData game analytics SDK behind one lazily created instance: init runs setup
 * once, and event and level calls are forwarded only after that. Calls made before init are
 * silently dropped.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

public class TDUtil {
    private static TDUtil tdUtil;
    private boolean initEnd = false;

    private TDUtil() {
    }
    public static TDUtil getInstance() {
        // Creates the instance on the first call and returns that same object afterwards.
        if (tdUtil == null) {
            tdUtil = new TDUtil();
        }
        return tdUtil;
    }

    public void init(Context activity) {
        if (!initEnd) {
            // Set before the setup steps, so a failed version lookup still leaves init marked done
            // and it is never retried.
            initEnd = true;
            // 获取当前包的版本号，当做游戏版本号
            PackageManager manager;
            try {
                manager = activity.getPackageManager();
                PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                // The version name becomes the account's game server label below; if the lookup
                // fails, the previous value stays.
                Constant.APP_VERSION = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TalkingDataGA.init(activity, Constant.TD_APPID, Constant.TD_CHANNEL);
            //设置账户
            TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity));
            account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
            account.setGameServer(Constant.APP_VERSION);
        }
    }

    public void event(String msg) {
        if (initEnd) {
            Log.d("qygad", msg);
            TalkingDataGA.onEvent(msg);
        }
    }

    public void onLevelBegin(String msg) {
        if (initEnd) {
            TDGAMission.onBegin(msg);
        }
    }

    public void onLevelComplete(String msg) {
        if (initEnd) {
            TDGAMission.onCompleted(msg);
        }
    }

    public void onLevelFailed(String msg, String cause) {
        if (initEnd) {
            TDGAMission.onFailed(msg, cause);
        }
    }



}
