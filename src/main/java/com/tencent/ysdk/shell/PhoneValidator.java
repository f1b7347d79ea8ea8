/*
 * Null or empty fails first, and matches needs the whole string to fit, so 13912345678 passes.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * 手机号格式校验：11位，1开头，第二位3-9
 */
public class PhoneValidator {
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
