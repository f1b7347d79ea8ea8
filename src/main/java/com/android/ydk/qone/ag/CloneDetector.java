/*
 * Fills an appKey's CloneState from the process uid and the app's data directory.
 */
package com.android.ydk.qone.ag;

import android.content.Context;
import android.os.Process;

import com.android.ydk.qone.al.CloneState;
import com.android.ydk.qone.info.SdkInfoProxy;

/**
 * 多开检测：应用跑在其他用户空间（系统分身）或数据目录不属于本包（多开容器）
 */
public class CloneDetector {
    public static final CloneDetector instance = new CloneDetector();

    public static CloneDetector getInstance() {
        return instance;
    }

    public void detect(String appKey) {
        CloneState cloneState = CloneState.getInstance(appKey);
        // An Android uid is userId * 100000 + appId, so uid 1010123 gives user 10; 0 is the
        // primary user.
        int userId = Process.myUid() / 100000;
        Context context = SdkInfoProxy.getInstance().getContext();
        // With no context the container check reads false.
        String dataDir = context == null ? null : context.getApplicationInfo().dataDir;
        // All three fields are set under the state's lock, so isClone, which locks the same
        // object, sees them together.
        synchronized (cloneState) {
            cloneState.inOtherUser = userId != 0;
            cloneState.inContainer = dataDir != null && !dataDir.contains(context.getPackageName());
            cloneState.userId = userId;
        }
    }
}
