/*
 * Task that fetches the stored QM value for an app key from the ConfigManager singleton, puts it
 * in a caller-supplied array and logs it.
 */
package com.android.ydk.qone.tasks;

import com.android.ydk.qone.exec.Task;
import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.manager.ConfigManager;

/**
 * Reads the stored QM value for an app key into {@code result[0]}.
 */
public final class StorageQueryTask implements Task {

    /**
     * Caller-owned output array that must have at least one element, or execute throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String[] result;
    public final String appKey;

    public StorageQueryTask(String[] result, String appKey) {
        this.result = result;
        this.appKey = appKey;
    }

    @Override
    public void execute() {
        result[0] = ConfigManager.Holder.instance.getStorageQm(appKey);
        QmLog.info("SDK_INIT \uff5c LOCAL_ENC", "get the storage QM:%s (appKey: %s)", result[0], appKey);
    }
}
