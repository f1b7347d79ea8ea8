/*
 * Writes the 16-byte record that follows an entry's data when bit 3 of its flag is set: the
 * signature, then the CRC-32, compressed size and uncompressed size, little-endian.
 */
package com.tencent.tmselfupdatesdk.module.apkpatch;

import java.io.DataOutputStream;
import java.io.IOException;

public class DataDescriptor {
	
	// "PK\7\8", written big-endian
	final static int SIGNATURE = 0x504b0708;
	final static int MINISIZE = 16;
	
	public static void writeToZip(CentralDirFileHeader entry, DataOutputStream dos) throws IOException {
		dos.writeInt(SIGNATURE);
		dos.writeInt(ByteSwapper.swap(entry.crc32));
		dos.writeInt(ByteSwapper.swap(entry.compressedSize));
		dos.writeInt(ByteSwapper.swap(entry.uncompressedSize));
	}
}
