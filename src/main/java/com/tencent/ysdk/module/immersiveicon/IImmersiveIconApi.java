package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

public interface IImmersiveIconApi {

    /**
     * 执行指定行为
     *
     * @param action    行为
     * @param arguments 附加参数
     */
    void performFeature(String action, HashMap<String, String> arguments);

    /**
     * 执行指定行为
     *
     * @param action    行为
     */
    void performFeature(String action);

    /**
     * 获取浮标当前版本
     */

    String getIconVersion();

    /**
     * 当前状态监听
     */

    void regOnStateChangeListener(OnStateChangeListener onStateChangeListener);

}
