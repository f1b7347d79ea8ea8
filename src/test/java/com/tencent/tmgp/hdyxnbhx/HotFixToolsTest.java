/*
 * Drives StartActivity's start-up update path from start to finish. Each test fills a fresh data
 * dir with APKs, resource zips or a game.properties, starts StandIn on it and then the activity.
 * It plays the game's side by delivering calls through EgretNativeAndroid, then polls
 * EgretNativeAndroid.SENT and StandIn.received() with waitFor until the expected reply or request
 * appears. The order matters: resetGame and agreed run before any activity, so no earlier
 * singleton or agreement dialog interferes, and files are written before startGame so
 * StandIn.start sees them.
 */
package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The version check, the APK update and the hot fix, from StartActivity, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class HotFixToolsTest {
    /**
     * Per-test data dir handed to StandIn.start; tests add files under game/apk and game/res
     * before starting the game.
     */
    private File data;

    @Before
    public void reset() throws Exception {
        GameTestSupport.resetGame();
        GameTestSupport.agreed();
        // A new temp dir each time, so an APK or zip written by an earlier test is not offered
        // again.
        data = GameTestSupport.newServerData();
        StandIn.clear();
    }

    private StartActivity startGame() throws Exception {
        // StandIn is started here rather than in a class-level hook because each test brings its
        // own data dir.
        StandIn.start(data);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Plays the game's initgame call; the version-check replies these tests wait for come
        // after it.
        EgretNativeAndroid.deliver("initgame", "");
        return activity;
    }

    private static boolean sent(String call) {
        return EgretNativeAndroid.SENT.contains(call);
    }

    private static boolean sentStartingWith(String prefix) {
        // Streams SENT under its own monitor, as download and Volley threads may add replies while
        // waitFor polls from the test thread.
        synchronized (EgretNativeAndroid.SENT) {
            return EgretNativeAndroid.SENT.stream().anyMatch(s -> s.startsWith(prefix));
        }
    }

    @Test
    public void upToDateGoesOnToTheGame() throws Exception {
        startGame();
        // The tests expect 0&0 when there is nothing to download, and this data dir holds no APK
        // or zip.
        waitFor(() -> sent("checkAllLoaded: 0&0"));
        StandIn.Received judge = StandIn.received().stream()
                .filter(r -> r.path.endsWith("/Login/judgeVersion")).findFirst().get();
        // judgeVersion reports apptype 10 and the app's version 1, so a 2.apk on the server counts
        // as newer.
        assertEquals("10", judge.param("apptype"));
        assertEquals("1", judge.param("version"));
        assertTrue(StandIn.received().stream().anyMatch(r -> r.path.endsWith("/version.php")));
    }

    @Test
    public void newerApkOpensTheUpdatePage() throws Exception {
        // An APK named above the reported version 1 makes the check open the update page; its 1024
        // bytes are never read in this test.
        GameTestSupport.write(new File(data, "game/apk/2.apk"), new byte[1024]);
        StartActivity activity = startGame();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), update.getComponent().getClassName());
        JSONObject apkData = new JSONObject(update.getStringExtra("apkData"));
        // downloadType 1 marks the APK page; the no-network page in StartActivityTest carries
        // 10086 instead.
        assertEquals(1, apkData.getInt("downloadType"));
        assertTrue(apkData.getString("url").endsWith("/game/apk/2.apk"));
    }

    @Test
    public void newerResourcesAreDownloadedResumedUnzippedAndTheGameRestarted() throws Exception {
        // Two zips above the current version; repeat(40) makes each entry longer than the 60 bytes
        // after which cut.after in game.properties breaks the first transfer.
        GameTestSupport.zip(new File(data, "game/res/3008.zip"), "a.txt", "first update ".repeat(40));
        GameTestSupport.zip(new File(data, "game/res/3009.zip"), "sub/b.txt", "second update ".repeat(40));
        GameTestSupport.write(new File(data, "game/game.properties"), "cut.after=60\n".getBytes());
        StartActivity activity = startGame();
        // Waits for a pending-download reply other than 0&0; with both zips waiting, its count
        // ends in &2.
        waitFor(() -> sentStartingWith("checkAllLoaded: ") && !sent("checkAllLoaded: 0&0"));
        assertTrue(sentStartingWith("checkAllLoaded: ") && EgretNativeAndroid.SENT.stream()
                .anyMatch(s -> s.startsWith("checkAllLoaded: ") && s.endsWith("&2")));
        // The host is the background's parent, and child 0 is the running game view, kept to show
        // later that the engine was replaced.
        ViewGroup host = (ViewGroup) activity.findViewById(R.id.background).getParent();
        View game = host.getChildAt(0);

        // each first download breaks; the game asks again and the download resumes where it stopped
        EgretNativeAndroid.deliver("downloadZip", "");
        waitFor(() -> sent("gameOperationCb: 202&101"));
        // Cleared so the next waitFor needs a fresh 202&101 for the second break, not the one
        // already sent.
        EgretNativeAndroid.SENT.clear();
        EgretNativeAndroid.deliver("downloadZip", "");
        waitFor(() -> sent("gameOperationCb: 202&101"));
        EgretNativeAndroid.deliver("downloadZip", "");
        waitFor(() -> sent("updateEnd: "));

        assertTrue(sent("unziping: "));
        assertTrue(sentStartingWith("hotfixProcess: 100&2&"));
        // The resumed request for 3008.zip must ask from byte 60; replaceAll strips a closing
        // bound, so bytes=60- and bytes=60-700 both match, and String.valueOf turns a missing
        // header into "null", which fails.
        assertTrue(StandIn.received().stream().anyMatch(r -> r.path.endsWith("3008.zip")
                && "bytes=60-".equals(String.valueOf(r.headers.get("range")).replaceAll("-\\d+$", "-"))));
        // 3009 is the version recorded after both zips are applied, and the entries of both land
        // in the same game dir.
        assertEquals("3009", Tools.getInstance().getCurVersion());
        String gameDir = Tools.getInstance().getPreloadPath(activity) + "https/cdn.game.example/gong3/test/";
        assertTrue(new File(gameDir + "a.txt").exists());
        assertTrue(new File(gameDir + "sub/b.txt").exists());
        // the engine was restarted: a new game view under the background, which shows again
        assertEquals(2, host.getChildCount());
        assertNotSame(game, host.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.background).getVisibility());
    }

    @Test
    public void failedVersionRequestsLetTheGameGoOn() throws Exception {
        StandIn.start(data);
        StandIn.setNetwork(false);
        Robolectric.buildActivity(StartActivity.class).setup();
        EgretNativeAndroid.deliver("initgame", "");
        waitFor(() -> sent("checkAllLoaded: 0&0"));
    }

    @Test
    public void anUnreadableVersionFileLetsTheGameGoOn() throws Exception {
        GameTestSupport.zip(new File(data, "game/res/3008.zip"), "a.txt", "first update");
        GameTestSupport.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "version/dxr_version.txt"), new byte[0]);
        startGame();
        waitFor(() -> sent("checkAllLoaded: 0&0"));
    }

    @Test
    public void aResumeAnsweredWholeWritesTheFileAfresh() throws Exception {
        File zip = new File(data, "game/res/3008.zip");
        GameTestSupport.zip(zip, "a.txt", "first update ".repeat(40));
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // an earlier start got the first 60 bytes; now a file server that ignores Range sends the whole file
        String gameDir = Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication())
                + "https/cdn.game.example/gong3/test/";
        // Leaves a 60-byte partial 3008.zip and records 60 of bytes.length as done, as an
        // interrupted earlier start would.
        GameTestSupport.write(new File(gameDir, "3008.zip"), Arrays.copyOf(bytes, 60));
        Tools.getInstance().verifyVersionExists();
        Tools.getInstance().saveDownloadResProgress("3008.zip", 60, bytes.length, false);
        // A latch of 0 lets the server answer at once; it sends 200 with the whole file whatever
        // Range asks, so the client must rewrite the file, not append to the 60 bytes.
        HttpServer files = GameTestSupport.files(bytes, new CountDownLatch(0));
        GameTestSupport.write(new File(data, "game/game.properties"),
                ("files.url=http://127.0.0.1:" + files.getAddress().getPort() + "/\n").getBytes());
        try {
            startGame();
            // The pending reply carries the zip's full length and &1 for its one zip.
            waitFor(() -> sent("checkAllLoaded: " + bytes.length + "&1"));
            EgretNativeAndroid.deliver("downloadZip", "");
            // Either reply ends the wait; the content check below decides the test.
            waitFor(() -> sent("updateEnd: ") || sent("gameOperationCb: 201&104"));
            assertEquals("first update ".repeat(40), new String(Files.readAllBytes(new File(gameDir, "a.txt").toPath())));
        } finally {
            // Stops the local file server even when an assertion fails, so its thread and port do
            // not outlive the test.
            files.stop(0);
        }
    }
}
