/*
 * Exercises the phone-number login dialog. setUp starts a Phone login with UI, ticks the privacy
 * box on the login dialog, clicks the phone option by its label, and expects the newest dialog to
 * be a SendPhoneSmsDialog. One test checks the error tip for empty and malformed numbers. The
 * other sends a valid number and waits for the captcha step, then answers it with a local
 * broadcast. It expects a Phone login with the number as open_id, a non-empty token, the dialog
 * closed and the ticket sent to the server.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SendPhoneSmsDialogTest {
    private Activity activity;
    private LoginPayTestSupport.Callback callback;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        activity = startSdk(serverData());
        callback = new LoginPayTestSupport.Callback();
        YSDKApi.loginWithUi(config(ePlatform.Phone), activity, callback);
        idle();
        // The latest dialog here is the login chooser; after the click below, the phone dialog
        // becomes the latest one.
        Dialog login = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) login.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_check_privacy"))).setChecked(true);
        clickText(login.getWindow().getDecorView(), "手机号码登录");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendPhoneSmsDialog);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private View view(String name) {
        // Finds a view in the phone dialog by its resource name.
        return dialog.findViewById(ResourceIds.getIdId(name));
    }

    @Test
    public void emptyOrMalformedNumberShowsTheErrorTip() {
        View tip = view("com_tencent_ysdk_phone_num_err_tips");
        // The tip starts invisible, and tapping send with an empty box shows it.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        view("com_tencent_ysdk_send_sms_code").performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());

        ((EditText) view("com_tencent_ysdk_phone_input_box")).setText("138");
        // Editing the box hides the tip again, even though "138" is incomplete.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        ((EditText) view("com_tencent_ysdk_phone_input_box")).setText("12345678901");
        // "12345678901" has 11 digits but is still rejected: the tip shows again and no new dialog
        // opens, so the latest dialog is still this one.
        view("com_tencent_ysdk_send_sms_code").performClick();
        idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void phoneLoginRunsThroughCaptchaAndSms() {
        ((EditText) view("com_tencent_ysdk_phone_input_box")).setText("13800138000");
        view("com_tencent_ysdk_send_sms_code").performClick();
        idle();
        // A valid number opens another dialog, the captcha step; the wait ends as soon as the
        // latest dialog is no longer the phone dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);

        Intent result = new Intent("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_ACTION_RECEIVER");
        result.putExtra("YSDK_CAPTCHA_JSB_TYPE", "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_RESULT_TYPE");
        result.putExtra("YSDK_CAPTCHA_JSB_DATA", "ret=0&ticket=T1");
        // The captcha result is delivered on the app's LocalBroadcastManager with the action, type
        // and data the SDK listens for; "ret=0&ticket=T1" reports a passed check carrying ticket
        // T1.
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).sendBroadcast(result);
        // The test does nothing further, so from this point the login completes on its own.
        waitFor(() -> callback.success != null);

        assertEquals(ePlatform.Phone.val(), callback.success.platform);
        assertEquals("13800138000", callback.success.open_id);
        assertFalse(callback.success.getAccessToken().isEmpty());
        assertFalse(dialog.isShowing());
        // The captcha ticket from the broadcast is forwarded in a request to the server.
        assertTrue(StandIn.received().stream().anyMatch(r -> "T1".equals(r.param("ticket"))));
    }
}
