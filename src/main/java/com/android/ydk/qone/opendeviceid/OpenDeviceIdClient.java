/*
 * Reads the OAID once through DeviceInfo.getInfo on the shared executor and reports it to the
 * IdCallback stored by init, which must run before start. Support is inferred from the value: a
 * non-empty OAID sets supported, and the AAID is always reported as "". stop and release do
 * nothing, so the oaid and supported fields keep their values between runs.
 */
package com.android.ydk.qone.opendeviceid;

import android.content.Context;
import android.text.TextUtils;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;
import com.android.ydk.qone.executor.IdExecutor;

public class OpenDeviceIdClient implements IdSupplier {

    public Context context;
    public IdCallback callback;

    public String oaid = null;
    public boolean supported = false;

    @Override
    public void init(Context context, IdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
        IdExecutor.instance.execute(fetchTask);
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    public final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                DeviceInfo.Info info = DeviceInfo.getInfo(context);
                // A null info is reported as unsupported, and the fields are left unchanged.
                if (info == null) {
                    if (callback != null) {
                        callback.callbackOaid(false, "", "", false);
                    }
                    return;
                }
                // May be null; in that case null is reported as the OAID, and supported keeps its
                // earlier value, which is false on the first run.
                oaid = info.oaid;
                if (!TextUtils.isEmpty(oaid)) {
                    supported = true;
                }
                if (callback != null) {
                    callback.callbackOaid(supported, "", oaid, false);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                // An OAID stored before the failure keeps supported as it was; otherwise supported
                // is forced to false, and the OAID passed on may be null.
                if (TextUtils.isEmpty(oaid)) {
                    supported = false;
                }
                if (callback != null) {
                    callback.callbackOaid(supported, "", oaid, false);
                }
            }
        }
    };
}
