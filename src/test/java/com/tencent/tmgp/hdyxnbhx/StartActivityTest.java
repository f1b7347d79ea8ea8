/*
 * Tests StartActivity's start gate: the user agreement dialog, the no-network page, and the back
 * key before and after the game has started. Each test runs against one class-wide StandIn server.
 * resetGame clears singletons and StandIn.clear drops earlier requests, so received() looks only
 * at this test's traffic. Agreement is kept in the userAgreementResult preferences, so tests that
 * must get past the dialog call agreed() before building the activity, and the agreement test
 * checks that a second start reads that preference.
 */
package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start(GameTestSupport.newServerData());
    }

    @Before
    public void reset() throws Exception {
        GameTestSupport.resetGame();
        StandIn.clear();
    }

    /**
     * True once any request whose path ends with pathEnd has reached StandIn since the last clear.
     */
    private static boolean received(String pathEnd) {
        return StandIn.received().stream().anyMatch(r -> r.path.endsWith(pathEnd));
    }

    @Test
    public void agreeStoresTheChoiceAndGoesOnAndASecondStartSkipsTheDialog() {
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class).setup();
        // Without a stored agreement, the first start shows the agreement dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        GameTestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.get().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .getBoolean("userAgreementResult", false));
        // The game controller exists only after agreeing; refuseExits expects it to be null.
        assertNotNull(first.get().gameController);
        waitFor(() -> received("/Login/judgeVersion"));

        first.pause().stop().destroy();
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        // No new dialog appears: the latest one is still the first start's, because the stored
        // choice skips it.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(second.gameController);
    }

    @Test
    public void refuseExits() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        GameTestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Refusing finishes the activity and kills the process, and no game controller is created.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(activity.gameController);
    }

    @Test
    public void noNetworkShowsTheErrorPage() throws Exception {
        GameTestSupport.agreed();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start opens DownloadActivity as an error page instead of the
        // game.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        Intent errorPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), errorPage.getComponent().getClassName());
        // downloadType 10086 selects the error page; the APK page uses 1.
        assertEquals(10086, new JSONObject(errorPage.getStringExtra("apkData")).getInt("downloadType"));
        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class, errorPage).setup().get();
        // Runs what the page posted before its notice text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("陛下,您似乎没有可用的网路哦,重新启动后.开始游戏吧~~",
                ((TextView) page.findViewById(R.id.noticeTxt)).getText().toString());
        assertNull(activity.gameController);
        // onKeyDown consumes back here, returning true, while no game controller exists.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void backInTheGameAsksBeforeExiting() {
        GameTestSupport.agreed();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before gameStart, back is consumed and no dialog is shown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(EgretNativeAndroid.deliver("gameStart", ""));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("陛下,要出宫嘛", shadowOf(exit).getMessage().toString());
        GameTestSupport.click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        // The negative button leaves the process alive; the positive one below kills it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        GameTestSupport.click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
