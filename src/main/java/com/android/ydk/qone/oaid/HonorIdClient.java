/*
 * Implements IdSupplier for a vendor OAID service. start binds on the IdExecutor thread. Once
 * connected, it sends the getOaid request from that same thread with a callback stub, whose
 * handleResult maps the return code and bundle to callbackOaid. aaid is always reported empty and
 * limited as false.
 */
package com.android.ydk.qone.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;
import com.android.ydk.qone.executor.IdExecutor;
import com.android.ydk.qone.log.OaidLog;

/**
 * 荣耀 OAID 客户端：连上服务后请求 OAID，结果由服务回调
 */
public class HonorIdClient implements IdSupplier {
    public Context context;
    public IdCallback callback;
    public boolean bound;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // The connect callback only posts a task, so the getOaid binder call runs on the
            // IdExecutor thread rather than on the thread that delivers onServiceConnected.
            IdExecutor.instance.execute(new Runnable() {
                @Override
                public void run() {
                    new OaidProxy(service).getOaid(new OaidCallback.Stub() {
                        @Override
                        public void handleResult(int retCode, Bundle bundle) {
                            // A null bundle or a missing key gives an empty oaid. Success needs
                            // retCode 0 and a non-empty oaid, so retCode 0 with an empty string
                            // still reports unsupported.
                            String oaid = bundle == null ? "" : bundle.getString("oa_id_flag", "");
                            if (callback != null) {
                                callback.callbackOaid(retCode == 0 && !TextUtils.isEmpty(oaid), "", oaid, false);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void init(Context context, IdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
        IdExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the context stored by init, so init must run before start.
                Intent intent = new Intent("com.hihonor.id.HnOaIdService");
                intent.setPackage("com.hihonor.id");
                try {
                    // If bindService throws, bound stays false and the failure falls through to
                    // the unsupported report below.
                    bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    OaidLog.error("honor bind service error: " + e.getMessage());
                }
                if (!bound && callback != null) {
                    callback.callbackOaid(false, "", "", false);
                }
            }
        });
    }

    @Override
    public void stop() {
        // Clearing bound first makes a repeated stop a no-op, and unbind is skipped when start
        // never bound.
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                OaidLog.error("honor unbind service error: " + e.getMessage());
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isLimited() {
        return false;
    }
}
