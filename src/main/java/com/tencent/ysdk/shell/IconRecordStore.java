/*
 * Stores, under a key per icon id, whether its red-point record is pending.
 */
package com.tencent.ysdk.shell;

/**
 * 图标红点的待上报记录（按图标 id 存于 SpStore）
 */
public class IconRecordStore {
    public static void setState(String iconId, boolean pending) {
        SpStore.put("icon_red_point_record_" + iconId, pending);
    }
}
