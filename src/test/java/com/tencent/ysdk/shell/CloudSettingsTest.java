/*
 * Starts the SDK against a get_conf reply that turns off the pay pop window and lists OPENID_DEBUG
 * under an enabled openid config. It then checks both effects: the switch reads false, and the
 * debug-info command opens its dialog only for the listed user.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Switches the YSDK server sends at start-up take effect. */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {

    @Test
    public void serverSwitchesTakeEffect() throws Exception {
        File data = LoginPayTestSupport.serverData();
        // The reply switches off ysdk_pay_pop_window and enables the openid config whose values
        // hold OPENID_DEBUG.
        LoginPayTestSupport.write(data, "ysdk/conf/get_conf.json", "{\"ret\":0,\"switches\":{\"ysdk_pay_pop_window\":false},"
                + "\"ysdk_config\":[{\"key\":\"openid\",\"values\":[\"OPENID_DEBUG\"],\"enabled\":1,\"version\":2}]}");
        Field configs = FeatureSwitch.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<?, ?>) configs.get(null)).clear();
        LoginPayTestSupport.startSdk(data);
        LoginPayTestSupport.waitFor(() -> FeatureSwitch.getInstance().matchesAny("OPENID_DEBUG"));
        assertFalse(SwitchManager.getInstance().isPayPopWindowEnabled());

        // the debug info command opens its dialog only for a user the server lists
        new ClickActionCommand("{\"target\":\"OPENID_OTHER\",\"guid\":\"GUID_1\"}").execute();
        LoginPayTestSupport.idle();
        // A target not in the list leaves no dialog at all.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        new ClickActionCommand("{\"target\":\"OPENID_DEBUG\",\"guid\":\"GUID_1\"}").execute();
        LoginPayTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugInfoDialog && dialog.isShowing());
        TextView guid = dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_yyb_guid"));
        // The guid passed in the command ends the dialog's guid text.
        assertTrue(guid.getText().toString().endsWith("GUID_1"));
    }
}
