/*
 * Holds the wake-up settings and the latest wake-up record. needWakeUp uses them to decide whether
 * another wake-up is allowed: the switch must be on, the target package info must be present with
 * a version of at least minVersionCode, and then the day's count is checked against the limit.
 */
package com.tencent.ysdk.shell;

import android.content.pm.PackageInfo;
import android.os.Build;

public class WakeUpConfig {
    // 总开关
    private boolean wakeUpEnabled;
    // 限制次数
    private int wakeUpMaxTimes;
    // 唤端间隔
    private int wakeUpInterval;
    // 限制应用版本
    private long minVersionCode;
    // 拉端检查
    private PackageInfo appPackageInfo;
    // 唤端状态
    private WakeUpState wakeUpState;

    public WakeUpConfig(boolean wakeUpEnabled, int wakeUpMaxTimes, int wakeUpInterval, long minVersionCode, PackageInfo packageInfo, WakeUpState wakeUpState) {
        this.wakeUpEnabled = wakeUpEnabled;
        this.wakeUpMaxTimes = wakeUpMaxTimes;
        this.wakeUpInterval = wakeUpInterval;
        this.minVersionCode = minVersionCode;
        this.appPackageInfo = packageInfo;
        this.wakeUpState = wakeUpState;
    }

    /**
     * Returns 0 when no wake-up has been recorded.
     */
    public int getWakeUpTimes() {
        if (null == wakeUpState) {
            return 0;
        }
        return wakeUpState.getWakeUpCount();
    }

    /**
     * Only stored and returned; needWakeUp does not use it.
     */
    public int getWakeUpInterval() {
        return wakeUpInterval;
    }

    public boolean needWakeUp() {
        Logger.debug("YSDK WakeUp parameter", "needWakeUp");

        if (!wakeUpEnabled) {
            Logger.debug("YSDK WakeUp parameter", "wakeup switch close");
            return false;
        }

        if (null == appPackageInfo) {
            Logger.debug("YSDK WakeUp parameter", "my app not install");
            return false;
        }
        long myAppVersionCode;
        // getLongVersionCode exists from Android P on; older versions only have the int
        // versionCode field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            myAppVersionCode = appPackageInfo.getLongVersionCode();
        } else {
            myAppVersionCode = appPackageInfo.versionCode;
        }
        if (myAppVersionCode < minVersionCode) {
            Logger.debug("YSDK WakeUp parameter", "my app version " + myAppVersionCode + " , min version " + minVersionCode);
            return false;
        }

        if (null == wakeUpState) {
            // 唤端记录为空，说明还没有拉过端
            return true;
        }
        // Example with a limit of 3 and a count of 3: if the last wake-up was today the result is
        // false, and if it was on an earlier day the result is true whatever the count.
        if (!CodecUtils.isToday(wakeUpState.getLastWakeUpTime())) {
            // 不是同一天，需要重新计数
            return true;
        }

        // 唤端次数小于指定次数，可以唤端
        return !(wakeUpState.getWakeUpCount() >= wakeUpMaxTimes);

    }

}
