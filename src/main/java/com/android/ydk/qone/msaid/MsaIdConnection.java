/*
 * Starts and binds the identifier service for this app's package, then wraps the binder and queues
 * a PollTask once connected. Binding runs inside MsaIdClient's start task on the IdExecutor
 * thread, and the PollTask goes to that same serial thread. Polling therefore begins only after
 * the task that called bind has returned. unbind and a disconnect both clear the proxy.
 */
package com.android.ydk.qone.msaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.ydk.qone.executor.IdExecutor;
import com.android.ydk.qone.log.OaidLog;

/**
 * 移动安全联盟（MSA）设备标识服务的连接：连上后轮询到数据就绪再取值
 */
public class MsaIdConnection implements ServiceConnection {
    public static final String PACKAGE = "com.mdid.msa";

    public final Context context;
    public final MsaIdClient client;
    public MsaIdInterface service;

    public MsaIdConnection(Context context, MsaIdClient client) {
        this.context = context;
        this.client = client;
    }

    public boolean bind() {
        String pkg = context.getPackageName();
        try {
            Intent start = new Intent("com.bun.msa.action.start.service");
            start.setClassName(PACKAGE, "com.mdid.msa.service.MsaKlService");
            start.putExtra("com.bun.msa.param.pkgname", pkg);
            start.putExtra("com.bun.msa.param.runinset", true);
            // The explicit start is tried first and any failure is only logged, so binding is
            // still attempted. Both intents carry this app's package name as an extra.
            context.startService(start);
        } catch (Exception e) {
            OaidLog.error("MSA start service error: " + e.getMessage());
        }
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName(PACKAGE, "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", pkg);
        try {
            // Returns bindService's result. false, or an exception mapped to false, makes
            // MsaIdClient report unsupported right away.
            return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            OaidLog.error("MSA bind service error: " + e.getMessage());
            return false;
        }
    }

    public void unbind() {
        try {
            context.unbindService(this);
        } catch (Exception e) {
            OaidLog.error("MSA unbind service error: " + e.getMessage());
        }
        // Cleared even when unbindService throws, so isSupported reads false afterwards.
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Each connect replaces the proxy and posts a new PollTask tied to that proxy instance.
        service = new MsaIdInterface.Stub.Proxy(binder);
        IdExecutor.instance.execute(new PollTask(service, client));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
