/*
 * Checks the coupon pop-up, a PayMoreDialog, that appears over the Midas pay screen after an
 * unpaid recharge. The helper serves a push-message file whose data_v2 holds one coupon entry,
 * then logs in and recharges. It waits until two PayMoreDialogs have been shown, one per pull with
 * scene afterpayFailed, and asserts that only the latest is still showing. The tests cover taking
 * the coupon and then paying, closing the pop-up and recording it as read, the default threshold,
 * and the auto-close countdown.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.midas.proxyactivity.APMidasPayProxyActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PayWindowManagerTest {
    /**
     * The pay proxy activity, kept so tests can check whether the pop-up's flow finished it.
     */
    private Activity midas;

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * An unpaid recharge whose after-pay push messages (the first pull and its one retry) carry a coupon;
     * returns the pop-up showing over the Midas pay screen.
     */
    private Dialog unpaidRechargeWithCoupon(String couponExtra) throws Exception {
        File data = serverData();
        // couponExtra is spliced in just before the coupon object's closing brace, so a non-empty
        // value must begin with a comma, as in ",\"is_auto_close\":1"; an empty string adds
        // nothing.
        write(data, "ysdk/msg/msg_push.json", "{\"ret\":0,\"msg\":\"ok\",\"data\":[],\"data_v2\":[{\"bussiness_id\":10,"
                + "\"popup_window_type\":1,\"message_id\":\"coupon-1\",\"popup_conf_id\":7,\"title\":\"充值先领券\","
                + "\"coupon_value\":\"2\",\"coupon_threshold\":\"10\"" + couponExtra + "}]}");
        Activity activity = startSdk(data);
        loginWithQq(activity);
        YSDKApi.recharge("1", "60", false, null, "ysdkExt", new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
            }
        });
        Intent payScreen = shadowOf(activity).getNextStartedActivity();
        midas = Robolectric.buildActivity(APMidasPayProxyActivity.class, payScreen).setup().get();
        // Two pop-ups are expected because the first pull and its one retry each open one; the
        // server must have seen exactly two afterpayFailed requests.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayMoreDialog).count() >= 2);
        assertEquals(2, StandIn.received().stream().filter(r -> "afterpayFailed".equals(r.param("scene"))).count());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp instanceof PayMoreDialog);
        assertTrue(popUp.isShowing());
        // Every earlier PayMoreDialog must have been closed, so only one coupon pop-up is visible
        // at a time.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == popUp || !(shown instanceof PayMoreDialog) || !shown.isShowing());
        }
        return popUp;
    }

    private static Button button(Dialog dialog) {
        // Looks the button up by its resource name through ResourceIds, not by an R constant.
        return dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_button"));
    }

    @Test
    public void couponPopUpTakesTheCouponThenGoesToPay() throws Exception {
        Dialog popUp = unpaidRechargeWithCoupon("");
        TextView title = popUp.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_title"));
        assertEquals("充值先领券", title.getText().toString());
        assertEquals("立即领取", button(popUp).getText().toString());

        button(popUp).performClick();
        // Taking the coupon changes the button's label; the request that carries the served
        // popup_conf_id 7 is checked next.
        waitFor(() -> "去购买".contentEquals(button(popUp).getText()));
        assertTrue(StandIn.received().stream().anyMatch(r -> "7".equals(r.param("popup_conf_id"))));

        Thread.sleep(2100); // the button ignores a second tap within two seconds
        button(popUp).performClick();
        idle();
        assertFalse(popUp.isShowing());
        // The second tap, made after the two-second guard, closes the pop-up and finishes the pay
        // activity.
        assertTrue(midas.isFinishing());
    }

    @Test
    public void closedPopUpIsReadBesideTheEarlierOnesAndAThresholdDefaultsTo10() throws Exception {
        Dialog popUp = unpaidRechargeWithCoupon("");
        // Seeds the read-message set with one id before closing; afterwards it must hold
        // "earlier," plus exactly one more id, so closing appends to the set rather than replacing
        // it.
        SpStore.putString("message_id_set_key", "earlier,");
        popUp.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_close")).performClick();
        String read = SpStore.getString("message_id_set_key", "");
        assertTrue(read, read.startsWith("earlier,") && read.split(",").length == 2);
        // An entry with no coupon_threshold gets the default of 10 in its threshold text.
        assertEquals("满10元可用", CouponItem.parse(new JSONObject("{\"popup_window_type\":1}")).getThresholdText());
    }

    @Test
    public void couponPopUpClosesItselfWhenItsCountdownEnds() throws Exception {
        // With is_auto_close 1 and auto_close_expire_time 5, the pop-up closes by itself; unlike a
        // pay tap, this leaves the pay activity running.
        Dialog popUp = unpaidRechargeWithCoupon(",\"is_auto_close\":1,\"auto_close_expire_time\":5");
        waitFor(() -> !popUp.isShowing());
        assertFalse(midas.isFinishing());
    }
}
