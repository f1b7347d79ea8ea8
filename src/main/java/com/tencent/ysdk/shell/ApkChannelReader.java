/*
 * Returns the trimmed UTF-8 comment of the APK's zip end record, found by scanning back from the
 * end, or an empty string when there is no record or the comment is empty or overruns the file.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Reads the channel id a distributor wrote into the APK: the comment of the zip's end-of-central-directory record. */
public class ApkChannelReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String readChannel(String apkPath) throws IOException {
        if (apkPath == null) {
            throw new IOException("no apk path");
        }
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long length = file.length();
            // A comment holds at most 65535 bytes, which bounds how far back the record can start;
            // files under 22 bytes never enter the loop.
            long maxBack = Math.min(length, EOCD_SIZE + 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= length - maxBack && pos >= 0; pos--) {
                file.seek(pos);
                // Zip fields are little-endian while RandomAccessFile reads big-endian, hence the
                // byte reversal.
                if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                    file.seek(pos + EOCD_SIZE - 2);
                    int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                    if (commentLength == 0 || pos + EOCD_SIZE + commentLength > length) {
                        return "";
                    }
                    byte[] comment = new byte[commentLength];
                    file.readFully(comment);
                    return new String(comment, StandardCharsets.UTF_8).trim();
                }
            }
        }
        return "";
    }
}
