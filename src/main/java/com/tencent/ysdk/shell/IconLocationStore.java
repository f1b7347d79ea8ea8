/*
 * Stores the floating icon's position per openid.
 */
package com.tencent.ysdk.shell;

/** The icon's position, kept per user (openid). */
public class IconLocationStore {
    /**
     * A missing value, or one that is not an Integer, reads as 0.
     */
    public static int getX(String openId) {
        Object v = SpStore.get("key_icon_x_" + openId, 0);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static int getY(String openId) {
        Object v = SpStore.get("key_icon_y_" + openId, 0);
        return v instanceof Integer ? (Integer) v : 0;
    }

    /**
     * Writes x and y as two separate puts.
     */
    public static void save(String openId, int x, int y) {
        SpStore.put("key_icon_x_" + openId, x);
        SpStore.put("key_icon_y_" + openId, y);
    }
}
