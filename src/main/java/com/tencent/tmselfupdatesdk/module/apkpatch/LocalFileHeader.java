/*
 * Reads a ZIP local file header into its own fields, and writes one from a CentralDirFileHeader so
 * that an entry's local and central records share the same version, flags, method, times, CRC and
 * sizes. writeToZip also records where the header starts as the entry's offset, which the central
 * directory entry writes later.
 */
package com.tencent.tmselfupdatesdk.module.apkpatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LocalFileHeader {
	
	// "PK\3\4", written big-endian
	final static int SIGNATURE = 0x504b0304;
	/**
	 * 30 bytes: the 4-byte signature and 26 fixed bytes before the name and extra field.
	 */
	final static int MINISIZE = 30;
	
	short miniVersion;
	short generalBitFlag;
	short compressionMethod;
	short lastModificationTime;
	short lastModificationDate;
	int crc32;
	int compressedSize;
	int uncompressedSize;
	short fileNameLen;
	short extraFieldLen;
	
	byte[] fileName;
	byte[] extraField;
	
	
	public LocalFileHeader() {
	}

	public static void writeToZip(CentralDirFileHeader entry,
			DataOutputStream dos) throws IOException {
		// dos.size() counts the bytes written through this stream, so the offset is correct only
		// if the stream began at the start of the archive.
		entry.offset = dos.size();
		
		dos.writeInt(SIGNATURE);
		dos.writeShort(ByteSwapper.swap(entry.miniVersion));
		dos.writeShort(ByteSwapper.swap(entry.generalBitFlag));
		dos.writeShort(ByteSwapper.swap(entry.compressionMethod));
		dos.writeShort(ByteSwapper.swap(entry.lastModificationTime));
		dos.writeShort(ByteSwapper.swap(entry.lastModificationDate));
		// with a data descriptor, crc and sizes are written after the data instead
		if ((entry.generalBitFlag & 0x08) == 0x08) {
			dos.writeInt(ByteSwapper.swap(0));
			dos.writeInt(ByteSwapper.swap(0));
			dos.writeInt(ByteSwapper.swap(0));
		} else {
			dos.writeInt(ByteSwapper.swap(entry.crc32));
			dos.writeInt(ByteSwapper.swap(entry.compressedSize));
			dos.writeInt(ByteSwapper.swap(entry.uncompressedSize));
		}
		dos.writeShort(ByteSwapper.swap(entry.fileNameLen));
		// Uses the local extra field length, which may differ from the extraFieldLenOfCDF written
		// in the central directory.
		dos.writeShort(ByteSwapper.swap(entry.extraFieldLenOfLFH));
		
		if (entry.fileNameLen > 0) {
			dos.write(entry.fileName);
		}
		if (entry.extraFieldLenOfLFH > 0) {
			dos.write(entry.extraFieldOfLFH);
		}
	}

	// 这里必须保持顺序不能变！！！
	public void readFromZip(DataInputStream input) throws IOException {
		// Expects the stream just past the signature; unlike the central header, this one has no
		// madeByVersion, so reading begins at miniVersion.
		this.miniVersion = ByteSwapper.swap(input.readShort());
		this.generalBitFlag = ByteSwapper.swap(input.readShort());
		this.compressionMethod = ByteSwapper.swap(input.readShort());
		this.lastModificationTime = ByteSwapper.swap(input.readShort());
		this.lastModificationDate = ByteSwapper.swap(input.readShort());
		this.crc32 = ByteSwapper.swap(input.readInt());
		this.compressedSize = ByteSwapper.swap(input.readInt());
		this.uncompressedSize = ByteSwapper.swap(input.readInt());
		this.fileNameLen = ByteSwapper.swap(input.readShort());
		this.extraFieldLen = ByteSwapper.swap(input.readShort());
		
		fileName = new byte[this.fileNameLen];
		extraField = new byte[this.extraFieldLen];
		
		input.read(fileName, 0, this.fileNameLen);
		input.read(extraField, 0, this.extraFieldLen);
	}
}
