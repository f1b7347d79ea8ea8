/*
 * A bound service that hands clients an IPipeInterface binder. Each sendEvent call, with its event
 * id and request map, is forwarded to DynamicInnerApi.pipeEventDispatchEvent, and that result is
 * returned to the caller. onBind gives every client the same stub instance.
 */
package com.tencent.ysdk.module.sandbox.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;

import java.util.Map;

public class PipeService extends Service {

    private static final String TAG = "pipe_plugin";


    /**
     * Calls from another process arrive on a binder thread pool rather than the main thread, so
     * the dispatcher runs there.
     */
    IPipeInterface.Stub mStub = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int eventId, Map requestContent) {
            return DynamicInnerApi.pipeEventDispatchEvent(eventId, requestContent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "PipeService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "PipeService onStartCommand");
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver this start.
        return START_NOT_STICKY;
    }
}
