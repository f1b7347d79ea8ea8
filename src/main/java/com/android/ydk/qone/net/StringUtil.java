/*
 * Exposes normalize, which ignores its argument and always returns an empty string.
 */
package com.android.ydk.qone.net;

import com.android.ydk.qone.annotation.ExposedApi;

public class StringUtil {
    @ExposedApi
    public static String normalize(String value) {
        return "";
    }
}
