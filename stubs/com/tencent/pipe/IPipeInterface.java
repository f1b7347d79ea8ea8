/*
 * Stand-in for the YYB app's pipe interface com.tencent.pipe.IPipeInterface (the maker's, which can't be had):
 * the binder through which the YYB app sends events to the game's PipeService. Same-process only.
 */
package com.tencent.pipe;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IPipeInterface extends IInterface {
    Map sendEvent(int eventId, Map requestContent) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static IPipeInterface asInterface(android.os.IBinder binder) {
            return binder instanceof IPipeInterface ? (IPipeInterface) binder : null;
        }
    }
}
