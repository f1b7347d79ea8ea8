/*
 * Supplies identifiers by binding to a fixed service and reporting the results through an
 * IdCallback. init must run first: it stores the callback and creates the DeviceidConnection,
 * whose context, service handle and logging the other methods use. start posts bindTask to the
 * shared executor, which binds with BIND_AUTO_CREATE. If binding fails, bindTask calls
 * notifyCallback at once so the callback still fires. notifyCallback reads support, AAID and OAID
 * through the connection's service and passes them on. stop unbinds and clears the service handle.
 */
package com.android.ydk.qone.deviceidzui;

import android.content.Context;
import android.content.Intent;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;
import com.android.ydk.qone.executor.IdExecutor;

public class DeviceidServiceClient implements IdSupplier, DeviceidConnection.Listener {

    public IdCallback callback;
    public DeviceidConnection connection;

    @Override
    public void init(Context context, IdCallback callback) {
        this.callback = callback;
        this.connection = new DeviceidConnection(context, this);
    }

    @Override
    public void start() {
        IdExecutor.instance.execute(bindTask);
    }

    /**
     * Returns false before init, while the connection has no service, or when the remote call
     * throws; otherwise it returns the service's own answer.
     */
    public boolean isSupported() {
        DeviceidConnection conn = connection;
        boolean supported = false;
        if (conn != null) {
            try {
                if (conn.service != null) {
                    conn.logd("Device support opendeviceid");
                    supported = conn.service.isSupported();
                }
            } catch (Exception e) {
                conn.loge("isSupport error, RemoteException!");
            }
        }
        return supported;
    }

    /**
     * Runs on the executor thread, so binding does not block the caller of start.
     */
    public final Runnable bindTask = new Runnable() {
        @Override
        public void run() {
            DeviceidConnection conn = connection;
            if (conn != null) {
                Intent intent = new Intent();
                intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                String message;
                // bindService reports whether the bind was started, not whether the service has
                // connected.
                if (conn.context.bindService(intent, conn.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    message = "bindService Successful!";
                } else {
                    // binding failed: report right away instead of waiting for a connection
                    DeviceidConnection.Listener listener = conn.listener;
                    if (listener != null) {
                        ((DeviceidServiceClient) listener).notifyCallback(conn);
                    }
                    message = "bindService Failed!!!";
                }
                conn.logd(message);
            }
        }
    };

    @Override
    public void stop() {
        DeviceidConnection conn = connection;
        if (conn != null) {
            try {
                // unbindService throws IllegalArgumentException when nothing is bound, for example
                // after a failed bind or a second stop; the catch lets stop still clear the
                // service.
                conn.context.unbindService(conn.serviceConnection);
                conn.logd("unBind Service successful");
            } catch (IllegalArgumentException e) {
                conn.loge("unBind Service exception");
            }
            // Cleared even if unbinding failed, so later isSupported calls return false and the id
            // getters return empty strings.
            conn.service = null;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isLimited() {
        return false;
    }

    /**
     * The parameter is not read; the connection field is used instead.
     */
    public void notifyCallback(DeviceidConnection connection) {
        try {
            if (callback != null) {
                boolean isSupport = false;
                String aaid = "";
                String oaid = "";
                boolean isLimit = false;

                // Each isSupported call is a fresh remote query: isSupport is the value that gets
                // reported, while the second call decides whether the OAID is fetched.
                isSupport = isSupported();
                aaid = getAaid();
                if (isSupported()) {
                    DeviceidConnection conn = this.connection;
                    if (conn.context == null) {
                        conn.loge("Context is null.");
                        // Thrown inside the outer try, so it ends in the catch below and is
                        // reported as unsupported with empty ids.
                        throw new IllegalArgumentException("Context is null, must be new OpenDeviceId first");
                    }
                    try {
                        DeviceIdentifierInterface service = conn.service;
                        if (service != null) {
                            oaid = service.getOaid();
                        } else {
                            oaid = null;
                        }
                    } catch (Exception e) {
                        conn.loge("getOAID error, RemoteException!");
                        e.printStackTrace();
                        oaid = null;
                    }
                    // A failed or null OAID is reported as an empty string, never null.
                    if (oaid == null) {
                        oaid = "";
                    }
                }

                callback.callbackOaid(isSupport, aaid, oaid, isLimit);
            }
        } catch (Throwable th) {
            // Any throwable, including one thrown by callbackOaid itself, leads to a single report
            // of false with empty ids.
            if (callback != null) {
                callback.callbackOaid(false, "", "", false);
            }
        }
    }

    /**
     * Returns "" when unsupported, when the package name is null or empty, or when the service is
     * missing or throws; otherwise it returns the service's AAID for this app's package.
     */
    public String getAaid() {
        if (!isSupported()) {
            return "";
        }
        DeviceidConnection conn = connection;
        Context context = conn.context;
        // A connection exists here, because isSupported only returns true when one does.
        if (context == null) {
            conn.logd("Context is null.");
            throw new IllegalArgumentException("Context is null, must be new OpenDeviceId first");
        }
        String packageName = context.getPackageName();
        conn.logd("jdoe, getAAID package\uff1a" + packageName);
        String aaid;
        if (packageName != null && !packageName.equals("")) {
            try {
                DeviceIdentifierInterface service = conn.service;
                if (service != null) {
                    aaid = service.getAaid(packageName);
                } else {
                    aaid = null;
                }
            } catch (Exception e) {
                conn.loge("getAAID error, RemoteException!");
                aaid = null;
            }
        } else {
            conn.logd("input package is null!");
            aaid = null;
        }
        // Callers never receive null.
        return aaid != null ? aaid : "";
    }
}
