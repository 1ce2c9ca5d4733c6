package org.cocos2dx.javascript;

/**
 * APP_VERSION and CREATE_ORDER_URL stay non-final so they can be set at runtime.
 */
public class Constant {
    // 游戏版本号，TDUtil.init 取自当前包的 versionName
    public static String APP_VERSION = "";
    // TalkingData 的 appId 和渠道
    public static final String TD_APPID = "";
    public static final String TD_CHANNEL = "default";
    // 下单地址，运行和测试时可指向本机
    public static String CREATE_ORDER_URL = "http://203.0.113.10:18201/createOrder";
}
