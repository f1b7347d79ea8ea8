/*
 * Drives YSDKApi.recharge through the Midas pay proxy activity and checks the PayRet the game's
 * listener receives. MidasTestSwitch decides whether the pay screen reports a payment. It is reset
 * both before and after each test so one test's choice cannot leak into the next. Without a login,
 * no pay screen starts and the listener is answered with flag 3100.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.midas.api.MidasTestSwitch;
import com.tencent.midas.proxyactivity.APMidasPayProxyActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    private Activity activity;
    private PayRet result;
    /**
     * Keeps only the latest PayRet, overwriting any earlier one; recharge asserts it is set once
     * the pay screen has run.
     */
    private final PayListener listener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
            result = ret;
        }
    };

    @Before
    public void setUp() throws Exception {
        MidasTestSwitch.setPaid(false);
        activity = startSdk(serverData());
    }

    @After
    public void tearDown() {
        MidasTestSwitch.setPaid(false);
        StandIn.stop();
    }

    /** The game's recharge call, answered by the Midas stand-in's pay screen. */
    private void recharge() {
        YSDKApi.recharge("1", "60", false, null, "ysdkExt", listener);
        // Robolectric only records the started intent, so the helper checks it targets the pay
        // proxy and then builds that activity from it itself.
        Intent payScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(APMidasPayProxyActivity.class.getName(), payScreen.getComponent().getClassName());
        Robolectric.buildActivity(APMidasPayProxyActivity.class, payScreen).setup();
        // Lets posted work run so the listener's answer has arrived before result is checked.
        idle();
        assertNotNull(result);
    }

    @Test
    public void unpaidRechargeTellsTheGameItWasNotPaid() {
        loginWithQq(activity);
        recharge();
        // An unpaid recharge is reported as a cancel: ret 1, flag 4001, pay state PAYCANCEL.
        assertEquals(1, result.ret);
        assertEquals(4001, result.flag);
        assertEquals(PayRet.PAYSTATE_PAYCANCEL, result.payState);
    }

    @Test
    public void paidRechargeTellsTheGameItSucceeded() {
        MidasTestSwitch.setPaid(true);
        loginWithQq(activity);
        recharge();
        assertEquals(0, result.ret);
        assertEquals(PayRet.PAYSTATE_PAYSUCC, result.payState);
    }

    @Test
    public void rechargeWithoutLoginAnswers3100() {
        YSDKApi.recharge("1", "60", false, null, "ysdkExt", listener);
        // No pay screen is started, and the result is already set without any idle.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, result.ret);
        assertEquals(3100, result.flag);
    }
}
