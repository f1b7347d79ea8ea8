/*
 * Stores, under a key per icon id, whether its red point is shown.
 */
package com.tencent.ysdk.shell;

/**
 * 图标红点的显示状态（按图标 id 存于 SpStore）
 */
public class IconStateStore {
    public static void setState(String iconId, boolean show) {
        SpStore.put("icon_red_point_state_" + iconId, show);
    }
}
