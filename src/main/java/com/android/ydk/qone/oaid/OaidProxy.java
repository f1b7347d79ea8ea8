package com.android.ydk.qone.oaid;

import android.os.IBinder;
import android.os.Parcel;

public class OaidProxy implements OaidInterface {
    public IBinder remote;

    public OaidProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void registerCallback(OaidCallback callback) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            obtain.writeStrongBinder(callback != null ? (OaidCallback.Stub) callback : null);
            this.remote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
        } catch (Exception unused) {
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public void unregisterCallback(OaidCallback callback) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            obtain.writeStrongBinder(callback != null ? (OaidCallback.Stub) callback : null);
            this.remote.transact(3, obtain, obtain2, 0);
            obtain2.readException();
        } catch (Exception unused) {
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
