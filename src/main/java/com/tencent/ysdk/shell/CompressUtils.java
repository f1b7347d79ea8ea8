package com.tencent.ysdk.shell;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 *  对数据进行压缩
 */
public final class CompressUtils {
	public static byte[] deflate(byte[] data) {
		if (data == null || data.length == 0) {
			return data;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Deflater compressor = new Deflater();
		compressor.setInput(data);
		compressor.finish();

		byte[] bbuf = new byte[256];
		while (!compressor.finished()) {
			int start = compressor.deflate(bbuf);
			bos.write(bbuf, 0, start);
		}
		compressor.finish();
		compressor.end();
		return bos.toByteArray();
	}
}
