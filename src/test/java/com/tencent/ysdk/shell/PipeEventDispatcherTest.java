/*
 * Checks that an event sent through the pipe service can start a QQ login. The test begins a QQ
 * login with UI and lets it settle, then creates PipeService in-process and sends event 402
 * through its IPipeInterface. It passes when the game's activity has started QQ's AssistActivity
 * for a result.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginPayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.common.AssistActivity;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.sandbox.pipe.PipeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PipeEventDispatcherTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void qqLoginEventFromYybStartsQqLogin() throws Exception {
        Activity activity = startSdk(serverData());
        YSDKApi.loginWithUi(config(ePlatform.QQ), activity, new LoginPayTestSupport.Callback());
        idle();
        // Robolectric creates the service without a real bind; since the binder from onBind is
        // local, asInterface hands back the service's own stub, reached through the same interface
        // a remote caller would use.
        PipeService service = Robolectric.buildService(PipeService.class).create().get();
        IPipeInterface pipe = IPipeInterface.Stub.asInterface(service.onBind(new Intent()));

        // Event 402 is sent with an empty map as its payload.
        pipe.sendEvent(402, new HashMap());

        // The QQ login is started with startActivityForResult, so it is read from the for-result
        // queue, not the plain started-activity queue.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(AssistActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
