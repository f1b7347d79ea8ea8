/*
 * Creates an EdgeHelper from the core's plugin context and the given listener.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class EdgeHelperFactory {
    public static EdgeHelper create(YSDKCore core, EdgeHelper.Listener listener) {
        return new EdgeHelper(core.getPluginContext(), listener);
    }
}
