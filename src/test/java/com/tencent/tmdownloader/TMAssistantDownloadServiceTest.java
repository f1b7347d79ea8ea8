/*
 * Tests the download SDK end to end. Robolectric sets up a TMAssistantDownloadService and
 * registers it as the bindService target, TMAssistantSDK binds to it, and a listener stores
 * progress and states in fields that the test polls with GameTestSupport.waitFor. A second test
 * calls the service's state fan-out directly, with two callbacks registered under one client key.
 * tearDown destroys the SDK singleton so its tasks and binding do not carry over into the next
 * test.
 */
package com.tencent.tmdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceCallback;
import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;
import com.tencent.tmselfupdatesdk.TMAssistantSDK;
import com.tencent.tmgp.hdyxnbhx.GameTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Downloads through the SDK's download API and the bound download service, from the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TMAssistantDownloadServiceTest {
    private static final String URL = "https://update.game.example/game/apk/9.apk";
    /**
     * Listener and callback calls can come from threads other than the polling test thread, hence
     * a copy-on-write list and a volatile field.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private volatile long lastReceived;

    @After
    public void tearDown() {
        TMAssistantSDK.get().destroy();
    }

    @Test
    public void startPauseResumeCancelAndQueryThroughTheService() throws Exception {
        File data = Files.createTempDirectory("tmsdk-dl").toFile();
        // 300 * 1024 gives 307200 zero bytes for the file; game.properties is written into the
        // same folder that StandIn is started on.
        GameTestSupport.write(new File(data, "game/apk/9.apk"), new byte[300 * 1024]);
        GameTestSupport.write(new File(data, "game/game.properties"), "rate=200000\n".getBytes());
        StandIn.start(data);
        Application app = RuntimeEnvironment.getApplication();
        TMAssistantDownloadService service = Robolectric.setupService(TMAssistantDownloadService.class);
        // onBind(null) returns the service's binder; registering it under the service's
        // ComponentName lets the bind made by initDownloader reach this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TMAssistantDownloadService.class), service.onBind(null));
        TMAssistantSDK sdk = TMAssistantSDK.get();
        sdk.initDownloader(app);
        sdk.registerDownloadStateListener(new IDownloadStateListener() {
            @Override
            public void onDownloadProgressChanged(String url, long receivedLength, long totalLength) {
                lastReceived = receivedLength;
            }

            @Override
            public void onDownloadSDKServiceInvalid() {
            }

            @Override
            public void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg) {
                states.add(state);
            }
        });
        // No task call is made until the SDK reports service version 1, which shows it is
        // connected.
        GameTestSupport.waitFor(() -> sdk.getDownloadServiceVersion() == 1);

        // 0 is the return value the test treats as success for startDownloadTask.
        assertEquals(0, sdk.startDownloadTask(URL, "application/vnd.android.package-archive", "nine.apk", null));
        GameTestSupport.waitFor(() -> lastReceived > 0);
        // The pause comes right after the first bytes arrive, and the next assertions check the
        // task is PAUSED short of 307200 bytes.
        sdk.pauseDownloadTask(URL);
        TMAssistantDownloadTaskInfo paused = sdk.getDownloadTaskState(URL);
        assertEquals(TMAssistantDownloadTaskInfo.DownloadSDKTaskState_PAUSED, paused.mState);
        assertTrue(paused.mReceiveDataLen < 300 * 1024);

        // A second start on the paused URL resumes it; the range header checked below shows the
        // resumed request asked only for the missing part.
        assertEquals(0, sdk.startDownloadTask(URL, "application/vnd.android.package-archive", "nine.apk", null));
        GameTestSupport.waitFor(() -> states.contains(TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED));
        // mSavePath comes from the state captured while paused, and the same file must now hold
        // all 307200 bytes.
        File file = new File(paused.mSavePath);
        assertEquals(300 * 1024, file.length());
        assertTrue(StandIn.received().stream().anyMatch(r -> r.path.equals("/game/apk/9.apk") && r.headers.containsKey("range")));
        assertTrue(sdk.isAllDownloadFinished());

        // Cancel removes the finished file and forgets the task, so its state reads back as null.
        sdk.cancelDownloadTask(URL);
        assertFalse(file.exists());
        assertNull(sdk.getDownloadTaskState(URL));
    }

    @Test
    public void aClientThatThrowsStopsNoLaterNotifications() throws Exception {
        TMAssistantDownloadService service = Robolectric.setupService(TMAssistantDownloadService.class);
        // Both callbacks are registered under the key "k": this one throws on every state change
        // and the next one records it.
        service.downloadSDKServiceImpl.registerDownloadTaskCallback("k", new Callback() {
            @Override
            public void OnDownloadSDKServiceTaskStateChanged(String clientKey, String url, int state, int errorCode, String msg) {
                throw new IllegalStateException("client failed");
            }
        });
        service.downloadSDKServiceImpl.registerDownloadTaskCallback("k", new Callback());
        // Both states reach the recording callback, which shows that one client's exception
        // neither stops delivery to the others nor blocks the later notification.
        service.OnDownloadStateChanged("k", URL, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING, 0, null);
        service.OnDownloadStateChanged("k", URL, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED, 0, null);
        assertEquals(List.of(TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED), states);
    }

    /**
     * Records each state in the shared list and ignores progress.
     */
    private class Callback extends ITMAssistantDownloadSDKServiceCallback.Stub {
        @Override
        public void OnDownloadSDKServiceTaskStateChanged(String clientKey, String url, int state, int errorCode, String msg) {
            states.add(state);
        }

        @Override
        public void OnDownloadSDKServiceTaskProgressChanged(String clientKey, String url, long receiveDataLen, long totalDataLen) {
        }
    }
}
