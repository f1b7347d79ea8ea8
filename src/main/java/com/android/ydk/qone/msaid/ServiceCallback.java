package com.android.ydk.qone.msaid;

// PollTask casts this to MsaIdClient to report the ids.
public interface ServiceCallback {
}
