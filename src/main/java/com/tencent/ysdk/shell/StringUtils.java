package com.tencent.ysdk.shell;

import java.nio.charset.StandardCharsets;

/** String helpers of the shell. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Stand-in for the SDK's own body encoding, which is not rebuilt: returns its input unchanged. */
    public static String encode(String s) {
        return s;
    }
}
