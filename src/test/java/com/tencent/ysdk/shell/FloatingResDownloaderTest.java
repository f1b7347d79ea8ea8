package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** The icon's frame animation: downloaded from the server, unpacked, found again as downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderQuery.class)
public class FloatingResDownloaderTest {
    @Test
    public void animationZipIsDownloadedAndUnpacked() throws Exception {
        // Builds the zip in memory as anim/frame_1.png to anim/frame_3.png, each one byte long and
        // holding its own index.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 1; i <= 3; i++) {
            zip.putNextEntry(new ZipEntry("anim/frame_" + i + ".png"));
            zip.write(new byte[]{(byte) i});
            zip.closeEntry();
        }
        zip.close();
        File data = FloatTestSupport.serverData();
        // The path under www mirrors the host and path of the URL set on the config below, and the
        // test expects the download to be answered from this file.
        File www = new File(data, "www/cdn.example/icon/anim.zip");
        www.getParentFile().mkdirs();
        Files.write(www.toPath(), bytes.toByteArray());
        FloatTestSupport.startSdk(data);

        final FloatingAnimConfig config = new FloatingAnimConfig();
        config.setUrl("https://cdn.example/icon/anim.zip");
        config.setZipMd5("test_anim_md5");
        // The expected size is the exact byte count of the zip just written.
        config.setZipFileSize(bytes.size());
        config.setFrameCount(3);
        // Asserted first so that the later wait proves the download itself made the animation
        // count as downloaded.
        assertFalse(FloatingResManager.getInstance().isResDownloaded(config));
        FloatingResDownloader.downloadFloatingRes(config);
        FloatTestSupport.waitFor(() -> FloatingResManager.getInstance().isResDownloaded(config));

        // The frames are expected in name order. getName drops the anim/ folder, so the third
        // frame reads frame_3.png.
        List frames = FloatingResManager.getInstance().listFrameFiles(config.getUnzipDir());
        assertEquals(3, frames.size());
        assertEquals("frame_3.png", ((File) frames.get(2)).getName());

        // a download that fails takes its listener off the downloader too
        final FloatingAnimConfig missing = new FloatingAnimConfig();
        // No file exists under www for missing.zip, so this download fails.
        missing.setUrl("https://cdn.example/icon/missing.zip");
        missing.setZipMd5("missing_md5");
        FloatingResDownloader.downloadFloatingRes(missing);
        FloatTestSupport.waitFor(() -> StandIn.received().stream().anyMatch(r -> r.path.endsWith("/missing.zip")));
        Field listeners = Downloader.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Polled rather than asserted once, because the listener is removed after the failed
        // request and not at the moment it is sent.
        FloatTestSupport.waitFor(() -> {
            try {
                return ((List) listeners.get(Downloader.getInstance())).isEmpty();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
