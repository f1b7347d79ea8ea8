/*
 * Sends events to a pipe service in another app over a bound service connection, and queues them
 * until the binding is up. The first sendEvent that finds no service starts the bind.
 * onServiceConnected stores the interface and replays the queued events in order through
 * sendEvent. onServiceDisconnected clears the interface, so later events are queued again.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 与pipeservice建立通信，缓存事件
 */
public class PipeServiceConnector implements ServiceConnection {

    private static PipeServiceConnector instance;

    /**
     * Creates the single shared instance lazily; bindPipeService passes this same instance as the
     * connection callback.
     */
    public static PipeServiceConnector getInstance() {
        if (null == instance) {
            instance = new PipeServiceConnector();
        }
        return instance;
    }

    private void bindPipeService(Context context) {
        Logger.d("pipe_sandbox", "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
    }

    private IPipeInterface pipeService;

    /**
     * Queued (eventId, data) pairs, kept in the order they were sent.
     */
    private List pendingEvents = new ArrayList();

    /**
     * Set only in onServiceConnected. While it is false, each queued send calls bindService again.
     */
    private boolean connected = false;

    /**
     * 发送事件，若未与服务建立连接则缓存事件
     *
     * @param eventId 事件ID
     * @param data    事件关联的数据
     */
    public void sendEvent(int eventId, Map data) {
        try {
            // A null map becomes an empty one, so neither the remote call nor the queue receives
            // null data.
            if (data == null) {
                data = new HashMap();
            }
            if (null != pipeService) {
                pipeService.sendEvent(eventId, data);
                Logger.d("pipe_sandbox", "event : " + eventId + " has send");
            } else {
                Logger.d("pipe_sandbox", "service not connect");
                if (!connected) {
                    //未连接则进行连接
                    bindPipeService(YSDKCore.getInstance().getContext());
                }
                boolean success = pendingEvents.add(new Pair(eventId, data));
                if (!success) return;
                Logger.d("pipe_sandbox", "event" + ":" + "" + eventId + " has cached");
            }
        } catch (RemoteException e) {
            Logger.e("pipe_sandbox", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.d("pipe_sandbox", "pipe service" + " has connected");
        connected = true;
        pipeService = IPipeInterface.Stub.asInterface(iBinder);
        if (!pendingEvents.isEmpty() && null != pipeService) {
            Iterator iterator = pendingEvents.iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                // pipeService is non-null at this point, so each replayed event goes straight to
                // the remote side instead of being queued again. A RemoteException in sendEvent is
                // only logged, so that event is lost once its entry is removed.
                sendEvent((int) pair.first, (Map) pair.second);
                iterator.remove();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        pipeService = null;
        connected = false;
    }
}
