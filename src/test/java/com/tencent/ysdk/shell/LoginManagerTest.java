package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Tencent.ANSWER = Tencent.ANSWER_SUCCESS;
        WXAPIFactory.ANSWER = BaseResp.ErrCode.ERR_OK;
        activity = startSdk(serverData());
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Opens the login UI with QQ and WeChat offered and asserts that it is a YsdkLoginDialog that
     * is showing. It ticks the privacy checkbox before the caller clicks any login button.
     */
    private Dialog showLoginScreen(LoginPayTestSupport.Callback callback) {
        YSDKApi.loginWithUi(config(ePlatform.QQ, ePlatform.WX), activity, callback);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YsdkLoginDialog);
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_check_privacy"))).setChecked(true);
        return dialog;
    }

    @Test
    public void qqLoginOnTheLoginScreenGivesTheGameItsRecord() {
        LoginPayTestSupport.Callback callback = new LoginPayTestSupport.Callback();
        Dialog dialog = showLoginScreen(callback);
        // Clicks by the visible label; clickText climbs to the nearest parent that has a click
        // listener.
        clickText(dialog.getWindow().getDecorView(), "QQ登录");
        answerQq(activity);
        waitFor(() -> callback.success != null);

        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(0, record.flag);
        assertEquals(ePlatform.QQ.val(), record.platform);
        assertFalse(record.open_id.isEmpty());
        // "pf_1" comes from the pf_${platform} template in serverData's login.json.
        assertEquals("pf_1", record.pf);
        assertFalse(record.getPayToken().isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(StandIn.received().stream().anyMatch(r -> r.path.equals("/auth/login") && record.open_id.equals(r.param("openid"))));
    }

    @Test
    public void cancelledQqLoginKeepsTheLoginScreen() {
        Tencent.ANSWER = Tencent.ANSWER_CANCEL;
        LoginPayTestSupport.Callback callback = new LoginPayTestSupport.Callback();
        Dialog dialog = showLoginScreen(callback);
        clickText(dialog.getWindow().getDecorView(), "QQ登录");
        answerQq(activity);
        idle();
        // The cancel is reported as a failure, while the login screen stays open for another try.
        assertNotNull(callback.fail);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void weChatCallbackThroughTheEntryActivityLogsIn() throws Exception {
        LoginPayTestSupport.Callback callback = new LoginPayTestSupport.Callback();
        Dialog dialog = showLoginScreen(callback);
        clickText(dialog.getWindow().getDecorView(), "微信登录");
        // The WeChat click starts an activity; its component names the entry class, which is then
        // built with that intent to deliver the callback.
        Intent wxCallback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> entry = Class.forName(wxCallback.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(entry, wxCallback).create();
        waitFor(() -> callback.success != null);

        assertEquals(ePlatform.WX.val(), callback.success.platform);
        assertTrue(callback.success.open_id.startsWith("WX"));
        // The AT prefix is the literal at the start of the access_token template in serverData's
        // login.json.
        assertTrue(callback.success.getAccessToken().startsWith("AT"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutClearsTheRecordAndSwitchUserTakesTheWakeUpAccount() {
        UserLoginRet record = loginWithQq(activity);
        // With no wake-up account pending, switching is refused.
        assertFalse(YSDKApi.switchUser(true));

        Intent wakeup = new Intent();
        wakeup.putExtra("platform", "wx");
        wakeup.putExtra("openid", "other-user");
        wakeup.putExtra("atoken", "wx-token");
        // A wake-up intent naming another WeChat account makes switchUser accept, and the login
        // then moves to that openid on WeChat.
        YSDKCore.getInstance().handleIntent(wakeup);
        assertTrue(YSDKApi.switchUser(true));
        waitFor(() -> "other-user".equals(LoginManager.getInstance().getLoginRet().open_id));
        assertEquals(ePlatform.WX.val(), LoginManager.getInstance().getLoginRet().platform);

        YSDKApi.logout();
        UserLoginRet after = new UserLoginRet();
        YSDKApi.getLoginRecord(after);
        // After logout the record reads back with ret 1 and empty pf and openid.
        assertEquals(1, after.ret);
        assertEquals("", after.pf);
        assertEquals("", after.open_id);
        // The record read before logout is a separate object and keeps its openid.
        assertFalse(record.open_id.isEmpty());
    }

    @Test
    public void copyIntoAnOlderRecordTakesTheNewTokensAndNickname() {
        UserLoginRet older = new UserLoginRet();
        older.platform = ePlatform.QQ.val();
        older.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_ACCESS, "AT_OLD", 0));
        UserLoginRet newer = new UserLoginRet();
        newer.platform = ePlatform.QQ.val();
        newer.nick_name = "nick";
        newer.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_ACCESS, "AT_NEW", 0));
        // Both records are QQ logins; copy gives the older one the newer access token and
        // nickname.
        older.copy(newer);
        assertEquals("AT_NEW", older.getAccessToken());
        assertEquals("nick", older.nick_name);
    }

    @Test
    public void twoQuickLoadingCallsShowOneLoadingDialog() throws Exception {
        // Two back-to-back show calls come from a thread other than the main one; after the main
        // looper runs, only one CommonLoadingDialog may have been shown.
        Thread caller = new Thread(() -> {
            LoadingManager.getInstance().show(null);
            LoadingManager.getInstance().show(null);
        });
        caller.start();
        caller.join();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonLoadingDialog).count());
        // Hides the dialog so it does not stay open after the test.
        LoadingManager.getInstance().hide();
    }
}
