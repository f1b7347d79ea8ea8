/*
 * Tests TMSelfUpdateManager from start to finish. setUp writes a 150 KiB APK into a fresh StandIn
 * data dir, binds TMAssistantDownloadService in-process and points GlobalManager at the update
 * server URL. Each test writes the update.json reply before init. The listener records progress
 * and state callbacks in events and the update info in received, which waitFor polls. The flow is
 * init, then checkSelfUpdate, then startSelfUpdate, and tearDown destroys the singleton so the
 * next test must init again.
 */
package com.tencent.tmselfupdatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.support.v4.content.FileProvider;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmdownloader.TMAssistantDownloadService;
import com.tencent.tmgp.hdyxnbhx.GameTestSupport;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Self-update through the SDK: update check against the YSDK server stand-in, APK from the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TMSelfUpdateManagerTest {
    /**
     * StandIn serves this URL from game/apk/7.apk in the data dir, written in setUp.
     */
    private static final String APK_URL = "https://update.game.example/game/apk/7.apk";
    private File data;
    private Application app;
    /**
     * Copy-on-write, since download callbacks add entries from other threads while the test reads
     * the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the test thread's waitFor sees the value set on the callback thread.
     */
    private volatile TMSelfUpdateUpdateInfo received;

    private final ITMSelfUpdateListener listener = new ITMSelfUpdateListener() {
        @Override
        public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
            events.add("progress " + receiveDataLen + "/" + totalDataLen);
        }

        @Override
        public void onDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
            events.add("state " + state + " " + errorCode);
        }

        @Override
        public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo) {
            received = updateInfo;
        }
    };

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("tmsdk-standin").toFile();
        GameTestSupport.write(new File(data, "game/apk/7.apk"), new byte[150 * 1024]);
        StandIn.start(data);
        StandIn.clear();
        app = RuntimeEnvironment.getApplication();
        // Done before any download, so FileProvider builds its roots from this test's app dirs.
        clearFileProviderRoots();
        TMAssistantDownloadService service = Robolectric.setupService(TMAssistantDownloadService.class);
        // Binding to this component name returns the service's own binder, so the manager talks to
        // the service in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TMAssistantDownloadService.class), service.onBind(null));
        // Update checks go to this URL; StandIn answers its /tmassistant/update path with
        // update.json.
        GlobalManager.self().setServerUrl("https://ysdk.example");
    }

    @After
    public void tearDown() {
        TMSelfUpdateManager.getInstance().destroy();
    }

    private void update(String apps) throws Exception {
        // Writes ret 0 and the given app entries; an empty string gives an empty apps array, which
        // the no-update test relies on.
        GameTestSupport.write(new File(data, "ysdk/tmassistant/update.json"), ("{\"ret\":0,\"apps\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void initWithActivity() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inits with a real activity; 0 is the expected result code.
        assertEquals(0, TMSelfUpdateManager.getInstance().init(activity, "1001", listener, null, null));
    }

    @Test
    public void newerVersionIsDownloadedThroughTheServiceAndHandedToTheInstaller() throws Exception {
        update("{\"packageName\":\"" + app.getPackageName() + "\",\"updateMethod\":1,\"versionCode\":7,"
                + "\"versionName\":\"1.7\",\"newApkSize\":153600,\"updateDownloadUrl\":\"" + APK_URL + "\"}");
        initWithActivity();

        TMSelfUpdateManager.getInstance().checkSelfUpdate();
        GameTestSupport.waitFor(() -> received != null);
        assertEquals(TMSelfUpdateUpdateInfo.STATUS_OK, received.getStatus());
        assertEquals(7, received.versioncode);
        StandIn.Received request = StandIn.received().stream().filter(r -> r.path.equals("/tmassistant/update")).findFirst().get();
        // The body is passed as the failure message so a failure shows what was sent.
        assertTrue(request.body, request.body.contains("\"packageName\":\"" + app.getPackageName() + "\""));

        TMSelfUpdateManager.getInstance().startSelfUpdate(false);
        // The installer intent is started on the application, so it is read from shadowOf(app).
        GameTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
        // The APK is saved to the external cache dir as packageName_7.apk, named after its
        // versionCode.
        assertEquals(150 * 1024, new File(app.getExternalCacheDir(), app.getPackageName() + "_7.apk").length());
        GameTestSupport.waitFor(() -> events.contains("state " + TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED + " 0"));
        // events is the failure message, so a missing final 153600/153600 progress lists every
        // callback seen.
        assertTrue(events.toString(), events.contains("progress " + 150 * 1024 + "/" + 150 * 1024));
    }

    @Test
    public void noNewerVersionStartsNothing() throws Exception {
        update("");
        initWithActivity();
        TMSelfUpdateManager.getInstance().checkSelfUpdate();
        GameTestSupport.waitFor(() -> received != null);
        assertEquals(TMSelfUpdateUpdateInfo.UpdateMethod_NoUpdate, received.getUpdateMethod());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedYybGetsTheUpdateOrder() throws Exception {
        // Registers an installed com.tencent.android.qqdownloader with a launcher activity, so
        // that checkYYBInstallState reports it as installed.
        PackageInfo yyb = new PackageInfo();
        yyb.packageName = "com.tencent.android.qqdownloader";
        yyb.versionCode = 8000000;
        shadowOf(app.getPackageManager()).installPackage(yyb);
        ComponentName main = new ComponentName(yyb.packageName, yyb.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        initWithActivity();

        assertEquals(SaveUpdateManager.YYB_INSTALLED, TMSelfUpdateManager.getInstance().checkYYBInstallState());
        assertEquals(0, TMSelfUpdateManager.getInstance().startSelfUpdate(true));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(yyb.packageName, launch.getComponent().getPackageName());
        assertEquals(app.getPackageName(), launch.getStringExtra(SaveUpdateManager.EXTRA_PACKAGE_NAME));
        // The scene is the package name upper-cased with dots turned to underscores, e.g.
        // com.tencent.tmgp.hdyxnbhx gives ANDROIDYYB.UPDATE.COM_TENCENT_TMGP_HDYXNBHX.
        assertEquals("ANDROIDYYB.UPDATE." + app.getPackageName().toUpperCase().replace(".", "_"),
                launch.getStringExtra(SaveUpdateManager.EXTRA_SCENE));
        assertNotNull(launch.getStringExtra(SaveUpdateManager.EXTRA_CUT_EOCD_MD5));
    }

    @Test
    public void appUpdateInfoKeepsItsPatchAlgorithmThroughAParcel() {
        TMAppUpdateInfo info = new TMAppUpdateInfo();
        info.patchAlgorithm = 2;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written field.
        parcel.setDataPosition(0);
        assertEquals(2, ((TMAppUpdateInfo) TMAppUpdateInfo.CREATOR.createFromParcel(parcel)).patchAlgorithm);
    }

    /** FileProvider keeps its roots per authority in a static cache: those of an earlier test's app dirs go. */
    public static void clearFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is absent, which fails setUp
        // instead of leaving old roots in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
