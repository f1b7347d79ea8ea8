/*
 * Finds the debug ball among the shadow window manager's views and taps it, then finds the debug
 * panel. Two panel buttons are checked. The tips button must open an AlertDialog. The test button
 * must store the test domain, which a rebuilt YSDKCore then reports as the test environment. Three
 * singletons are nulled first by reflection so the debug entry is built fresh.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The debug entry: the debug ball opens the debug panel, which switches the server environment. */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigViewTest {

    @Test
    public void debugBallOpensPanelThatSwitchesEnvironment() throws Exception {
        for (Field f : new Field[]{DebugToolManager.class.getDeclaredField("INSTANCE"),
                ModuleManager.class.getDeclaredField("instance"), AntiAddictionManager.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity activity = LoginPayTestSupport.startSdk(LoginPayTestSupport.serverData());
        ModuleHelper.initDebugEntry();
        // Three seconds of main-looper time pass before the window list is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : (List<View>) windows.getViews()) {
            // The ball is the window that is a TextView reading DEBUG.
            if (v instanceof TextView && "DEBUG".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        DebugConfigView panel = null;
        // After the tap, the panel is the window that is a DebugConfigView.
        for (View v : (List<View>) windows.getViews()) {
            if (v instanceof DebugConfigView) {
                panel = (DebugConfigView) v;
            }
        }
        assertTrue(panel != null);

        panel.findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button")).performClick();
        LoginPayTestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        panel.findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_test_button")).performClick();
        // The test button stores the test domain under key_debug_http_domain.
        assertEquals("https://api-test.example", SpStore.get("key_debug_http_domain", ""));
        Field core = YSDKCore.class.getDeclaredField("instance");
        core.setAccessible(true);
        // Nulling the core's instance makes getInstance return a new core, which is expected to
        // read the stored domain and report the test environment.
        core.set(null, null);
        YSDKCore.getInstance().setApplication(activity.getApplication());
        assertTrue(YSDKCore.getInstance().isTestEnv());
    }
}
