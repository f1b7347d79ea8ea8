/*
 * Defines a five-call identifier interface and a Proxy that forwards each call as a blocking
 * binder transaction on a remote IBinder. Every Proxy method writes the same interface token and
 * transacts with a fixed code: 1 isSupported, 2 isDataArrived, 3 getOaid, 5 getAaid, 6 shutDown.
 * It then calls readException and reads at most one value. RemoteException is printed and
 * swallowed, so the boolean calls return false and the string calls return an empty string. A null
 * string written by the remote still comes back as null. PollTask polls isDataArrived before it
 * reads the ids.
 */
package com.android.ydk.qone.msaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {
    String getOaid();
    boolean isDataArrived();
    boolean isSupported();
    String getAaid();
    void shutDown();

    abstract class Stub extends Binder implements MsaIdInterface {

        public static final int DESCRIPTOR = 0;

        public static class Proxy implements MsaIdInterface {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Returning from inside try still runs finally, so both parcels are recycled
                    // before the value leaves.
                    return reply.readInt() != 0;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Reached only after a RemoteException.
                return false;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Can be null if the remote wrote a null string; PollTask maps that case to
                    // "".
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Empty rather than null on RemoteException, unlike the deviceidzui proxy, which
                // returns null.
                return "";
            }

            @Override
            public boolean isDataArrived() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    // A nonzero int means the data is ready; result stays false if the call fails.
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getAaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return "";
            }

            @Override
            public void shutDown() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // No value is read back; the call only surfaces a remote exception through
                    // readException.
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
