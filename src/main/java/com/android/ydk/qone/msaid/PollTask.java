/*
 * Waits for an identifier service to report that its data is ready. It then reads the support
 * flag, AAID and OAID through the owning MsaIdClient and hands them to that client's IdCallback.
 * Polling sleeps 10 ms before each isDataArrived query and stops at the first true answer or after
 * 30 tries, which is at most about 300 ms of sleep. The ids come from client.connection.service,
 * while the constructor's service is used only for polling. If the data never arrives, or the wait
 * fails, no callback is made at all.
 */
package com.android.ydk.qone.msaid;

import java.util.concurrent.TimeUnit;

import com.android.ydk.qone.api.IdCallback;

public class PollTask implements Runnable {

    public MsaIdInterface service;
    public ServiceCallback callback;

    public PollTask(MsaIdInterface service, ServiceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Without a service there is nothing to poll, and the callback is never called.
        if (service == null) {
            return;
        }
        boolean arrived = false;
        try {
            // ask the service up to 30 times until its data has arrived
            int count = 0;
            do {
                TimeUnit.MILLISECONDS.sleep(10);
                arrived = service.isDataArrived();
                count++;
            } while (!arrived && count < 30);
        } catch (Exception ignored) { }
        if (arrived && callback != null) {
            // The cast throws ClassCastException if the callback is any other ServiceCallback
            // implementation.
            MsaIdClient client = (MsaIdClient) callback;
            IdCallback idCallback = client.callback;
            if (idCallback != null) {
                // isSupported is called three times, and each call may query the service again.
                boolean supported = client.isSupported();
                String oaid = "";
                String aaid;
                if (client.isSupported()) {
                    MsaIdConnection connection = client.connection;
                    MsaIdInterface msaService = connection.service;
                    try {
                        if (msaService != null) {
                            aaid = msaService.getAaid();
                        } else {
                            aaid = "";
                        }
                    } catch (Exception e) {
                        aaid = "";
                    }
                    if (aaid == null) {
                        aaid = "";
                    }
                } else {
                    aaid = "";
                }
                if (client.isSupported()) {
                    MsaIdConnection connection = client.connection;
                    MsaIdInterface msaService = connection.service;
                    String result;
                    try {
                        if (msaService != null) {
                            result = msaService.getOaid();
                        } else {
                            result = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";
                    }
                    if (result != null) {
                        oaid = result;
                    }
                }
                // The limited flag is always false here, and null ids have already been turned
                // into "".
                idCallback.callbackOaid(supported, aaid, oaid, false);
            }
        }
    }
}
