/*
 * Stand-in for the phone makers' OAID system services (Lenovo/ZUI, ASUS, MSA "mdid", Huawei, Honor), which
 * only exist on those devices: one Service whose binder answers each maker's transactions (codes and
 * interface tokens as the device-id library's proxies send them) with the OAID/AAID set here.
 * Tests hand its binder to bindService through Robolectric's ShadowApplication.
 */
package oaidservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class VendorIdService extends Service {
    public static final ComponentName ZUI = new ComponentName("com.zui.deviceidservice",
            "com.zui.deviceidservice.DeviceidService");
    public static final ComponentName ASUS = new ComponentName("com.asus.msa.SupplementaryDID",
            "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
    public static final ComponentName MSA = new ComponentName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
    public static final String HUAWEI = "com.huawei.hwid";
    public static final String HONOR = "com.hihonor.id";

    /** what the services answer */
    public static volatile String oaid = "";
    public static volatile String aaid = "";
    public static volatile boolean supported = true;
    public static volatile boolean limited = false;

    @Override
    public IBinder onBind(Intent intent) {
        ComponentName c = intent.getComponent();
        String pkg = c != null ? c.getPackageName() : intent.getPackage();
        return binderFor(pkg);
    }

    /** the binder of the maker whose service package is pkg, or null */
    public static IBinder binderFor(String pkg) {
        if (ZUI.getPackageName().equals(pkg)) {
            return new Answer("com.zui.deviceidservice.IDeviceidInterface") {
                @Override
                void answer(int code, Parcel data, Parcel reply) {
                    if (code == 1) {
                        reply.writeString(oaid);
                    } else if (code == 3) {
                        reply.writeInt(supported ? 1 : 0);
                    } else if (code == 5) {
                        data.readString();
                        reply.writeString(aaid);
                    }
                }
            };
        }
        if (ASUS.getPackageName().equals(pkg)) {
            return new Answer("com.asus.msa.SupplementaryDID.IDidAidlInterface") {
                @Override
                void answer(int code, Parcel data, Parcel reply) {
                    if (code == 1) {
                        reply.writeInt(supported ? 1 : 0);
                    } else if (code == 3) {
                        reply.writeString(oaid);
                    } else if (code == 5) {
                        reply.writeString(aaid);
                    }
                }
            };
        }
        if (MSA.getPackageName().equals(pkg)) {
            return new Answer("com.bun.lib.MsaIdInterface") {
                @Override
                void answer(int code, Parcel data, Parcel reply) {
                    if (code == 1 || code == 2) {
                        // 1: supported, 2: data arrived
                        reply.writeInt(supported ? 1 : 0);
                    } else if (code == 3) {
                        reply.writeString(oaid);
                    } else if (code == 5) {
                        reply.writeString(aaid);
                    }
                }
            };
        }
        if (HUAWEI.equals(pkg)) {
            return new Answer("com.uodis.opendevice.aidl.OpenDeviceIdentifierService") {
                @Override
                void answer(int code, Parcel data, Parcel reply) {
                    if (code == 1) {
                        reply.writeString(supported ? oaid : "");
                    } else if (code == 2) {
                        reply.writeInt(limited ? 1 : 0);
                    }
                }
            };
        }
        if (HONOR.equals(pkg)) {
            return new Answer("com.hihonor.cloudservice.oaid.IOAIDService") {
                @Override
                void answer(int code, Parcel data, Parcel reply) throws RemoteException {
                    IBinder callback = data.readStrongBinder();
                    if (callback == null || (code != 2 && code != 3)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    if (code == 2) {
                        bundle.putString("oa_id_flag", supported ? oaid : "");
                    } else {
                        bundle.putBoolean("oa_id_limit_state", limited);
                    }
                    Parcel out = Parcel.obtain();
                    Parcel in = Parcel.obtain();
                    try {
                        out.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                        out.writeInt(supported ? 0 : -1);
                        out.writeInt(1);
                        bundle.writeToParcel(out, 0);
                        callback.transact(2, out, in, 0);
                    } finally {
                        in.recycle();
                        out.recycle();
                    }
                }
            };
        }
        return null;
    }

    abstract static class Answer extends Binder {
        final String token;

        Answer(String token) {
            this.token = token;
        }

        abstract void answer(int code, Parcel data, Parcel reply) throws RemoteException;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(token);
                return true;
            }
            data.enforceInterface(token);
            reply.writeNoException();
            // A code the maker's branch does not list still gets true and a reply holding only the
            // no-exception header, whereas a Binder that hands such a code on to Binder.onTransact
            // gets false back.
            answer(code, data, reply);
            return true;
        }
    }
}
