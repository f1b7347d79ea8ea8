package com.tencent.ysdk.shell;

/** Per-user (openid) counters of the icon's close dialog: how often the icon was closed, and "don't ask again". */
public class IconCloseStore {
    public static int getCloseCount(String openId) {
        Object v = SpStore.get("key_icon_close_count_" + openId, 0);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static void setCloseCount(String openId, int count) {
        SpStore.put("key_icon_close_count_" + openId, count);
    }

    public static int getNoTipsFlag(String openId) {
        Object v = SpStore.get("key_icon_close_no_tips_" + openId, 0);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static void setNoTipsFlag(String openId, int flag) {
        SpStore.put("key_icon_close_no_tips_" + openId, flag);
    }
}
