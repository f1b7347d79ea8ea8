/*
 * MD5 of an APK without its end-of-central-directory record (and so without the archive comment
 * where channel data is kept): the bytes before the record's signature.
 */
package com.tencent.ysdk.shell;

import java.io.RandomAccessFile;

public class ApkMd5Util {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xFFFF;

    /**
     * An offset of -1, from no record or a read failure, gives an empty string instead of a hash.
     */
    public static String getCutEocdMd5(String apkPath) {
        long offset = findEocdOffset(apkPath);
        return offset < 0 ? "" : FileMd5Util.getFileMd5(apkPath, offset);
    }

    /**
     * Returns the absolute file offset of the signature closest to the end within the final 65557
     * bytes, or -1.
     */
    static long findEocdOffset(String apkPath) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkPath, "r");
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return -1;
            }
            // The int cast holds because the value is at most 22 + 65535 = 65557.
            int tail = (int) Math.min(length, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
            byte[] buf = new byte[tail];
            file.seek(length - tail);
            file.readFully(buf);
            // Starting at tail - 22 keeps buf[i + 3] in range; e.g. a 100000-byte file gives tail
            // 65557 read from offset 34443, and a match at i 65535 returns 99978.
            for (int i = tail - EOCD_MIN_SIZE; i >= 0; i--) {
                int sig = (buf[i] & 0xff) | (buf[i + 1] & 0xff) << 8 | (buf[i + 2] & 0xff) << 16 | (buf[i + 3] & 0xff) << 24;
                if (sig == EOCD_SIGNATURE) {
                    return length - tail + i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
