package com.android.ydk.qone.tasks;

import com.android.ydk.qone.exec.Task;
import com.android.ydk.qone.manager.ConfigManager;
import com.android.ydk.qone.report.Reporter;
import com.android.ydk.qone.uin.U;

/**
 * Checks the provided {@code appKey} through {@link U} and passes a non-zero result to the {@link Reporter}.
 */
public final class KeyCheckTask implements Task {

    public final String appKey;

    public KeyCheckTask(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void execute() {
        final ConfigManager configManager = ConfigManager.Holder.instance;
        final String innerAppKey = appKey;

        if (configManager.enabled) {
            byte check =  U.a(innerAppKey, "");

            if(0 != check){
                Reporter.report(innerAppKey, check);//check!=0, report
            }
        }
    }
}
