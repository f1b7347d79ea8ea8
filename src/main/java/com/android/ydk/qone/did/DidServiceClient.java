/*
 * Fetches two identifiers and a support flag from an external system service and reports them
 * through an IdCallback. init must run first to create the DidServiceBinder; start then posts
 * bindTask to IdExecutor, which binds to a fixed component. onServiceReady reads the values
 * through a DidInterface and fires the callback with them. release unbinds only while a bind is
 * recorded as active.
 */
package com.android.ydk.qone.did;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.android.ydk.qone.executor.IdExecutor;
import com.android.ydk.qone.log.OaidLog;
import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;

public class DidServiceClient implements IdSupplier, DidListener {
    public IdCallback callback;
    public DidServiceBinder binder;
    public String oaid = "";
    public String aaid = "";
    public boolean loaded = false;
    public boolean supported = false;
    /**
     * Does nothing if init has not run, because binder is still null; it links the binder back to
     * this client before binding.
     */
    public final Runnable bindTask = new Runnable() {
        @Override
        public void run() {
            DidServiceClient client = DidServiceClient.this;
            DidServiceBinder binder = client.binder;
            if (binder != null) {
                try {
                    binder.client = client;
                    final Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
                    final ComponentName componentName = new ComponentName("com.asus.msa.SupplementaryDID",
                            "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
                    intent.setComponent(componentName);
                    OaidLog.debug("HSDID start to bind did service");
                    // bindService returns false when the component cannot be bound; the callback
                    // then reports unsupported with no identifiers.
                    binder.bound = binder.context.bindService(intent, binder.connection, Context.BIND_AUTO_CREATE);
                    if (!binder.bound) {
                        IdCallback idCallback = client.callback;
                        if (idCallback != null) {
                            idCallback.callbackOaid(false, null, null, false);
                        }
                    }
                } catch (Exception e) {
                    binder.onBindFailed(false);
                }
            }
        }
    };

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
        IdExecutor.instance.execute(this.bindTask);
    }

    @Override
    public void init(Context context, IdCallback idCallback) {
        this.callback = idCallback;
        this.binder = new DidServiceBinder(context);
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    /**
     * Each remote read sits in its own try, so one failing call keeps the other values;
     * identifiers fall back to empty strings, and supported stays false if its read fails.
     */
    public void onServiceReady(DidInterface didInterface) {
        try {
            this.oaid = didInterface.getOaid();
            if (this.oaid == null) {
                this.oaid = "";
            }
        } catch (Exception unused) {
        }
        try {
            this.aaid = didInterface.getAaid();
            if (this.aaid == null) {
                this.aaid = "";
            }
        } catch (Exception unused) {
        }
        try {
            this.supported = didInterface.isSupported();
        } catch (Exception unused) {
        }
        // Marks the values as fetched before the callback fires, whether or not any read
        // succeeded.
        this.loaded = true;
        IdCallback idCallback = this.callback;
        if (idCallback != null) {
            idCallback.callbackOaid(this.supported, this.aaid, this.oaid, false);
        }
    }

    @Override
    public void release() {
        // With no binder there is nothing to unbind, so this exits early; the bound check below
        // keeps a failed or repeated bind from reaching unbindService.
        if (!this.loaded && this.binder == null) {
            return;
        }
        DidServiceBinder binder = this.binder;
        if (binder != null) {
            try {
                if (binder.bound && binder.connection != null && binder.context != null) {
                    OaidLog.debug("HSDID start to unbind did service");
                    binder.bound = false;
                    binder.context.unbindService(binder.connection);
                }
            } catch (Exception e) {
                OaidLog.error("HSDID error:" + e.getMessage());
            }
        }
    }
}
