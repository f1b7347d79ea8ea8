/*
 * Exposes format, which ignores all four of its arguments and always returns an empty string.
 */
package com.android.ydk.qone.net;

import com.android.ydk.qone.annotation.ExposedApi;

public class ValueFormatter {

    @ExposedApi
    public static String format(String value, String pattern, int start, int end) {
        return "";
    }

}
