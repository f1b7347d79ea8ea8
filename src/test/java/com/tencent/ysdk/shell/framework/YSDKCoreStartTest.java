/*
 * Runs YSDK's cold start in order. StandIn serves a report answer, YSDKInitProvider is created
 * from the manifest entry as at process start, an Activity is set up, and then YSDKApi.init and
 * start run. The test checks the core's application and config values, a registered module, a
 * device report with event_id 10000 reaching host ysdk.example, and a 32-character session id.
 * freshProcess first resets each static singleton and flag by reflection, since they survive
 * between tests in the shared sandbox. Last, it checks that ActivityShowTracker charges elapsed
 * time to the activity that was active.
 */
package com.tencent.ysdk.shell.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ProviderInfo;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.DelayReportQueue;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIn;

/** YSDK's start as the app runs it: provider, first activity, YSDKApi.init/start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YSDKCoreStartTest {

    /** The app's singletons outlive a test in Robolectric's shared sandbox: start from a fresh process state. */
    @Before
    public void freshProcess() throws Exception {
        setStatic(YSDKCore.class, "instance", null);
        setStatic(AppLifecycle.class, "registered", false);
        setStatic(AppLifecycle.class, "initialized", false);
        setStatic(AppLifecycle.class, "isForeground", false);
        setStatic(AppLifecycle.class, "startedActivityCount", 0);
        setStatic(ModuleManager.class, "instance", null);
        setStatic(DelayReportQueue.class, "instance", null);
        setStatic(ConfigReader.class, "loaded", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Writes a static field by reflection, private ones included; each name must match a
        // declared field exactly or getDeclaredField throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stop() {
        StandIn.stop();
    }

    @Test
    public void startReadsConfigRegistersModulesAndReportsToTheServer() throws Exception {
        File data = Files.createTempDirectory("ysdk-standin").toFile();
        File report = new File(data, "ysdk/stat/report.json");
        report.getParentFile().mkdirs();
        // The answer StandIn gives to the report request.
        Files.write(report.toPath(), "{\"ret\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        StandIn.start(data);
        // Drops anything received while the server started, so only this test's requests are
        // searched.
        StandIn.clear();

        // the manifest's provider, started as Android starts it with the process (Robolectric leaves it to us)
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.tencent.tmgp.hdyxnbhx.ysdk.initprovider", 0);
        // Confirms that the authority resolves to YSDKInitProvider before the provider is created
        // by hand.
        assertEquals(YSDKInitProvider.class.getName(), info.name);
        Robolectric.buildContentProvider(YSDKInitProvider.class).create(info);
        YSDKCore core = YSDKCore.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), core.getApplication());

        Robolectric.buildActivity(Activity.class).setup();
        // The config values are checked only after an activity has been set up.
        assertEquals("1000000000", core.getQqAppId());
        assertEquals("https://ysdk.example", core.getDebugUrl());

        YSDKApi.init();
        YSDKApi.start();
        assertTrue(core.isSdkInited());
        assertTrue(core.isInitFinished());
        assertNotNull(ModuleManager.getInstance().getModule("antiAddiction"));

        boolean reported = false;
        // Polls up to 100 times, 50 ms apart (about 5 s), because the report arrives in the
        // background; the path, the event id in the body and the host must all match.
        for (int i = 0; i < 100 && !reported; i++) {
            for (StandIn.Received r : StandIn.received()) {
                if (r.path.endsWith("/stat/report") && r.body != null && r.body.contains("\"event_id\":10000")
                        && "ysdk.example".equals(r.host)) {
                    reported = true;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("device report reached the YSDK stand-in", reported);
        // A 32-character session id and a positive start time show that the cold launch opened a
        // session.
        assertEquals("a session from the cold launch", 32, AppLifecycle.getSessionId().length());
        assertTrue(Long.parseLong(AppLifecycle.getSessionStartTime()) > 0);

        // the time spent in an activity counts for it, not for the one resumed next
        ActivityShowTracker tracker = ActivityShowTracker.getInstance();
        tracker.recordActivity("game.First");
        Field lastActiveTime = ActivityShowTracker.class.getDeclaredField("lastActiveTime");
        lastActiveTime.setAccessible(true);
        // Backdates the last active time by 130 s, so the switch to game.Second credits those 130
        // s to game.First, making it the longest.
        lastActiveTime.set(tracker, System.currentTimeMillis() - 130 * 1000);
        tracker.recordActivity("game.Second");
        assertEquals("game.First", tracker.getLongestActivity());
    }
}
