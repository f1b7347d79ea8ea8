package com.android.ydk.qone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.ydk.qone.aa.NetworkMonitor;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.aj.InitHelper;
import com.android.ydk.qone.aj.TokenManager;
import com.android.ydk.qone.al.CloneState;
import com.android.ydk.qone.an.AppSession;
import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.executor.IdExecutor;
import com.android.ydk.qone.ids.DeviceIdCache;
import com.android.ydk.qone.ids.DeviceIdStore;
import com.android.ydk.qone.registry.ComponentRegistry;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.v.TaskScheduler;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Fresh library state per test (its singletons outlive a Robolectric test) and running its threads. */
public final class QoneTestSupport {
    private QoneTestSupport() {
    }

    public static Application reset() {
        if (TaskScheduler.instance != null) {
            TaskScheduler.instance.handler.getLooper().quit();
        }
        IdExecutor.instance.handler.getLooper().quit();
        TaskScheduler.instance = null;
        IdExecutor.instance = new IdExecutor();
        DeviceIdStore.INSTANCE = null;
        DeviceInfo.instance = null;
        NetworkMonitor.instance = null;
        DeviceIdCache.INSTANCES.clear();
        TokenManager.instances.clear();
        SpStore.instances.clear();
        ConfigRegistry.instances.clear();
        InitHelper.instances.clear();
        CloneState.instances.clear();
        AppSession.instances.clear();
        ComponentRegistry.components.clear();
        Application app = RuntimeEnvironment.getApplication();
        new File(app.getFilesDir(), "qmprishamem").delete();
        return app;
    }

    /** Runs what the library's threads and the main thread have to do now. */
    public static void drain() {
        for (int i = 0; i < 4; i++) {
            shadowOf(TaskScheduler.getInstance().handler.getLooper()).idle();
            shadowOf(IdExecutor.instance.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread until done is set (the library's threads run on their own), at most 5 s. */
    public static void await(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets time pass on the library's task thread, then drains. */
    public static void pass(Duration duration) {
        shadowOf(TaskScheduler.getInstance().handler.getLooper()).idleFor(duration);
        drain();
    }
}
