/*
 * Binder callback the vendor service invokes with its OAID result. Stub decodes incoming
 * transaction 2 into handleResult and leaves every other code to Binder's default handling.
 */
package com.android.ydk.qone.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 荣耀 OAID 服务的结果回调（IOAIDCallBack）
 */
public interface OaidCallback extends IInterface {
    String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

    void handleResult(int retCode, Bundle bundle);

    abstract class Stub extends Binder implements OaidCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 2) {
                // Throws if the parcel's interface token is not DESCRIPTOR, before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
                int retCode = data.readInt();
                // An int marker comes before the bundle: non-zero means a Bundle follows, and zero
                // means null.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                handleResult(retCode, bundle);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
