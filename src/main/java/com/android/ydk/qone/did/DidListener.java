/*
 * Marker type that DidServiceClient implements; it declares no methods.
 */
package com.android.ydk.qone.did;

import android.os.IInterface;

public interface DidListener extends IInterface {
}
