package com.tencent.tmgp.hdyxnbhx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.YSDKCore;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the game's tests (and the download SDK's): a data dir for the stand-in game server, and waiting for background work. */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    /**
     * Forgets the singletons an earlier test's app left in this class loader and the calls into the game, and
     * starts the manifest's YSDK provider as Android does with the process (Robolectric leaves that to tests).
     */
    static void resetGame() throws ReflectiveOperationException {
        forgetYsdk();
        setStatic(StartActivity.class, "selfInstance");
        setStatic(HotFixTools.class, "instance");
        setStatic(SDKTools.class, "instance");
        EgretNativeAndroid.SENT.clear();
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.tencent.tmgp.hdyxnbhx.ysdk.initprovider", 0);
        Robolectric.buildContentProvider(YSDKInitProvider.class).create(info);
    }

    /** Drops the YSDK core a test started, so that the next test (of any class) starts its own. */
    static void forgetYsdk() throws ReflectiveOperationException {
        setStatic(YSDKCore.class, "instance");
    }

    private static void setStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Marks the user agreement as accepted, as an earlier start would have. */
    static void agreed() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).edit()
                .putBoolean("userAgreementResult", true).commit();
    }

    /** Taps a dialog button and lets the main looper run what that posts. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (downloads, Volley and timers run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh data dir for standin.StandIn with an empty game/ layout. */
    static File newServerData() throws IOException {
        File data = Files.createTempDirectory("game-standin").toFile();
        new File(data, "game/apk").mkdirs();
        new File(data, "game/res").mkdirs();
        return data;
    }

    public static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A zip holding one text file. */
    static void zip(File file, String entry, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /** A file server on this machine that ignores Range; answers once released. */
    static HttpServer files(byte[] bytes, CountDownLatch go) throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                ex.getResponseBody().write(bytes);
            }
            ex.close();
        });
        files.start();
        return files;
    }
}
