/*
 * Tests the game side through EgretNativeAndroid: deliver sends a message as if it came from the
 * game, and SENT collects what the app sends back, which tests poll with waitFor. Each test first
 * starts StartActivity and sends initgame. A login result set directly on LoginManager then
 * answers sdkLogin, and StandIn records the server requests that follow. Before each test, game
 * state and consent are reset and received requests cleared; after the class, forgetYsdk runs.
 */
package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.LoginManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The game (through the engine stand-in) asks for login, enters the game and pays; what it gets back. */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start(GameTestSupport.newServerData());
    }

    @AfterClass
    public static void forgetYsdk() throws Exception {
        GameTestSupport.forgetYsdk();
    }

    @Before
    public void reset() throws Exception {
        GameTestSupport.resetGame();
        GameTestSupport.agreed();
        StandIn.clear();
    }

    private static StartActivity startGame() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // startGame returns only after checkAllLoaded: 0&0 has been sent back, so later messages
        // reach a game that has finished loading.
        EgretNativeAndroid.deliver("initgame", "");
        waitFor(() -> EgretNativeAndroid.SENT.contains("checkAllLoaded: 0&0"));
        return activity;
    }

    /** A QQ login that an earlier start left with YSDK (its auto login takes it up). */
    static void loggedInWithQq() {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.QQ.val();
        ret.open_id = "QQ0001";
        ret.nick_name = "nick";
        ret.pf = "desktop_m_qq-10000144-android-2002-";
        ret.pf_key = "pfkey1";
        // Both an access token and a pay token are added; the pay reply later reads openid and
        // pfkey from this same result.
        ret.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_ACCESS, "at1", 0));
        ret.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_PAY, "pt1", 0));
        LoginManager.getInstance().setLoginRet(ret);
    }

    @Test
    public void gameAsksForLoginAndEntersWithItsMemberId() {
        startGame();
        // The login result is set after startGame but before sdkLogin is delivered, so sdkLogin
        // finds it already in place.
        loggedInWithQq();
        EgretNativeAndroid.deliver("sdkLogin", "");
        waitFor(() -> EgretNativeAndroid.SENT.stream().anyMatch(s -> s.startsWith("ts_initgame: ")));

        StandIn.Received login = StandIn.received().stream()
                .filter(r -> r.path.endsWith("/App/loginAndRegisterOfAndroid")).findFirst().get();
        // The server login call carries this openid and appType 10; the game then gets ts_initgame
        // with 100001 followed by $null.
        assertEquals("QQ0001", login.param("openid"));
        assertEquals("10", login.param("appType"));
        assertTrue(EgretNativeAndroid.SENT.contains("ts_initgame: 100001$null"));
        // loginTypeCallBack joins the platform value and the nickname with a pipe.
        assertTrue(EgretNativeAndroid.SENT.contains("loginTypeCallBack: " + ePlatform.QQ.val() + "|nick"));
    }

    @Test
    public void gamePaysFromItsBalanceAndGetsThePayInfo() throws Exception {
        StartActivity activity = startGame();
        loggedInWithQq();
        EgretNativeAndroid.deliver("sdkLogin", "");
        waitFor(() -> EgretNativeAndroid.SENT.stream().anyMatch(s -> s.startsWith("ts_initgame: ")));
        // A price of 6 against a balance of 10. The reply is read straight after deliver, with no
        // waitFor, so payCallBack must already be in SENT when deliver returns.
        EgretNativeAndroid.deliver("payProducts", "{\"id\":\"p1\",\"price\":\"6\",\"balance\":\"10\"}");
        String reply = EgretNativeAndroid.SENT.stream().filter(s -> s.startsWith("payCallBack: ")).findFirst().get();
        JSONObject pay = new JSONObject(reply.substring("payCallBack: ".length()));
        // The reply repeats the login's openid and pf_key plus the product id, and the screen
        // stays open after paying.
        assertEquals(1, pay.getInt("accountSource"));
        assertEquals("QQ0001", pay.getString("openid"));
        assertEquals("pfkey1", pay.getString("pfkey"));
        assertEquals("p1", pay.getString("id"));
        assertEquals("midas", pay.getString("type"));
        assertFalse(activity.isFinishing());
    }
}
