/*
 * getInfo turns the asynchronous bind into a blocking call. The connection callback drops the
 * binder into a one-slot queue, and the caller waits up to 10 seconds for it. It then reads the
 * OAID and limit flag through the proxy and unbinds. readResponse drains an HTTP response body
 * into a UTF-8 string.
 */
package com.android.ydk.qone.opendeviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 华为开放设备标识服务的同步查询；另有读取 HTTP 应答正文的工具方法
 */
public class DeviceInfo {

    public static class Info {
        public String oaid;
        public boolean limited;
    }

    /** 绑定华为服务并等待结果（须在工作线程调用）；服务不可用时返回 null */
    public static Info getInfo(Context context) throws Exception {
        // With capacity 1 and offer, a second connect while the slot is full is dropped instead of
        // blocking the callback thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // When bindService returns false, null comes back and no unbind is attempted.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // ServiceConnection callbacks arrive on the main thread. A call made on the main
            // thread would block that delivery, so poll would time out after 10 seconds and return
            // null.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            OpenDeviceIdentifierService service = new OpenDeviceIdentifierService.Stub.Proxy(binder);
            Info info = new Info();
            info.oaid = service.getOaid();
            // 事务码 2：是否限制广告跟踪
            info.limited = service.isLimited();
            return info;
        } finally {
            // Unbinds on every path after a successful bind, including a timeout and exceptions
            // from the proxy, which still propagate to the caller.
            context.unbindService(connection);
        }
    }

    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads 4096-byte chunks until -1, and the stream is closed even if a read fails.
            // Bytes are decoded once at the end, so a multibyte character split across chunks
            // stays intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
