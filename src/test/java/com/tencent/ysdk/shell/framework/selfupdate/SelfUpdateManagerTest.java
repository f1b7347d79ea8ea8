/*
 * Checks self-update through YSDK's start against StandIn. The start helper resets the YSDKCore
 * and SelfUpdateManager singletons and AppLifecycle's registration flag. It writes a 120 KiB APK
 * and an update answer listing the given apps, and binds TMAssistantDownloadService in-process. It
 * then creates the init provider and an activity and runs init and start. Each test pauses and
 * resumes the activity to trigger the check: a newer version is downloaded to the external cache
 * and passed to an install intent, while an empty app list starts nothing.
 */
package com.tencent.ysdk.shell.framework.selfupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import com.tencent.tmdownloader.TMAssistantDownloadService;
import com.tencent.tmgp.hdyxnbhx.GameTestSupport;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManagerTest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.AppLifecycle;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** The game's self-update as YSDK runs it: on each return to the foreground, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateManagerTest {
    private Application app;

    @After
    public void stop() {
        TMSelfUpdateManager.getInstance().destroy();
        StandIn.stop();
    }

    private ActivityController<Activity> start(String apps) throws Exception {
        // Both singletons are cleared so a new core and update manager are built against this
        // test's servers.
        for (Class<?> type : new Class<?>[]{YSDKCore.class, SelfUpdateManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Reset so the lifecycle registration runs again for the new core.
        Field registered = AppLifecycle.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
        File data = Files.createTempDirectory("selfupdate-standin").toFile();
        // 120 * 1024 = 122880 bytes, the same figure the update entry gives as newApkSize and the
        // test expects on disk.
        GameTestSupport.write(new File(data, "game/apk/8.apk"), new byte[120 * 1024]);
        GameTestSupport.write(new File(data, "ysdk/tmassistant/update.json"),
                ("{\"ret\":0,\"apps\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8));
        StandIn.start(data);
        app = RuntimeEnvironment.getApplication();
        TMSelfUpdateManagerTest.clearFileProviderRoots();
        TMAssistantDownloadService service = Robolectric.setupService(TMAssistantDownloadService.class);
        // Robolectric does no real binding; this makes a bindService to the download service's
        // component receive the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TMAssistantDownloadService.class), service.onBind(null));
        // the manifest's provider, started as Android starts it with the process
        ProviderInfo info = app.getPackageManager().resolveContentProvider("com.tencent.tmgp.hdyxnbhx.ysdk.initprovider", 0);
        Robolectric.buildContentProvider(YSDKInitProvider.class).create(info);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        YSDKApi.init();
        YSDKApi.start();
        return controller;
    }

    @Test
    public void newerVersionFoundOnResumeIsDownloadedAndHandedToTheInstaller() throws Exception {
        ActivityController<Activity> controller = start("{\"packageName\":\"com.tencent.tmgp.hdyxnbhx\",\"updateMethod\":1,"
                + "\"versionCode\":8,\"newApkSize\":122880,\"updateDownloadUrl\":\"https://update.game.example/game/apk/8.apk\"}");
        // Pause then resume brings the app back to the foreground, which starts the update check.
        controller.pause().resume();
        GameTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the external cache as "<package>_<versionCode>.apk", at its
        // full 122880 bytes.
        assertEquals(122880, new File(app.getExternalCacheDir(), "com.tencent.tmgp.hdyxnbhx_8.apk").length());
        // The APK was fetched from StandIn at the path from updateDownloadUrl.
        assertTrue(StandIn.received().stream().anyMatch(r -> r.path.equals("/game/apk/8.apk")));
    }

    @Test
    public void withNoNewerVersionNothingHappens() throws Exception {
        ActivityController<Activity> controller = start("");
        controller.pause().resume();
        // Waits for the update query to reach the server, then 300 ms more so that a late install
        // start would still be caught.
        GameTestSupport.waitFor(() -> StandIn.received().stream().anyMatch(r -> r.path.equals("/tmassistant/update")));
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
