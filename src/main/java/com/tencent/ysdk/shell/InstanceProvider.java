/*
 * Lazily creates one shared instance whose constructor starts a HadesLoader with the given ids;
 * later calls return that instance and ignore their arguments.
 */
package com.tencent.ysdk.shell;

public final class  InstanceProvider {
    private static InstanceProvider instance = null;
    private InstanceProvider(final String url, final String fileName, final String decodeKey) {
        new HadesLoader(url, fileName, decodeKey);
    }
    public static final synchronized InstanceProvider getInstance(final String url,
            final String fileName, final String decodeKey) {
        if (instance == null) {
            instance = new InstanceProvider(url, fileName, decodeKey);
        }
        return instance;
    }
}
