package com.android.ydk.qone.oaid;

import android.os.IInterface;

public interface OaidInterface extends IInterface {
    void registerCallback(OaidCallback callback);

    void unregisterCallback(OaidCallback callback);
}
