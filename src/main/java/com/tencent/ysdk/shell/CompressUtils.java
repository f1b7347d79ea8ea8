/*
 * Compresses a byte array into the zlib deflate format, pulling output 256 bytes at a time until
 * the compressor reports it is done.
 */
package com.tencent.ysdk.shell;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 *  对数据进行压缩
 */
public final class CompressUtils {
	public static byte[] deflate(byte[] data) {
		// Null or empty input is returned as is.
		if (data == null || data.length == 0) {
			return data;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Deflater compressor = new Deflater();
		compressor.setInput(data);
		compressor.finish();

		byte[] buffer = new byte[256];
		while (!compressor.finished()) {
			int count = compressor.deflate(buffer);
			bos.write(buffer, 0, count);
		}
		compressor.finish();
		compressor.end();
		return bos.toByteArray();
	}
}
