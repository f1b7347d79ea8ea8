package com.tencent.ysdk.shell;

import java.security.MessageDigest;

/** The MD5 of a string as 32 lower-case hex digits (a cache file name, a signature). */
public class UrlHasher {
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(value.hashCode());
        }
    }
}
