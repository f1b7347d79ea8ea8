/*
 * Both calls return nothing, so any result must come back through the passed callback.
 */
package com.android.ydk.qone.oaid;

import android.os.IInterface;

public interface OaidInterface extends IInterface {
    void getOaid(OaidCallback callback);

    void isOaidTrackingLimited(OaidCallback callback);
}
