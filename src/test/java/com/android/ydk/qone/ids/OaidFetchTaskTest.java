/*
 * Tests how the library gets the OAID from vendor ID services through bindService, which
 * Robolectric routes to VendorIdService binders. Static VendorIdService fields, set before each
 * test, decide what those binders return. Each test runs QoneSdk.init with a callback that sets
 * done, then waits with await or moves time on with pass. Results are read from DeviceIdCache,
 * ClientIds and DeviceInfo.timeout.
 */
package com.android.ydk.qone.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.ydk.qone.QoneSdk;
import com.android.ydk.qone.QoneTestSupport;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.aj.ClientIds;
import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.device.PrivacyGate;
import com.android.ydk.qone.did.DidServiceClient;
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
        // reset() empties ComponentRegistry, so every start registers a QoneSdk under SdkInfo
        // again.
        ComponentRegistry.components.put("SdkInfo", new QoneSdk(app));
        // Setting is_first to "1" in this key's store is what makes the init count as a second
        // start.
        SpStore.getInstance(appKey).put("is_first", "1");
        // The callback only sets done, which await polls and the assertions read.
        QoneSdk.init(app, appKey, "", new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
    }

    /** Every bind now reaches the stand-in service of the maker whose package is pkg. */
    private void serve(String pkg) {
        // Binds to the component named by pkg and VendorIdService now get the binder built for
        // pkg.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(pkg, "VendorIdService"),
                VendorIdService.binderFor(pkg));
    }

    @Test
    public void oaidComesFromTheMakersService() throws InterruptedException {
        // Each row pairs a manufacturer string for ShadowBuild with the service package the
        // library is expected to bind for it.
        String[][] makers = {{"lenovo", VendorIdService.ZUI.getPackageName()}, {"asus", VendorIdService.ASUS.getPackageName()},
                {"xiaomi", VendorIdService.MSA.getPackageName()}, {"honor", VendorIdService.HONOR},
                {"huawei", VendorIdService.HUAWEI}};
        for (String[] maker : makers) {
            // Resetting on every round clears the caches, so an OAID saved for one manufacturer
            // cannot answer for the next; each round also uses its own key-<manufacturer> store.
            QoneTestSupport.reset();
            done.set(false);
            ShadowBuild.setManufacturer(maker[0]);
            serve(maker[1]);
            start("key-" + maker[0]);
            QoneTestSupport.await(done);

            assertTrue(maker[0], done.get());
            assertEquals(maker[0], "oaid-1234", DeviceIdCache.getInstance("key-" + maker[0]).getOaid());
            // Once an OAID is known, the device id is that OAID.
            assertEquals(maker[0], "oaid-1234", new ClientIds("key-" + maker[0]).getDeviceId());
        }
    }

    @Test
    public void givesUpAfterTenSecondsWhenNoServiceAnswers() {
        ShadowBuild.setManufacturer("xiaomi");
        VendorIdService.supported = false;   // bound, but its data never arrives
        serve(VendorIdService.MSA.getPackageName());
        start("key4");
        // drain() runs the work queued now but not the delayed give-up, so done is still false
        // here.
        QoneTestSupport.drain();
        assertFalse(done.get());

        // Moving the task looper on by 10 s fires the delayed give-up, and drain then runs
        // whatever it posts.
        QoneTestSupport.pass(Duration.ofSeconds(10));

        assertTrue(done.get());
        // A timeout of 10 marks the timed give-up, against 0 for the immediate answer in the next
        // test.
        assertEquals(10L, DeviceInfo.instance.timeout);
        assertNull(DeviceIdCache.getInstance("key4").getOaid());
        ClientIds ids = new ClientIds("key4");
        // With no OAID, the device id falls back to the client id, which is 36 characters long.
        assertEquals(ids.getClientId(), ids.getDeviceId());
        assertEquals(36, ids.getDeviceId().length());
    }

    @Test
    public void secondInitAnswersFromTheOaidFetchedBefore() throws InterruptedException {
        ShadowBuild.setManufacturer("xiaomi");
        serve(VendorIdService.MSA.getPackageName());
        start("key5");
        QoneTestSupport.await(done);
        done.set(false);

        start("key6");   // the OAID is known now: answered at once, not at the 10 s give-up
        QoneTestSupport.await(done);

        assertTrue(done.get());
        assertEquals(0L, DeviceInfo.instance.timeout);
        assertEquals("oaid-1234", DeviceIdCache.getInstance("key6").getOaid());
    }

    @Test
    public void msaDataArrivingLateIsWaitedFor() throws InterruptedException {
        ShadowBuild.setManufacturer("xiaomi");
        final IBinder msa = VendorIdService.binderFor(VendorIdService.MSA.getPackageName());
        final long[] firstAsk = {0};
        // Wraps the real MSA binder. For 50 ms after the first code-2 call, each code-2 call gets
        // only an int 0; after that, every call is forwarded to the real binder. The OAID check
        // below passes only if the library asks again.
        shadowOf(app).setComponentNameAndServiceForBindService(VendorIdService.MSA, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // firstAsk is stamped once, on the first code-2 call; 0 means that call has not
                // happened yet.
                if (code == 2 && firstAsk[0] == 0) {
                    firstAsk[0] = System.nanoTime();
                }
                if (code == 2 && System.nanoTime() - firstAsk[0] < 50_000_000L) {   // data arrives 50 ms after the first ask
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }
                return msa.transact(code, data, reply, flags);
            }
        });
        start("key7");
        QoneTestSupport.await(done);

        assertTrue(done.get());
        assertEquals("oaid-1234", DeviceIdCache.getInstance("key7").getOaid());
    }

    @Test
    public void releaseBeforeTheAsusIdsArriveUnbinds() {
        serve(VendorIdService.ASUS.getPackageName());
        DidServiceClient client = new DidServiceClient();
        // Calling init with a null second argument and running bindTask by hand binds the client
        // without starting the library.
        client.init(app, null);
        client.bindTask.run();   // bound; the connection is delivered on the main thread, not run yet

        // release runs before the main looper has delivered the connection, and the assertion
        // shows it still unbinds that connection.
        client.release();

        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client.binder.connection));
    }
}
