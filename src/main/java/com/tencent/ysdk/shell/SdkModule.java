/*
 * Module bound to YSDKCore; its data store comes from DataStoreFactory.create().
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class SdkModule extends BaseModule {
    public SdkModule(YSDKCore ySDKCore) {
        super(ySDKCore);
    }

    @Override
    protected DataStore createDataStore() {
        return DataStoreFactory.create();
    }
}
