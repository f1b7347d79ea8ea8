/*
 * Checks the launch-gift path as the app drives it: a fresh ModuleManager builds the modules, and
 * an intent marked as launched from YYB stores the extra parameter. The gift request's conf is
 * then handed to the gift listener, and showing the gift changes the immersive icon's state. The
 * list got records both listeners' calls in the order they happen.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch gift and the immersive icon, reached as the app reaches them: through ModuleManager's modules. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGiftHandlerTest {
    /**
     * Collects gift results as "ret:data" and icon changes as "icon:state", so one list shows the
     * order of both.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Clears both cached singletons before init, so the new modules and the icon manager are built
     * in this test and hold none of an earlier test's listeners.
     */
    private static void freshModules() throws Exception {
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        for (Class<?> type : new Class<?>[]{ModuleManager.class, ImmersiveIconManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ModuleManager.getInstance().init();
    }

    @Test
    public void launchFromYybHandsTheGiftToTheGameAndShowsItThroughTheImmersiveIcon() throws Exception {
        freshModules();
        LaunchGiftHandler gift = (LaunchGiftHandler) ModuleManager.getInstance().getModule("launchGift");
        gift.regOnLaunchGiftListener((ret, data, msg) -> got.add(ret + ":" + data));
        ImmersiveIconManager.getInstance().regOnStateChangeListener((state, red) -> got.add("icon:" + state));

        // The intent carries the YYB launch flag and its parameter string, which is read back
        // below with getLaunchExtraParam.
        LaunchGiftProxy.handleIntent(new Intent().putExtra("INTENT_LAUNCH_FROM_YYB", true)
                .putExtra("INTENT_LAUNCH_FROM_YYB_PARAM", "p=1"));
        assertTrue(gift.checkLaunchGift());
        assertEquals("p=1", gift.getLaunchExtraParam());

        LaunchGiftRequest request = new LaunchGiftRequest();
        request.conf = "{\"gift\":42}";
        LaunchGiftProxy.handleRequest(request);
        gift.setGameUID("uid1");
        gift.showLaunchGiftView();

        // The gift listener fires first, with ret 0 and the request's conf, and then the icon
        // moves to the launchGift state.
        assertEquals("[0:{\"gift\":42}, icon:launchGift]", got.toString());
        // Showing the gift consumes it, so the check that was true before is now false.
        assertFalse(gift.checkLaunchGift());
    }
}
