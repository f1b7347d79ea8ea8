/*
 * Checks how the H5 recharge dialog ends. Success and close messages from the page arrive as local
 * broadcasts carrying a type and a query, and each must reach the PayListener and dismiss the
 * dialog. A page that never loads must fail after five seconds of main-looper time. The same
 * five-second timer must not overwrite a success that came earlier.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class H5PayDialogTest {
    private PayRet result;
    private H5PayDialog dialog;

    @Before
    public void setUp() throws Exception {
        Activity activity = startSdk(serverData());
        loginWithQq(activity);
        // The listener keeps the last PayRet it receives, so a null result means nothing has been
        // reported yet.
        dialog = H5PayDialog.createRechargeDialog(activity, "1", "60", new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                result = ret;
            }
        });
        dialog.show();
        // Runs the main-looper work the dialog posted on show, so each test starts with the dialog
        // open.
        idle();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Stands in for the page's script bridge: a local broadcast whose extras are the message type
     * and its query string, delivered by running the main looper.
     */
    private void pageSays(String type, String query) {
        Intent intent = new Intent("com.tencent.ysdk.YSDK_H5_PAY_ACTION_RECEIVER");
        intent.putExtra("YSDK_H5_PAY_JSB_TYPE", type);
        intent.putExtra("YSDK_H5_PAY_JSB_DATA", query);
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).sendBroadcast(intent);
        idle();
    }

    @Test
    public void paySuccessBroadcastReachesTheListener() {
        pageSays("com.tencent.ysdk.YSDK_H5_PAY_SUCC_TYPE", "ret=0");
        assertEquals(0, result.ret);
        assertEquals(PayRet.PAYSTATE_PAYSUCC, result.payState);
        assertFalse(dialog.isShowing());
        // Runs past the five-second load timeout and confirms the timeout does not replace the
        // success result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, result.ret);
    }

    @Test
    public void pageThatNeverLoadsFailsAfterFiveSeconds() {
        // At four seconds the timer has not fired. Two more seconds, six in all, take it past five
        // seconds, and the failure with ret 1 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, result.ret);
        assertEquals("pay h5 load fail", result.msg);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closedPageIsACancel() {
        // A status message with ret=1002 is reported as a cancel.
        pageSays("com.tencent.ysdk.YSDK_H5_PAY_STATUS_TYPE", "ret=1002");
        assertEquals(PayRet.PAYSTATE_PAYCANCEL, result.payState);
        assertTrue(!dialog.isShowing());
    }
}
