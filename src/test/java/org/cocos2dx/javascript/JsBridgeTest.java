/*
 * Robolectric tests that call JsBridge methods directly on the instance registered with the
 * WebView once the index has loaded. SDK and analytics calls are checked through
 * TestSupport.logged tags, and scripts sent to the page through TestSupport.evaluated, which
 * collects them in order. Pointing the config at a refused address makes startup go straight to
 * the index.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elvilia.apkupdate.ApkUpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import stubs.OrderServer;
import stubs.ResServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * The script the game receives for every failed payment.
     */
    private static final String FAILED = "GameD.androidSend.buyFaild();";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private AppActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        ApkUpdateManager.VERSION_CONFIG_URL = TestSupport.refusedUrl() + "/config.json";
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.waitForIndex(activity);
        bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("JsBridge");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void videoAdRewardsAndFailureTellsTheGame() throws Exception {
        start();
        bridge.videoAD();
        assertEquals(Collections.singletonList("showReward"), TestSupport.logged("Ad4399SDK"));
        assertEquals(Collections.singletonList("window.HeJiAd.videoSuccess();"), TestSupport.evaluated());
        new RewardListener(new ShowRewardTask(bridge)).videoFailed();
        assertEquals("window.HeJiAd.videoFailed();", TestSupport.evaluated().get(1));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAdsReachTheAdService() throws Exception {
        start();
        bridge.showFullScreenAd();
        assertEquals(Collections.singletonList("window.fullScreenEnd();"), TestSupport.evaluated());
        bridge.showAD();
        bridge.showBanner();
        bridge.closeBanner();
        assertEquals(Arrays.asList("showFullScreen", "showInterAd", "showBanner", "closeBanner"), TestSupport.logged("Ad4399SDK"));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void payCreatesAnOrderOnTheOrderServer() throws Exception {
        server = OrderServer.start(0);
        Constant.CREATE_ORDER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/createOrder";
        start();
        bridge.pay(8);
        assertEquals(1, TestSupport.evaluated().size());
        assertTrue(TestSupport.evaluated().get(0).matches("GameD\\.androidSend\\.GetDingDan\\('[0-9a-f-]{36}'\\);"));
        bridge.paySuccess();
        assertEquals("GameD.androidSend.buySuccess();", TestSupport.evaluated().get(1));
    }

    /**
     * Serves answer as the /order response, then requires pay to send exactly one script and
     * returns that script.
     */
    private String payWithAnswer(int id, String answer) throws Exception {
        TestSupport.write(new File(folder.getRoot(), "order"), answer.getBytes("UTF-8"));
        int before = TestSupport.evaluated().size();
        bridge.pay(id);
        assertEquals(before + 1, TestSupport.evaluated().size());
        return TestSupport.evaluated().get(before);
    }

    @Test
    public void payFailsOnBadIdsAndAnswersAndKeepsTheOrderIdQuoted() throws Exception {
        server = ResServer.start(folder.getRoot(), 0);
        Constant.CREATE_ORDER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
        start();
        String good = "{\"code\":1,\"data\":{\"cp_order_id\":\"a'b\",\"pid\":\"1008\",\"unitprice\":10}}";
        assertEquals(FAILED, payWithAnswer(0, good));
        assertEquals(FAILED, payWithAnswer(13, good));
        assertEquals("GameD.androidSend.GetDingDan('a\\'b');", payWithAnswer(8, good));
        assertEquals(FAILED, payWithAnswer(8, good.replace("\"code\":1", "\"code\":0")));
        assertEquals(FAILED, payWithAnswer(8, good.replace(",\"unitprice\":10", "")));
        server.stop(0);
        server = null;
        assertEquals(FAILED, payWithAnswer(8, good));
    }

    @Test
    public void statisticsReachTheAnalyticsOnlyAfterInit() throws Exception {
        TDUtil.getInstance().event("early");
        TDUtil.getInstance().onLevelBegin("early");
        assertTrue(TestSupport.logged("TalkingDataGA").isEmpty());
        start();
        bridge.tongji("login");
        bridge.tongjiBeginLevel("1");
        bridge.tongjiCompletedLevel("1");
        bridge.tongjiFailedLevel("2", "timeout");
        bridge.tongjiFailedLevel("3");
        String[] expected = {"init appId=", "event login ", "mission begin 1 ", "mission completed 1 ",
                "mission failed 2 cause=timeout ", "mission failed 3 cause= "};
        assertEquals(expected.length, TestSupport.logged("TalkingDataGA").size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(TestSupport.logged("TalkingDataGA").get(i).startsWith(expected[i]));
        }
        assertTrue(TestSupport.logged("TalkingDataGA").get(1).contains("/ANONYMOUS/1.0"));
    }
}
