/*
 * Compresses and decompresses byte arrays in the zlib format with java.util.zip, holding all
 * output in memory. zip deflates at the best compression level, and unzip inflates until the
 * stream ends or no more output can come. Each call creates its own Deflater or Inflater and
 * releases it in the finally block.
 */
package com.tencent.tmassistantbase.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtils {

    /**
     * 压缩Byte
     */
    public static byte[] zip(byte[] input) {

        ByteArrayOutputStream bos = null;
        Deflater compresser = new Deflater();
        try {
            // The input length is only the starting capacity, and the stream grows as needed. A
            // null input throws here, and the finally block still ends the Deflater.
            bos = new ByteArrayOutputStream(input.length);
            compresser.setLevel(Deflater.BEST_COMPRESSION);
            compresser.setInput(input);
            compresser.finish();
            byte[] buf = new byte[1024];
            // Because finish() marks the input as complete, deflate keeps emitting chunks of up to
            // 1024 bytes until finished() becomes true.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }

        } finally {
            compresser.end();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        return bos.toByteArray();
    }

    /**
     * 解压缩
     */
    public static byte[] unzip(byte[] input) {
        ByteArrayOutputStream bos = null;
        Inflater decompresser = new Inflater();
        try {
            bos = new ByteArrayOutputStream(input.length);
            byte[] buf = new byte[1024];
            decompresser.setInput(input);
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // truncated input: no more data can be produced
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, i);
            }
        } catch (DataFormatException e) {
            // On malformed data the exception is logged, and whatever was inflated before it is
            // returned.
            e.printStackTrace();
        } finally {
            decompresser.end();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }
        return bos.toByteArray();
    }

}
