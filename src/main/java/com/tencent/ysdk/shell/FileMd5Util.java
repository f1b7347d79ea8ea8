/*
 * MD5 of a file, or of its first bytes, as a lower-case hex string ("" when it cannot be read).
 */
package com.tencent.ysdk.shell;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Util {
    public static String getFileMd5(String path) {
        // Long.MAX_VALUE as the limit means the loop stops only at end of file.
        return getFileMd5(path, Long.MAX_VALUE);
    }

    public static String getFileMd5(String path, long length) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            long left = length;
            int n;
            // Each read asks for at most min(8192, left) bytes, so nothing past length is hashed.
            // For example, length 10000 reads 8192 bytes and then 1808, and a length of 0 or less
            // hashes no bytes at all.
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                md5.update(buf, 0, n);
                left -= n;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Masking with 0xff turns the signed byte into 0..255, so each byte gives exactly
                // two digits, e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // A failing close is ignored, so a digest already computed is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
