/*
 * Robolectric tests of DownloadActivity in the two modes chosen by the apkData extra. With
 * downloadType 1 it fetches the APK at url and hands it to the installer. With downloadType 0 it
 * downloads each zip in zipDownloadList and unpacks it under the preload path from Tools. StandIn
 * serves a data folder built once per class; some tests swap in another folder or a local
 * HttpServer from GameTestSupport.files. Screens and files are polled with waitFor, because
 * downloads end on other threads.
 */
package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // The shared folder holds a 204800-byte APK and a zip whose one entry is res/new.json.
        data = GameTestSupport.newServerData();
        GameTestSupport.write(new File(data, "game/apk/2.apk"), new byte[200 * 1024]);
        GameTestSupport.zip(new File(data, "game/res/3008.zip"), "res/new.json", "{\"v\":3008}");
        StandIn.start(data);
    }

    private DownloadActivity start(String apkData, Intent extras) {
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("apkData", apkData);
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    private static String text(DownloadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        // the first download breaks after 40 bytes: an error, and no broken APK to the installer
        File cut = GameTestSupport.newServerData();
        Files.copy(new File(data, "game/apk/2.apk").toPath(), new File(cut, "game/apk/2.apk").toPath());
        GameTestSupport.write(new File(cut, "game/game.properties"), "cut.after=40\n".getBytes());
        StandIn.start(cut);
        DownloadActivity activity = start("{\"url\":\"https://update.game.example/game/apk/2.apk\","
                + "\"apkSize\":\"0.20\",\"downloadType\":1}", new Intent());
        // The apkSize string "0.20" appears unchanged inside the size notice.
        assertEquals("（约0.20M,建议wifi环境下下载）", text(activity, R.id.apkSizeTxt));

        try {
            activity.findViewById(R.id.updateBtn).performClick();
            waitFor(() -> text(activity, R.id.noticeTxt).equals("读取文件失败,请检查您的存储权限"));
            // The sleep gives any late result from the broken download time to arrive before the
            // check that no install was started.
            Thread.sleep(200);
            waitFor(() -> true);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            // The retry still runs against the cut folder and is expected to get through to the
            // installer.
            activity.findViewById(R.id.updateBtn).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            // The shared folder is restored even when an assertion fails, because the other tests
            // serve from it.
            StandIn.start(data);
        }

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes to the installer as a content URI under the app's fileProvider authority,
        // not as a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.tencent.tmgp.hdyxnbhx.fileProvider", install.getData().getAuthority());
        // The external-cache copy must be the full 204800 bytes, so only a complete file reached
        // the installer.
        File apk = new File(activity.getApplication().getExternalCacheDir(), "hdyxnbhx.apk");
        assertEquals(200 * 1024, apk.length());
        assertTrue(text(activity, R.id.downloadSpeedTxt).startsWith("正在前往上凰国..."));
    }

    @Test
    public void zipModeDownloadsAndUnzipsEachVersion() throws Exception {
        // the version check (HotFixTools) has made the version folder before any update
        Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication());
        Tools.getInstance().verifyVersionExists();
        Intent lists = new Intent()
                .putStringArrayListExtra("versionList", new ArrayList<>(Arrays.asList("3008")))
                .putStringArrayListExtra("zipDownloadList",
                        new ArrayList<>(Arrays.asList("https://cdn.game.example/game/res/3008.zip")));
        // An empty url with downloadType 0 selects zip mode, which uses the version and zip lists
        // in the extras.
        DownloadActivity activity = start("{\"url\":\"\",\"apkSize\":\"1\",\"downloadType\":0}", lists);
        assertEquals("启禀陛下,可以更新咯,咱们更新一下吧~", text(activity, R.id.noticeTxt));

        activity.findViewById(R.id.ensureBtn).performClick();
        // Entries are unpacked under the preload path plus https/cdn.example/game/test/, not under
        // a path built from the zip URL's host.
        File unzipped = new File(Tools.getInstance().getPreloadPath(activity)
                + "https/cdn.example/game/test/res/new.json");
        // Success requires both the unpacked entry and the current version moved to 3008.
        waitFor(() -> unzipped.exists() && Tools.getInstance().getCurVersion().equals("3008"));
        assertEquals("当前第1个版本,共需下载1个版本", text(activity, R.id.progressCountTxt));
        waitFor(activity::isFinishing); // all versions in: back to the game
    }

    @Test
    public void aResumeAnsweredWholeWritesTheZipAfresh() throws Exception {
        Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication());
        Tools.getInstance().verifyVersionExists();
        File zip = new File(data, "game/res/big.zip");
        // The zip's single entry res/big.txt holds 400 characters: the 10-character text repeated
        // 40 times.
        GameTestSupport.zip(zip, "res/big.txt", "new scene ".repeat(40));
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // an earlier try got the first 60 bytes
        String dir = Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication()) + "https/cdn.example/game/test/";
        // Sixty bytes on disk, together with saved progress of 60 out of the full length, set up a
        // resume from byte 60.
        GameTestSupport.write(new File(dir, "big.zip"), Arrays.copyOf(bytes, 60));
        Tools.getInstance().saveDownloadResProgress("big.zip", 60, bytes.length, false);
        // This server answers with the whole zip. The unpacked text matching the original shows
        // the archive was written afresh, not appended to the 60 bytes.
        HttpServer files = GameTestSupport.files(bytes, new CountDownLatch(0));
        try {
            Intent lists = new Intent()
                    .putStringArrayListExtra("versionList", new ArrayList<>(Arrays.asList("3008")))
                    .putStringArrayListExtra("zipDownloadList", new ArrayList<>(Arrays.asList(
                            "http://127.0.0.1:" + files.getAddress().getPort() + "/big.zip")));
            DownloadActivity activity = start("{\"url\":\"\",\"apkSize\":\"1\",\"downloadType\":0}", lists);
            activity.findViewById(R.id.ensureBtn).performClick();
            // Either finishing or an error notice ends the wait; the content assertion after it
            // decides the outcome.
            waitFor(() -> activity.isFinishing() || text(activity, R.id.noticeTxt).startsWith("异常错误"));
            assertEquals("new scene ".repeat(40), new String(Files.readAllBytes(new File(dir, "res/big.txt").toPath())));
        } finally {
            // The server is stopped in finally so its port is freed even when the test fails.
            files.stop(0);
        }
    }

    @Test
    public void aDownloadEndingAfterTheScreenIsGoneCrashesNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous default handler is kept so that finally can put it back for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        CountDownLatch destroyed = new CountDownLatch(1);
        // The latch passed to the server is counted down only after the screen is destroyed.
        HttpServer files = GameTestSupport.files(null, destroyed);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("apkData",
                    "{\"url\":\"http://127.0.0.1:" + files.getAddress().getPort() + "/2.apk\",\"apkSize\":\"1\",\"downloadType\":1}");
            org.robolectric.android.controller.ActivityController<DownloadActivity> screen =
                    Robolectric.buildActivity(DownloadActivity.class, intent).setup();
            screen.get().findViewById(R.id.updateBtn).performClick();
            // The whole lifecycle is torn down before the latch is released, so the download can
            // only end after destroy.
            screen.pause().stop().destroy();
            destroyed.countDown();
            // This gives the download's end time to run against the destroyed screen; any uncaught
            // exception from it lands in crashes, which must stay empty.
            Thread.sleep(500);
            waitFor(() -> true);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            files.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
