/*
 * Sends two requests to a remote service through its IBinder with transaction codes 2 and 3, each
 * carrying a callback binder the remote side can call back on. The reply is only checked for a
 * remote exception, and nothing is returned to the caller.
 */
package com.android.ydk.qone.oaid;

import android.os.IBinder;
import android.os.Parcel;

public class OaidProxy implements OaidInterface {
    public IBinder remote;

    public OaidProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void getOaid(OaidCallback callback) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            // The callback must be an OaidCallback.Stub so it can travel as a binder; null is
            // written as a null binder.
            data.writeStrongBinder(callback != null ? (OaidCallback.Stub) callback : null);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } catch (Exception unused) {
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void isOaidTrackingLimited(OaidCallback callback) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            data.writeStrongBinder(callback != null ? (OaidCallback.Stub) callback : null);
            // Same layout as getOaid, differing only in transaction code 3.
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } catch (Exception unused) {
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
