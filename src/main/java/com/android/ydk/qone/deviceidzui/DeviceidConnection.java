/*
 * Keeps the ServiceConnection for a device-identifier service. A connect wraps the binder in a
 * DeviceIdentifierInterface proxy and notifies the listener; a disconnect drops the proxy.
 */
package com.android.ydk.qone.deviceidzui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.ydk.qone.log.OaidLog;

/**
 * 联想/ZUI 设备标识服务的连接
 */
public class DeviceidConnection {

    /** 连接结果的接收方（DeviceidServiceClient） */
    public interface Listener {
    }

    public final Context context;
    public final Listener listener;
    public DeviceIdentifierInterface service;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // service is assigned before notifyCallback, so the client can read the proxy from the
            // connection object it receives.
            service = new DeviceIdentifierInterface.Stub.Proxy(binder);
            logd("Service onServiceConnected");
            // listener has to be a DeviceidServiceClient, because it is cast to that class here.
            if (listener != null) {
                ((DeviceidServiceClient) listener).notifyCallback(DeviceidConnection.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // service stays null until the next onServiceConnected, and the listener is not told
            // about the disconnect.
            service = null;
            logd("Service onServiceDisconnected");
        }
    };

    public DeviceidConnection(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void logd(String msg) {
        OaidLog.debug(msg);
    }

    public void loge(String msg) {
        OaidLog.error(msg);
    }
}
