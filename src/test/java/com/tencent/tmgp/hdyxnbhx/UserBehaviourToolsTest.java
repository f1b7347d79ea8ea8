/*
 * Checks that behaviour reports reach StandIn as /Report/regTrace requests carrying the device id,
 * member id and new-user flag. Nothing is cleared between tests, so report filters by this
 * device's uuid, read from the deviceInfo preferences.
 */
package com.tencent.tmgp.hdyxnbhx;

import static com.tencent.tmgp.hdyxnbhx.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UserBehaviourToolsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start(GameTestSupport.newServerData());
    }

    private String uuid;

    /** The report of that step from this device (earlier tests' apps had other ids). */
    private StandIn.Received report(String step) {
        // Returns null until the matching request has arrived, which lets waitFor poll it.
        return StandIn.received().stream()
                .filter(r -> r.path.endsWith("/Report/regTrace") && step.equals(r.param("step"))
                        && uuid.equals(r.param("uuid")))
                .findFirst().orElse(null);
    }

    @Test
    public void reportsReachTheServerWithTheDeviceIdMemberAndRoleState() {
        // the app's start (NHBXApplication) reports step 110 under the id this device keeps
        uuid = RuntimeEnvironment.getApplication().getSharedPreferences("deviceInfo", Context.MODE_PRIVATE)
                .getString("uuid", "");
        assertFalse(uuid.isEmpty());
        waitFor(() -> report("110") != null);
        StandIn.Received start = report("110");
        assertEquals("yybao", start.param("plateform"));
        assertEquals("1", start.param("status"));
        // A first start counts as new (is_new 1); after createRole the reports carry 0.
        assertEquals("1", start.param("is_new"));

        UserBehaviourTools tools = UserBehaviourTools.getInstance();
        tools.saveMid("100001");
        tools.createRole();
        tools.uploadBehaviour("340", 1, "role");
        waitFor(() -> report("340") != null);
        assertEquals("100001", report("340").param("mid"));
        assertEquals("0", report("340").param("is_new"));
        assertEquals("role", report("340").param("extend"));

        // a later start keeps the device id and the role state
        tools.isNew = 1;
        tools.checkDeviceExist(true);
        tools.uploadBehaviour("345", 1, "");
        waitFor(() -> report("345") != null);
        assertEquals("0", report("345").param("is_new"));
    }
}
