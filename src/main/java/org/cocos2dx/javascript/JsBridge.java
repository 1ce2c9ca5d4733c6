/*
 * Exposes entry points that route script requests to the ad SDK, a purchase flow and analytics,
 * and reports outcomes back to the game's JavaScript. Ad and UI calls are posted to the activity's
 * UI thread, while every reply is a script string evaluated through Cocos2dxJavascriptJavaBridge
 * on the GL thread. A purchase posts a form to the order server, checks the nested JSON reply and
 * hands the order id to the script, calling payFaild on each failure path. The shared state is the
 * owning AppActivity, which supplies both threads, the package name and the finish call.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elvilia.a4399adsdk.Ad4399SDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.util.SDKDemoUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private boolean isX5 = false;
    private WebView webkitWebview;
    private String TAG = "qygad_JsBridge";
    /**
     * Package-visible so the listener and task classes can reach the activity's threads and
     * context through the bridge.
     */
    AppActivity mActivity;

    public JsBridge(AppActivity activity) {
        isX5 = false;
        this.mActivity = activity;
    }


    void closeCurBanner() {
        Ad4399SDK.getInstance().closeBanner();
    }


    /**
     * Invoked by RewardListener when the reward is granted; the script call is queued on the GL
     * thread, not run on the callback's thread.
     */
    final void videoSuccess() {
        Log.e(TAG, "videosuccess");
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.HeJiAd.videoSuccess();");
            }
        });

    }

    @JavascriptInterface
    public void videoAD() {
        // ShowRewardTask runs on the UI thread and attaches a RewardListener whose callbacks lead
        // back to videoSuccess or videoFailed.
        mActivity.runOnUiThread(new ShowRewardTask(this));
    }

    final void videoFailed() {
        Log.e(TAG, "videoFailed");
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.HeJiAd.videoFailed();");
            }
        });
    }

    @JavascriptInterface
    public void showAD() {
        Log.d(TAG, "JS调Java插屏广告");
// 打开插屏
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ad4399SDK.getInstance().showInterAd();
            }
        });

    }

    public void showFullScreenAd() {
        // Same pattern as videoAD: ShowFullScreenTask registers a FullScreenListener that queues
        // window.fullScreenEnd() when the ad ends.
        mActivity.runOnUiThread(new ShowFullScreenTask(this));
    }

    private void showInterstitialSuccess() {

    }

    @JavascriptInterface
    public void quitgame() {
        // The activity is finished first, then System.exit(0) ends the whole process.
        mActivity.finish();//结束当前得activity
        System.exit(0);
    }

    @JavascriptInterface
    public void closeBanner() {
        Log.e(TAG, "JS调Java的hideBanner");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bottom-menu helper and the banner close run in one UI-thread task, in that
                // order.
                SDKDemoUtils.hideBottomUIMenu(mActivity);
                closeCurBanner();
            }
        });

    }

    // 展示横幅
    @JavascriptInterface
    public void showBanner() {
        Log.e(TAG, "JS调Java的Banner广告");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ad4399SDK.getInstance().showBanner();
            }
        });

    }

    @JavascriptInterface
    public boolean showGGBtn(int id) {
        Log.d(TAG, "JS调Java按钮判断了=====>" + id);
        // The id is only logged; the answer is true for every id.
        return true;

    }

    /**
     * Index 0 is an empty placeholder, so product ids start at 1; with 13 entries, ids 1 to 12 map
     * to goods ids, e.g. id 5 gives 1005.
     */
    private String[] pid = new String[]{"", "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012"};
    private String[] pName = new String[]{"", "超值周卡", "超值周卡", "超值月卡", "至尊卡", "特惠礼包", "特惠礼包", "特惠礼包", "500钻石", "1800钻石", "4500钻石", "12800钻石", "80000钻石"};
    private int[] pPrice = new int[]{0, 1, 5, 2, 88, 1, 3, 6, 10, 30, 68, 128, 648};


    @JavascriptInterface
    public void pay(int id) {
        Log.d(TAG, "支付id" + id);
        // Rejects the placeholder slot 0 and ids past the table, e.g. id 13 with this 13-entry
        // table.
        if (id == 0 || id >= pid.length) {
            payFaild();
            return;
        }
        final String PACKAGE_NAME = mActivity.getPackageName();
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", pid[id]);
        params.put("packageName", PACKAGE_NAME);
        // Blocking HTTP POST on the calling thread; an empty string stands for a network error or
        // a non-200 status.
        String ret = submitPostData(Constant.CREATE_ORDER_URL, params, "utf-8");
        Log.e("app", ret);
        if (TextUtils.isEmpty(ret)) {
            payFaild();
            return;
        }
        try {
            JSONObject jo = new JSONObject(ret);
            int code = jo.optInt("code", -1);
            String data = jo.optString("data", "");
            // optInt and optString give -1 and an empty string for missing keys, so a reply
            // without code 1 and a non-empty data field fails here.
            if (code != 1 || TextUtils.isEmpty(data)) {
                payFaild();
                return;
            }
            // data is parsed as a second JSON object; a malformed value throws JSONException and
            // ends in payFaild.
            JSONObject dataJO = new JSONObject(data);
            String payCode = dataJO.optString("cp_order_id");
            double price = dataJO.optDouble("unitprice");
            // This local shadows the pid product table for the rest of the try block.
            String pid = dataJO.optString("pid");
            // a missing price is NaN and must fail as well
            if (TextUtils.isEmpty(payCode) || TextUtils.isEmpty(pid) || !(price > 0)) {
                payFaild();
                return;
            }
            // Only the order id reaches the script; price and server pid are checked but not
            // passed on.
            sendOrder(payCode);
        } catch (JSONException e) {
            e.printStackTrace();
            payFaild();
        }

    }

    /**
     * Wraps the order id in a GetDingDan call, e.g. an id a'b becomes
     * GameD.androidSend.GetDingDan('a\'b');.
     */
    private void sendOrder(final String code) {
        // escape the order id so it stays inside the JS string literal
        String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
        final String finalEvlJs = "GameD.androidSend.GetDingDan('ORDERID');".replace("ORDERID", safeCode);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(finalEvlJs);
            }
        });
    }

    /**
     * Returns the response body only for HTTP 200; any other status or an IOException yields an
     * empty string, which pay treats as failure.
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        byte[] data = getRequestData(params, encode).toString().getBytes();//获得请求体
        try {
            URL url = new URL(strUrlPath);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);//不使用缓存
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Length is taken from the encoded bytes, matching exactly what is written to the
            // stream.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = httpURLConnection.getInputStream();
                return dealResponseResult(inptStream);                     //处理服务器的响应结果
            }
        } catch (IOException e) {
        }
        return "";
    }


    /**
     * Builds key=value pairs joined by &, URL-encoding only the values, e.g. goodsId 1001 and
     * packageName a.b give goodsId=1001&packageName=a.b in HashMap iteration order.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            // With an empty map the buffer is empty, so this throws; the catch then returns the
            // empty buffer.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes with the platform default
     * charset; after a read error the bytes read so far are still returned.
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;
    }

    /**
     * Queues the script's buySuccess callback on the GL thread; pay itself reports an accepted
     * order through sendOrder.
     */
    public void paySuccess() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GameD.androidSend.buySuccess();");
            }
        });
    }

    /**
     * Every rejected pay path ends here, queuing buyFaild on the GL thread.
     */
    public void payFaild() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GameD.androidSend.buyFaild();");
            }
        });
    }


    private boolean videoIsShowing = false;

    @JavascriptInterface
    public void exitGame() {
        mActivity.finish();//退出游戏
        // Unlike quitgame, ends the process with status 1.
        System.exit(1);
    }

    @JavascriptInterface
    public void tongji(String msg) {
        Log.d(TAG, "JS调Java的统计=====>" + msg);
        // TDUtil drops the event unless its init has run.
        TDUtil.getInstance().event(msg);
    }

    @JavascriptInterface
    public void tongjiBeginLevel(String msg) {
        Log.d(TAG, "onBegin" + msg);
        TDUtil.getInstance().onLevelBegin(msg);
    }

    @JavascriptInterface
    public void tongjiCompletedLevel(String msg) {
        Log.d(TAG, "onCompleted" + msg);
        TDUtil.getInstance().onLevelComplete(msg);
    }

    @JavascriptInterface
    public void tongjiFailedLevel(String msg, String info) {
        Log.d(TAG, "onFailed" + msg + "cause" + info);
        TDUtil.getInstance().onLevelFailed(msg, info);
    }

    @JavascriptInterface
    public void tongjiFailedLevel(String msg) {
        TDUtil.getInstance().onLevelFailed(msg, "");
    }

}
