package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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
    public void newerApkIsDownloadedAndHandedToTheInstaller() {
        DownloadActivity activity = start("{\"url\":\"https://update.game.example/game/apk/2.apk\","
                + "\"apkSize\":\"0.20\",\"downloadType\":1}", new Intent());
        assertEquals("（约0.20M,建议wifi环境下下载）", text(activity, R.id.apkSizeTxt));

        activity.findViewById(R.id.updateBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.tencent.tmgp.hdyxnbhx.fileProvider", install.getData().getAuthority());
        File apk = new File(activity.getApplication().getExternalCacheDir(), "hdyxnbhx.apk");
        assertEquals(200 * 1024, apk.length());
        assertTrue(text(activity, R.id.downloadSpeedTxt).startsWith("正在前往上凰国..."));
    }

    @Test
    public void zipModeDownloadsAndUnzipsEachVersion() throws Exception {
        // the version check (HotFixTools) has made the version folder before any update
        Tools.getInstance().getPreloadPath(RuntimeEnvironment.getApplication());
        Tools.getInstance().verifyVersionIsExits();
        Intent lists = new Intent()
                .putStringArrayListExtra("versionList", new ArrayList<>(Arrays.asList("3008")))
                .putStringArrayListExtra("zipDownloadList",
                        new ArrayList<>(Arrays.asList("https://cdn.game.example/game/res/3008.zip")));
        DownloadActivity activity = start("{\"url\":\"\",\"apkSize\":\"1\",\"downloadType\":0}", lists);
        assertEquals("启禀陛下,可以更新咯,咱们更新一下吧~", text(activity, R.id.noticeTxt));

        activity.findViewById(R.id.ensureBtn).performClick();
        File unzipped = new File(Tools.getInstance().getPreloadPath(activity)
                + "https/cdn.example/game/test/res/new.json");
        waitFor(() -> unzipped.exists() && Tools.getInstance().gerCurVersion().equals("3008"));
        assertEquals("当前第1个版本,共需下载1个版本", text(activity, R.id.progressCountTxt));
    }
}
