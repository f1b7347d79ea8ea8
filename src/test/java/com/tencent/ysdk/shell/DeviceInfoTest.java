package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.ydk.qone.QoneTestSupport;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandIn;

/** YSDK's device ids come from the device-id library, started at the user's login, registered at YSDK's server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void loginStartsTheLibraryAndFillsTheIds() throws Exception {
        // Resets the library's test state and returns the Application to use.
        Application app = QoneTestSupport.reset();
        DeviceInfo.qoneAppKey = null;
        File answer = new File(folder.getRoot(), "ysdk/qone.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"tn\":\"tn-${appKey}\"}".getBytes(StandardCharsets.UTF_8));
        StandIn.start(folder.getRoot());
        // Clears requests so received().get(0) is the registration request.
        StandIn.clear();
        YSDKCore.getInstance().setApplication(app);
        final AtomicBoolean registered = new AtomicBoolean();
        DeviceInfo.registerCallback(new DeviceIdCallback() {
            @Override
            public void onResult(boolean success, String msg, String extra) {
                registered.set(success);
            }
        });
        // No id exists before a login.
        assertEquals("", DeviceInfo.getQone());

        DeviceInfo.onLoginSuccess(app);
        // Runs the library's queued work so registration completes synchronously.
        QoneTestSupport.drain();

        assertTrue(registered.get());
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, DeviceInfo.getQone().length());
        assertEquals(DeviceInfo.getQone(), DeviceInfo.getUin());
        // a first start asks no maker's service for an OAID: the device id is the library's own id
        assertEquals(DeviceInfo.getQone(), DeviceInfo.getDeviceId());
        // The stored id holds the qone answer as its JSON text.
        assertTrue(DeviceInfo.getId().startsWith("{\"tn\":\"tn-"));
        assertEquals("https://ysdk.example/qone", StandIn.received().get(0).scheme + "://"
                + StandIn.received().get(0).host + StandIn.received().get(0).path);

        // the first start is marked 1-3 s later
        assertEquals("", DeviceInfo.getStartId());
        // Advances the library's clock by 3 seconds, the upper end of the start-mark delay.
        QoneTestSupport.pass(Duration.ofSeconds(3));
        assertFalse(DeviceInfo.getStartId().isEmpty());
    }
}
