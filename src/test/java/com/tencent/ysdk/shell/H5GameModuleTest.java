/*
 * Checks that turning on the H5 game switch in the loaded configuration makes ModuleManager's init
 * register an H5GameModule under "h5game" and enable H5GameManager.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5GameModuleTest {
    @Test
    public void switchOnTurnsTheH5GameModeOnWhenTheModulesStart() throws Exception {
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Loads the configuration first, so the switch set below overrides the loaded value
        // instead of being replaced by a later load.
        ConfigReader.load();
        Field props = ConfigReader.class.getDeclaredField("props");
        props.setAccessible(true);
        ((Properties) props.get(null)).setProperty("YSDK_H5GAME_SWITCH", "true");
        // Drops the cached ModuleManager so that init runs on a new instance, which reads the
        // switch.
        Field field = ModuleManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);

        ModuleManager.getInstance().init();
        assertTrue(ModuleManager.getInstance().getModule("h5game") instanceof H5GameModule);
        assertTrue(H5GameManager.getInstance().enabled);
    }
}
