package com.android.ydk.qone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.aj.ClientIds;
import com.android.ydk.qone.ids.DeviceIdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Init and ids: a first start finishes at once with the library's own ids, then marks the first start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QoneSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = QoneTestSupport.reset();
    }

    @Test
    public void firstStartGivesIdsAndMarksTheStart() {
        final AtomicBoolean done = new AtomicBoolean();
        QoneSdk.init(app, "key1", "", new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        QoneTestSupport.drain();

        assertTrue(done.get());
        ClientIds ids = new ClientIds("key1");
        String clientId = ids.getClientId();
        assertEquals(36, clientId.length());
        assertEquals(clientId, ids.getDeviceId());
        assertFalse(DeviceIdCache.getInstance("key1").getDeviceModel().isEmpty());
        assertEquals("", SpStore.getInstance("key1").get("is_first"));

        QoneTestSupport.pass(Duration.ofSeconds(3));
        assertFalse(SpStore.getInstance("key1").get("is_first").isEmpty());
    }
}
