/*
 * Defines three queries made to a bound remote service, and in DidProxy the client side that sends
 * each one over Binder. Every proxy call writes the same interface token, sends a fixed
 * transaction code, checks the reply for a remote exception, then reads one value. Errors are
 * swallowed, so callers get a fallback value instead of an exception: true for support and an
 * empty string for the two identifiers. Both Parcels are recycled on every exit path.
 */
package com.android.ydk.qone.did;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface DidInterface extends IInterface {
    String getOaid();

    boolean isSupported();

    String getAaid();

    abstract class DidStub extends Binder implements DidInterface {
        public static final int DEFAULT_CODE = 0;

        /**
         * Wraps the IBinder handed back by a service connection and holds no other state, so calls
         * can go out as soon as it is built.
         */
        public static class DidProxy implements DidInterface {
            public IBinder remote;

            public DidProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts true and is cleared only when the reply's int is 0, so any nonzero value
                // counts as supported.
                boolean supported = true;
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        supported = false;
                    }
                } catch (Exception unused) {
                } catch (Throwable th) {
                    // Exceptions are caught just above, so only Errors reach here; the Parcels are
                    // recycled before rethrowing because the shared cleanup below would be
                    // skipped.
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
                return supported;
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = "";
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // readString can yield null; DidServiceClient replaces a null with an empty
                    // string.
                    result = reply.readString();
                } catch (Throwable unused) {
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
                String result = "";
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Throwable unused) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
