package com.android.ydk.qone.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.android.ydk.qone.QoneSdk;
import com.android.ydk.qone.QoneTestSupport;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.aj.ClientIds;
import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.device.PrivacyGate;
import com.android.ydk.qone.registry.ComponentRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import oaidservice.VendorIdService;

/** The OAID from the maker's service (stand-ins), and the give-up after 10 s when no service answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidFetchTaskTest {
    private Application app;
    private final AtomicBoolean done = new AtomicBoolean();

    @Before
    public void setUp() {
        app = QoneTestSupport.reset();
        PrivacyGate.agreed = true;
        VendorIdService.oaid = "oaid-1234";
        VendorIdService.aaid = "aaid-1234";
        VendorIdService.supported = true;
    }

    /** Starts the library for appKey on a second start (the first start skips the OAID). */
    private void start(String appKey) {
        ComponentRegistry.components.put("SdkInfo", new QoneSdk(app));
        SpStore.getInstance(appKey).put("is_first", "1");
        QoneSdk.init(app, appKey, "", new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
    }

    /** Every bind now reaches the stand-in service of the maker whose package is pkg. */
    private void serve(String pkg) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(pkg, "VendorIdService"),
                VendorIdService.binderFor(pkg));
    }

    @Test
    public void oaidComesFromTheMakersService() throws InterruptedException {
        String[][] makers = {{"lenovo", VendorIdService.ZUI.getPackageName()}, {"asus", VendorIdService.ASUS.getPackageName()},
                {"xiaomi", VendorIdService.MSA.getPackageName()}, {"honor", VendorIdService.HONOR},
                {"huawei", VendorIdService.HUAWEI}};
        for (String[] maker : makers) {
            QoneTestSupport.reset();
            done.set(false);
            ShadowBuild.setManufacturer(maker[0]);
            serve(maker[1]);
            start("key-" + maker[0]);
            QoneTestSupport.await(done);

            assertTrue(maker[0], done.get());
            assertEquals(maker[0], "oaid-1234", DeviceIdCache.getInstance("key-" + maker[0]).getOaid());
            assertEquals(maker[0], "oaid-1234", new ClientIds("key-" + maker[0]).getDeviceId());
        }
    }

    @Test
    public void givesUpAfterTenSecondsWhenNoServiceAnswers() {
        ShadowBuild.setManufacturer("xiaomi");
        VendorIdService.supported = false;   // bound, but its data never arrives
        serve(VendorIdService.MSA.getPackageName());
        start("key4");
        QoneTestSupport.drain();
        assertFalse(done.get());

        QoneTestSupport.pass(Duration.ofSeconds(10));

        assertTrue(done.get());
        assertEquals(10L, DeviceInfo.instance.timeout);
        assertNull(DeviceIdCache.getInstance("key4").getOaid());
        ClientIds ids = new ClientIds("key4");
        assertEquals(ids.getClientId(), ids.getDeviceId());
        assertEquals(36, ids.getDeviceId().length());
    }
}
