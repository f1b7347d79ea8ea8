/*
 * Tests MainActivity, which runs the game for an account passed in its intent. Each test builds
 * the activity through start or a lifecycle controller, plays the game's calls through
 * EgretNativeAndroid.deliver, and checks the replies recorded in SENT along with views, dialogs,
 * toasts and started intents. One StandIn server runs for the whole class. resetGame before each
 * test clears the singletons so every activity starts from scratch, and forgetYsdk after the class
 * keeps this class's YSDK core out of the next class.
 */
package com.tencent.tmgp.hdyxnbhx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start(GameTestSupport.newServerData());
    }

    @AfterClass
    public static void forgetYsdk() throws Exception {
        GameTestSupport.forgetYsdk();
    }

    @Before
    public void reset() throws Exception {
        GameTestSupport.resetGame();
    }

    /**
     * MainActivity reads the account extra; an empty string takes the failure path tested below.
     */
    private static MainActivity start(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("account", account);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void runsTheGameForTheGivenAccount() {
        // Prepared before the activity starts, so the game's later getDownloadVersion call finds a
        // version to answer with.
        Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication());
        Tools.getInstance().verifyVersionExists();
        MainActivity activity = start("100001");
        // deliver returns true when the activity took the call, and the reply must echo the
        // account in ts_initgame.
        assertTrue(EgretNativeAndroid.deliver("initgame", ""));
        assertTrue(EgretNativeAndroid.SENT.contains("ts_initgame: 100001"));
        assertTrue(EgretNativeAndroid.SENT.stream().anyMatch(s -> s.startsWith("loginTypeCallBack: ")));
        EgretNativeAndroid.deliver("getDownloadVersion", "");
        assertTrue(EgretNativeAndroid.SENT.contains("downloadVersion: 3007"));

        EgretNativeAndroid.deliver("gameStart", "");
        // Runs what gameStart posted to the main looper before the visibilities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.background).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // A full down-and-up back press through dispatchKeyEvent brings up the exit dialog; the
        // negative button only closes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("陛下,要出宫嘛", shadowOf(exit).getMessage().toString());
        GameTestSupport.click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paysFromTheBalanceOfTheLoggedInUser() throws Exception {
        // Uses GameControllerTest's QQ login setup; the pay reply must carry its openid QQ0001
        // along with the requested product id.
        GameControllerTest.loggedInWithQq();
        start("100001");
        EgretNativeAndroid.deliver("payProducts", "{\"id\":\"p2\",\"price\":\"6\",\"balance\":\"6\"}");
        // Takes the first payCallBack reply and parses the JSON after its prefix.
        String reply = EgretNativeAndroid.SENT.stream().filter(s -> s.startsWith("payCallBack: ")).findFirst().get();
        JSONObject pay = new JSONObject(reply.substring("payCallBack: ".length()));
        assertEquals("QQ0001", pay.getString("openid"));
        assertEquals("p2", pay.getString("id"));
    }

    @Test
    public void destroyedWhileLoadingLeavesNoTimerRunning() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A timer left by the destroyed activity would throw on its own thread, where the test
        // thread never sees it, so the default handler collects such throwables instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("account", "100001");
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
            // Gives a leftover timer 300 ms to fire before the list is checked to be empty.
            Thread.sleep(300);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Restored so later tests in this JVM get the earlier handler back.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void emptyAccountShowsItsToastAndStops() {
        MainActivity activity = start("");
        assertEquals("請求遊戲sta失敗,請重新登錄遊戲", ShadowToast.getTextOfLatestToast());
        // After the toast the activity takes no game calls, so initgame is not delivered.
        assertFalse(EgretNativeAndroid.deliver("initgame", ""));
    }

    @Test
    public void refusedStoragePermissionAsksToOpenTheSettings() {
        MainActivity activity = start("100001");
        // Request code 1 with WRITE_EXTERNAL_STORAGE denied is the refusal of the storage prompt.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("陛下,这样我们就进不去皇宫啦", shadowOf(dialog).getMessage().toString());
        GameTestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Other started intents may come first, so this skips ahead to the app-details settings
        // one, whose data must be the app's package URI.
        while (settings != null && !android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("package:com.tencent.tmgp.hdyxnbhx", String.valueOf(settings.getData()));
    }
}
