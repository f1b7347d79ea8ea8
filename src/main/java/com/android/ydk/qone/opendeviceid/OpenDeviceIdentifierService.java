/*
 * Defines a two-call identifier interface and a Proxy that turns each call into a blocking binder
 * transaction on a remote IBinder, with code 1 for getOaid and code 2 for isLimited. Unlike the
 * other proxies in this package set, it does not catch RemoteException: both methods declare it,
 * so callers must handle transport failures. The finally blocks still recycle both parcels.
 */
package com.android.ydk.qone.opendeviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {

    String getOaid() throws RemoteException;

    boolean isLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifierService {

        public static final int DESCRIPTOR = 0;

        public static class Proxy implements OpenDeviceIdentifierService {

            public IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int means limited.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Null if the remote wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
