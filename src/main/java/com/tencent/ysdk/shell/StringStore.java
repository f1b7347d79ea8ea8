/*
 * Holds a single static string shared process-wide, with no synchronization.
 */
package com.tencent.ysdk.shell;

public class StringStore {
    private static String value;

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        StringStore.value = value;
    }
}
