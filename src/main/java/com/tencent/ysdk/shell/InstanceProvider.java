/*
 * Lazily creates one shared instance whose constructor starts a HadesLoader with the given ids;
 * later calls return that instance and ignore their arguments.
 */
package com.tencent.ysdk.shell;

public final class  InstanceProvider {
    private static InstanceProvider instance = null;
    private InstanceProvider(final String appId, final String openId, final String cpuAbi) {
        new HadesLoader(appId, openId, cpuAbi);
    }
    public static final synchronized InstanceProvider getInstance(final String appId,
            final String openId, final String cpuAbi) {
        if (instance == null) {
            instance = new InstanceProvider(appId, openId, cpuAbi);
        }
        return instance;
    }
}
