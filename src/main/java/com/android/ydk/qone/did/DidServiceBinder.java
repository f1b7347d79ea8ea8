/*
 * Keeps the ServiceConnection for a did service and reports to the DidServiceClient held in
 * client. A connect wraps the binder in a DidProxy for onServiceReady, and a failed bind reports
 * an unsupported result.
 */
package com.android.ydk.qone.did;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.log.OaidLog;

/**
 * 华硕补充设备标识服务的连接
 */
public class DidServiceBinder {
    public final Context context;
    public DidListener client;
    public boolean bound;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // client must be set before the connection fires, since it is cast and used here
            // without a null check.
            OaidLog.debug("HSDID did service connected");
            ((DidServiceClient) client).onServiceReady(new DidInterface.DidStub.DidProxy(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OaidLog.debug("HSDID did service disconnected");
        }
    };

    public DidServiceBinder(Context context) {
        this.context = context;
    }

    /**
     * Reports unsupported with empty ids and passes the caller's limited flag through. Nothing is
     * sent when the client's callback is null.
     */
    public void onBindFailed(boolean limited) {
        OaidLog.error("HSDID bind did service failed");
        IdCallback callback = ((DidServiceClient) client).callback;
        if (callback != null) {
            callback.callbackOaid(false, "", "", limited);
        }
    }
}
