/*
 * Client for the identifier service that implements IdSupplier. init creates an MsaIdConnection
 * linked back to this client. start binds on the IdExecutor thread and reports unsupported at once
 * if the bind fails. stop unbinds. After a successful bind, results come through the PollTask the
 * connection queues.
 */
package com.android.ydk.qone.msaid;

import android.content.Context;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;
import com.android.ydk.qone.executor.IdExecutor;

/**
 * 移动安全联盟（MSA）OAID 客户端
 */
public class MsaIdClient implements IdSupplier, ServiceCallback {
    public IdCallback callback;
    public MsaIdConnection connection;

    @Override
    public void init(Context context, IdCallback callback) {
        this.callback = callback;
        this.connection = new MsaIdConnection(context, this);
    }

    @Override
    public void start() {
        IdExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                // init must run before start, since connection is dereferenced here.
                if (!connection.bind() && callback != null) {
                    callback.callbackOaid(false, "", "", false);
                }
            }
        });
    }

    /** 服务是否支持 OAID（事务码 1） */
    public boolean isSupported() {
        // The service field is read once into a local, so a disconnect between the check and the
        // call cannot null it. Any exception, a remote failure included, reads as unsupported.
        MsaIdInterface service = connection == null ? null : connection.service;
        try {
            return service != null && service.isSupported();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void stop() {
        if (connection != null) {
            connection.unbind();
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
