/*
 * Tests registration against StandIn, which is started on a temporary folder holding
 * ysdk/qone.json and records each request it receives. Each test starts from
 * QoneTestSupport.reset. The first test inits once, drops the cached TokenManager instances and
 * checks that the saved token is read back without a second register request. The second test
 * marks the clone state on a fresh manager and counts the register requests it sends.
 */
package com.android.ydk.qone.aj;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.ydk.qone.QoneSdk;
import com.android.ydk.qone.QoneTestSupport;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.al.CloneState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The registration token: saved and served again within 24 h; a clone registers once, sending the saved one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = QoneTestSupport.reset();
        File answer = new File(folder.getRoot(), "ysdk/qone.json");
        answer.getParentFile().mkdirs();
        // The body contains ${appKey}, so for appKey key2 the stored token comes out as
        // {"tn":"tn-key2"}, as the first test asserts.
        Files.write(answer.toPath(), "{\"tn\":\"tn-${appKey}\"}".getBytes(StandardCharsets.UTF_8));
        StandIn.start(folder.getRoot());
        // Clearing after start means received() holds only this test's own requests.
        StandIn.clear();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static List<String> registerBodies() {
        List<String> bodies = new ArrayList<String>();
        for (StandIn.Received r : StandIn.received()) {
            // A request counts only if its body carries "action":"register"; requests without a
            // body are skipped.
            if (r.body != null && r.body.contains("\"action\":\"register\"")) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }

    @Test
    public void savedTokenServesALaterStartWithin24Hours() {
        QoneSdk.init(app, "key2", "https://qone.test/qone", null);
        QoneTestSupport.drain();
        assertEquals(1, registerBodies().size());
        assertEquals("{\"tn\":\"tn-key2\"}", SpStore.getInstance("key2").get("tn"));

        // After this, getInstance builds a new manager with nothing in memory. The token it
        // returns must therefore come from the SpStore entry saved above, and the count stays at
        // 1.
        TokenManager.instances.clear();
        assertEquals("{\"tn\":\"tn-key2\"}", TokenManager.getInstance("key2").getToken());
        assertEquals(1, registerBodies().size());
    }

    @Test
    public void cloneRegistersOnceWithTheSavedToken() {
        QoneSdk.init(app, "key3", "https://qone.test/qone", null);
        QoneTestSupport.drain();
        // Earlier requests and managers are dropped so that the single register counted below
        // comes from the clone path alone.
        StandIn.clear();
        TokenManager.instances.clear();
        CloneState.getInstance("key3").inOtherUser = true;

        TokenManager.getInstance("key3").getToken();

        List<String> bodies = registerBodies();
        assertEquals(1, bodies.size());
        assertEquals(true, bodies.get(0).contains("tn-key3"));
    }
}
