/*
 * Checks the message box end to end. A push-message file served by StandIn carries one message
 * whose text holds a ${scene} placeholder, and a QQ login makes the SDK pull it. The test finds
 * the tip among the views Robolectric's window manager holds and checks that the placeholder is
 * filled and that a tip-show event tagged with the business id is reported. It then checks that
 * tapping the button removes the tip, stores a record for the link and reports a check event.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.hdyxnbhx.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandIn;

/** The message box as the app runs it: the YSDK server stand-in's message for a login shows as a tip. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxComponentTest {

    @After
    public void stop() {
        StandIn.stop();
    }

    /**
     * Scans the views added to the activity's window manager, through Robolectric's shadow, and
     * returns the first MsgTipsView. It returns null while none has been added, which is what the
     * wait at the start of the test polls for.
     */
    static MsgTipsView tip(Activity activity) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof MsgTipsView) {
                return (MsgTipsView) view;
            }
        }
        return null;
    }

    @Test
    public void loginMessageShowsAsATipThatOpensItsLinkAndIsReported() throws Exception {
        File data = LoginPayTestSupport.serverData();
        LoginPayTestSupport.write(data, "ysdk/msg/msg_push.json", "{\"ret\":0,\"msg\":\"ok\",\"data\":[{\"message_id\":\"m1\","
                + "\"bussiness_id\":\"7\",\"text\":\"${scene} gift\",\"push_button_text\":\"go\",\"push_button_url\":\"https://page.example/gift\"}]}");
        // Clears ModuleManager's static instance so the modules are built again for this test's
        // server data, not reused from an earlier test in the same sandbox.
        Field field = ModuleManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Activity activity = LoginPayTestSupport.startSdk(data);
        LoginPayTestSupport.loginWithQq(activity);

        LoginPayTestSupport.waitFor(() -> tip(activity) != null);
        MsgTipsView tip = tip(activity);
        // The served text "${scene} gift" arrives as "login gift": the placeholder is filled with
        // the scene the message was pulled for.
        assertEquals("login gift", ((TextView) tip.findViewById(R.id.ysdk_msg_box_tips_content_check)).getText().toString());
        assertEquals("go", ((TextView) tip.findViewById(R.id.ysdk_msg_box_tips_check_button)).getText().toString());

        LoginPayTestSupport.waitFor(() -> StandIn.received().stream().anyMatch(r -> String.valueOf(r).contains("\"event\":\"YSDK_MsgBox_TIP_SHOW\"")
                && String.valueOf(r).contains("\"bussinessId\":\"7\"")));

        // Empties the received list so the wait for the check event can only match a report sent
        // after the click.
        StandIn.clear();
        tip.findViewById(R.id.ysdk_msg_box_tips_check_button).performClick();
        assertNull(tip.getParent());
        // The click stores an entry in "ysdk_push_record" keyed by the button's URL; the test pins
        // only its leading "8," field.
        assertTrue(activity.getSharedPreferences("ysdk_push_record", Context.MODE_PRIVATE).getString("https://page.example/gift", "").startsWith("8,"));
        LoginPayTestSupport.waitFor(() -> StandIn.received().stream().anyMatch(r -> String.valueOf(r).contains("YSDK_MsgBox_TIP_CHECK")));
    }
}
