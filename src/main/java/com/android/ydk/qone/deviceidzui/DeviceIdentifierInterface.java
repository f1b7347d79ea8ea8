/*
 * Defines a three-call identifier interface and a client-side Proxy that turns each call into a
 * blocking binder transaction on a remote IBinder. Each Proxy method writes the same interface
 * token and transacts with its own code: 1 for getOaid, 3 for isSupported and 5 for getAaid. It
 * then calls readException and reads a single result. RemoteException is caught inside the proxy,
 * so callers get null or false instead of an exception. Both parcels are recycled in finally on
 * every path.
 */
package com.android.ydk.qone.deviceidzui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdentifierInterface extends IInterface {
    String getAaid(String str);

    String getOaid();

    boolean isSupported();

    abstract class Stub extends Binder implements DeviceIdentifierInterface {

        public static final int DESCRIPTOR = 0;

        /**
         * Holds only the binder passed to the constructor and forwards every call to it.
         */
        public static class Proxy implements DeviceIdentifierInterface {

            public IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes this a two-way call that blocks until the reply parcel is
                    // filled.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Stays null when transact or readException throws RemoteException, or when the
                // remote wrote a null string.
                return result;
            }

            @Override
            public boolean isSupported() {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as supported, and z stays false on failure.
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                } catch (RemoteException e) {
                    z = false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return z;
            }

            @Override
            public String getAaid(String packageName) {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Written after the token as the only argument of this call.
                    data.writeString(packageName);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
