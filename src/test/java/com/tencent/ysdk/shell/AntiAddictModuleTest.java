package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.AppLifecycle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** Anti-addiction as the server stand-in instructs it: login rules, play time, time limits, reports. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {
    private File data;
    private Activity activity;
    /**
     * Collects the two limit callbacks; passed to every direct checkLoginReply call.
     */
    private final GameCallback game = new GameCallback();

    @Before
    public void setUp() throws Exception {
        data = LoginPayTestSupport.serverData();
        // the report window of the active-duration task: open from 1970 to 2033
        LoginPayTestSupport.write(data, "ysdk/conf/get_login_conf.json", "{\"ret\":0,\"game_active_duration_report_conf\":"
                + "{\"report_switch\":1,\"report_start_timestamp\":0,\"report_end_timestamp\":2000000000,"
                + "\"min_report_interval\":1,\"max_report_interval\":5,\"report_interval_step\":2}}");
        // The remainTime of 3600 is what the play-time test later reads back from
        // getRemainingTime.
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/report_duration.json", "{\"ret\":0,\"remainTime\":3600}");
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/report_execute.json", "{\"ret\":0}");
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/report_active_duration.json", "{\"ret\":0}");
        // Nulls the static instance fields of the three classes, and resets the foreground and
        // game flags, so state from an earlier test does not carry over.
        for (Class<?> type : new Class<?>[]{ModuleManager.class, AntiAddictionManager.class, DurationTracker.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(AppLifecycle.class, "isForeground", true);
        setStatic(AntiAddictModule.class, "gameStarted", false);
        setStatic(AntiAddictModule.class, "gameInBackground", false);
        activity = LoginPayTestSupport.startSdk(data);
        // The SDK's start-up requests are answered before the recorded list is cleared.
        LoginPayTestSupport.waitFor(() -> ServerConfigManager.getInstance().getLoginInfo() != null);
        // After this clear, received() sees only the requests each test itself causes.
        StandIn.clear();
    }

    @After
    public void tearDown() {
        StandIn.clear();
    }

    /**
     * setAccessible lets this set private static fields; passing null as the target is what makes
     * it static-only.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The login reply of the YSDK server names the user; the module starts counting play time. */
    private void login() {
        // Hands the login manager a successful QQ result for OPENID_A with access token AT_A, then
        // idles so the work it posts runs before the test goes on.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = ePlatform.QQ.val();
        ret.open_id = "OPENID_A";
        // The expiry is in seconds: the current epoch second plus 7200, two hours ahead.
        ret.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_ACCESS, "AT_A", System.currentTimeMillis() / 1000 + 7200));
        LoginManager.getInstance().notifyLoginResult(ret);
        LoginPayTestSupport.idle();
    }

    /**
     * Example: reply("{\"type\":2}", null, false) gives
     * {"instructions":{"ret":0,"traceId":"TRACE1","instructions":[{"type":2}]},"is_gcloud":0},
     * with no control_info key.
     */
    private static JSONObject reply(String instructions, String controlInfo, boolean gcloud) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("instructions", new JSONObject("{\"ret\":0,\"traceId\":\"TRACE1\",\"instructions\":[" + instructions + "]}"));
        if (controlInfo != null) {
            reply.put("control_info", new JSONObject(controlInfo));
        }
        reply.put("is_gcloud", gcloud ? 1 : 0);
        return reply;
    }

    private static List<StandIn.Received> received(String path) {
        List<StandIn.Received> list = new ArrayList<StandIn.Received>();
        for (StandIn.Received r : StandIn.received()) {
            if (r.path.endsWith(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The address loaded in the web window on top (WebLauncher's dialog). */
    private static String shownUrl() {
        // Fails at once if the newest dialog is not showing, then searches its decor view for the
        // web view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(findWeb(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first: returns the first WebView found, or null when the tree holds none.
     */
    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWeb(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void realNameInstructionInTheLoginReplyOpensRealNameWindowAndReportsTheExecutedRule() throws Exception {
        // The login reply carries a type 3 instruction for rule smrz1 with a real-name address;
        // the test expects that address in a non-cancelable web window and one report_execute
        // request naming TRACE1, smrz1 and the user's openid.
        LoginPayTestSupport.write(data, "ysdk/auth/login.json", "{\"ret\":0,\"msg\":\"ok\",\"openid\":\"${openid}\","
                + "\"access_token\":\"AT${token}\",\"pf\":\"pf_${platform}\",\"expires_in\":7200,"
                + "\"instructions\":{\"ret\":0,\"traceId\":\"TRACE1\",\"instructions\":[{\"type\":3,"
                + "\"ruleFamily\":\"xg_smrz\",\"ruleName\":\"smrz1\",\"url\":\"https://realname.example/register\"}]}}");
        UserLoginRet user = LoginPayTestSupport.loginWithQq(activity);
        // The report is awaited first; by then the window is expected to be up.
        LoginPayTestSupport.waitFor(() -> !received("/antiaddiction/report_execute").isEmpty());
        assertEquals("https://realname.example/register", shownUrl());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        StandIn.Received report = received("/antiaddiction/report_execute").get(0);
        assertEquals("TRACE1", report.param("trace_id"));
        assertEquals("smrz1", report.param("rule_name"));
        assertEquals(user.open_id, report.param("openid"));
    }

    @Test
    public void visitorInstructionOpensVisitorWindow() throws Exception {
        // control_info code 1 with a visitorUrl and is_gcloud set: the visitor address is expected
        // in the web window and the manager to report itself in the background.
        AntiAddictionManager.getInstance().checkLoginReply(reply("{\"ruleFamily\":\"xg_smrz\"}",
                "{\"code\":1,\"subCode\":0,\"visitorUrl\":\"https://visitor.example/window\"}", true), null, game);
        LoginPayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("https://visitor.example/window", shownUrl());
        assertTrue(AntiAddictionManager.getInstance().isInBackground());
    }

    @Test
    public void loginLimitShowsNoticeTellsGameAndLogsOut() throws Exception {
        login();
        // A type 2 instruction with rule family xg_work_noplay is expected to reach the game's
        // loginLimit callback and show a non-cancelable AlertDialog.
        AntiAddictionManager.getInstance().checkLoginReply(reply("{\"type\":2,\"ruleFamily\":\"xg_work_noplay\","
                + "\"title\":\"健康游戏提示\",\"msg\":\"未成年人当前时段不能游戏\"}", null, false), null, game);
        LoginPayTestSupport.waitFor(() -> game.loginLimit != null);
        assertEquals("xg_work_noplay", game.loginLimit.ruleFamily);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginPayTestSupport.idle();
        // Confirming the notice is expected to leave the login result's flag at 3105.
        assertEquals(3105, LoginManager.getInstance().getLoginRet().flag);
        // the closed notice lets the next one show
        AntiAddictionManager.getInstance().checkLoginReply(reply("{\"type\":1,\"ruleFamily\":\"xg_tip\","
                + "\"title\":\"健康游戏提示\",\"msg\":\"请合理安排游戏时间\"}", null, false), null, game);
        // A different dialog object shows the type 1 notice was allowed to open after the first
        // was closed.
        LoginPayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playTimeIsReportedAtStartBackgroundAndResume() throws Exception {
        // An empty reply passes the login check with no instruction before login starts the
        // counting.
        AntiAddictionManager.getInstance().checkLoginReply(new JSONObject(), null, game);
        login();
        // Expected sequence: action 11 when counting starts, action 13 with duration of at least 1
        // on pause, then action 11 again on onLogin.
        LoginPayTestSupport.waitFor(() -> received("/antiaddiction/report_duration").size() == 1);
        // 1100 ms of real time, so the duration sent at pause is at least 1.
        Thread.sleep(1100);
        AntiAddictionManager.getInstance().onPause();
        LoginPayTestSupport.waitFor(() -> received("/antiaddiction/report_duration").size() == 2);
        AntiAddictionManager.getInstance().onLogin();
        LoginPayTestSupport.waitFor(() -> received("/antiaddiction/report_duration").size() == 3);
        List<StandIn.Received> reports = received("/antiaddiction/report_duration");
        assertEquals("11", reports.get(0).param("action"));
        assertEquals("13", reports.get(1).param("action"));
        assertTrue(Integer.parseInt(reports.get(1).param("duration")) >= 1);
        assertEquals("11", reports.get(2).param("action"));
        assertEquals("OPENID_A", reports.get(2).param("openid"));
        assertEquals(3600, AntiAddictionManager.getInstance().getRemainingTime());
    }

    @Test
    public void timeLimitFromServerShowsNoticeAndTellsGame() throws Exception {
        // remainTime 0 with a type 2 instruction traced TRACE2; the game's timeLimit callback is
        // expected to carry that trace id.
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/report_duration.json", "{\"ret\":0,\"remainTime\":0,"
                + "\"traceId\":\"TRACE2\",\"instructions\":[{\"type\":2,\"ruleFamily\":\"xg_alltime_noplaytime\","
                + "\"title\":\"健康游戏提示\",\"msg\":\"今日游戏时间已用完\"}]}");
        AntiAddictionManager.getInstance().checkLoginReply(new JSONObject(), null, game);
        login();
        LoginPayTestSupport.waitFor(() -> game.timeLimit != null);
        assertEquals("TRACE2", game.timeLimit.getTraceId());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void activeDurationIsReportedAndRetriedOnFailure() throws Exception {
        // ret 1 makes every active-duration report fail, so the retry can be observed.
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/report_active_duration.json", "{\"ret\":1,\"msg\":\"busy\"}");
        AntiAddictionManager.getInstance().checkLoginReply(new JSONObject(), null, game);
        login();
        Thread.sleep(1100);
        // Stopping the game after over a second of play sends the first active-duration report.
        AntiAddictionManager.getInstance().onGameStop();
        LoginPayTestSupport.waitFor(() -> received("/antiaddiction/report_active_duration").size() == 1);
        Thread.sleep(500);
        // the failed report is sent again 5 seconds later
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds of looper time, before the retry is due: still only one request.
        assertEquals(1, received("/antiaddiction/report_active_duration").size());
        // Two more seconds, six in all, pass the retry point.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginPayTestSupport.waitFor(() -> received("/antiaddiction/report_active_duration").size() == 2);
        List<StandIn.Received> reports = received("/antiaddiction/report_active_duration");
        // The retry carries the same request_id as the failed first request.
        assertEquals(reports.get(0).param("request_id"), reports.get(1).param("request_id"));
        assertTrue(Integer.parseInt(reports.get(0).param("duration")) >= 1);
        // The token is the access token login() supplied.
        assertEquals("AT_A", reports.get(0).param("token"));
    }

    @Test
    public void certificationQueryAndWindowCloseReachTheGame() throws Exception {
        LoginPayTestSupport.write(data, "ysdk/antiaddiction/query_certification.json",
                "{\"ret\":0,\"isRealName\":1,\"adultType\":0}");
        login();
        final CertificationRect[] result = new CertificationRect[1];
        AntiAddictionManager.getInstance().setQueryCertificationCallback(r -> result[0] = r);
        LoginPayTestSupport.waitFor(() -> result[0] != null);
        assertEquals(1, result[0].isRealName());
        assertEquals(0, result[0].getAdultType());
        assertEquals("OPENID_A", received("/antiaddiction/query_certification").get(0).param("openid"));
        final boolean[] closed = new boolean[1];
        AntiAddictionManager.getInstance().addRegisterWindowCloseListener(() -> closed[0] = true);
        // Calling onRegisterWindowClose directly runs the added listener once the main looper
        // idles.
        AntiAddictionManager.getInstance().onRegisterWindowClose();
        LoginPayTestSupport.idle();
        assertTrue(closed[0]);
    }

    /**
     * Keeps the last argument of each limit callback; null until called, which is what the tests
     * poll on.
     */
    static class GameCallback extends LoginPayTestSupport.Callback {
        AntiAddictRet loginLimit;
        AntiAddictRet timeLimit;

        @Override
        public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
            loginLimit = ret;
        }

        @Override
        public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
            timeLimit = ret;
        }
    }
}
