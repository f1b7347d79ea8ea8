/*
 * Models one ZIP central directory entry and converts it between a big-endian patch record and the
 * little-endian form used inside a ZIP file. readFromPatch also takes the local header's extra
 * field and an isNeedUpdate flag, which the ZIP layout lacks. A header read by readFromZip
 * therefore has no local extra field and has isNeedUpdate set to false. LocalFileHeader.writeToZip
 * fills offset with the stream position that writeToZip here later writes, so an entry's local
 * header must be written first.
 */
package com.tencent.tmselfupdatesdk.module.apkpatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CentralDirFileHeader {
	
	// "PK\1\2", written big-endian
	final static int SIGNATURE = 0x504b0102;
	/**
	 * 46 bytes: the 4-byte signature plus 42 fixed bytes, before the variable-length name, extra
	 * field and comment.
	 */
	final static int MINISIZE = 46;

	short madeByVersion;
	short miniVersion;
	short generalBitFlag;
	short compressionMethod;
	short lastModificationTime;
	short lastModificationDate;
	int crc32;
	int compressedSize;
	int uncompressedSize;
	short fileNameLen;
	/**
	 * extra field length maybe different from that inside local file header
	 */
	short extraFieldLenOfCDF;
	short commentLen;
	short startsDiskNumber;
	short internalFileAttri;
	int externalFileAttri;
	/**
	 * offset of this entry's local file header
	 */
	int offset;
	/**
	 * if false means content of this entry is retrieving from old apk
	 */
	boolean isNeedUpdate;
	
	byte[] fileName;
	byte[] extraFieldOfCDF;
	byte[] comment;
	/**
	 * extra field length inside local file header
	 */
	short extraFieldLenOfLFH;
	byte[] extraFieldOfLFH;
	
	
	public CentralDirFileHeader() {
	}
	
	
	/**
	 * Tests bit 3 of the general purpose flag; for example, a flag of 0x0808 gives 0x0808 & 0x08 =
	 * 0x08, so a data descriptor follows the entry data.
	 */
	public boolean hasDataDescriptor() {
		return (this.generalBitFlag & 0x08) != 0;
	}
	
	// 这里必须保持顺序不能变！！！
	public void readFromPatch(DataInputStream input) throws IOException {
		// Patch records are read as stored, with no byte swap. They carry extraFieldLenOfLFH
		// between the name length and the central extra length, plus a trailing isNeedUpdate byte,
		// so 47 fixed bytes come before the arrays.
		this.madeByVersion = input.readShort();
		this.miniVersion = input.readShort();
		this.generalBitFlag = input.readShort();
		this.compressionMethod = input.readShort();
		this.lastModificationTime = input.readShort();
		this.lastModificationDate = input.readShort();
		this.crc32 = input.readInt();
		this.compressedSize = input.readInt();
		this.uncompressedSize = input.readInt();
		this.fileNameLen = input.readShort();
		this.extraFieldLenOfLFH = input.readShort();
		this.extraFieldLenOfCDF = input.readShort();
		this.commentLen = input.readShort();
		this.startsDiskNumber = input.readShort();
		this.internalFileAttri = input.readShort();
		this.externalFileAttri = input.readInt();
		this.offset = input.readInt();
		this.isNeedUpdate = input.readBoolean();
		
		// Arrays are sized from the lengths just read, so a length of 0 gives an empty array and
		// nothing is read into it.
		fileName = new byte[this.fileNameLen];
		extraFieldOfLFH = new byte[this.extraFieldLenOfLFH];
		extraFieldOfCDF = new byte[this.extraFieldLenOfCDF];
		comment = new byte[this.commentLen];
		
		input.read(fileName, 0, this.fileNameLen);
		input.read(extraFieldOfLFH, 0, this.extraFieldLenOfLFH);
		input.read(extraFieldOfCDF, 0, this.extraFieldLenOfCDF);
		input.read(comment, 0, this.commentLen);
	}
	
	// 这里必须保持顺序不能变！！！
	public void readFromZip(DataInputStream input) throws IOException {
		// Reading starts at madeByVersion, so the stream must already be past the signature. ZIP
		// stores values little-endian while DataInputStream reads big-endian, so each value goes
		// through ByteSwapper.swap.
		this.madeByVersion = ByteSwapper.swap(input.readShort());
		this.miniVersion = ByteSwapper.swap(input.readShort());
		this.generalBitFlag = ByteSwapper.swap(input.readShort());
		this.compressionMethod = ByteSwapper.swap(input.readShort());
		this.lastModificationTime = ByteSwapper.swap(input.readShort());
		this.lastModificationDate = ByteSwapper.swap(input.readShort());
		this.crc32 = ByteSwapper.swap(input.readInt());
		this.compressedSize = ByteSwapper.swap(input.readInt());
		this.uncompressedSize = ByteSwapper.swap(input.readInt());
		this.fileNameLen = ByteSwapper.swap(input.readShort());
		this.extraFieldLenOfCDF = ByteSwapper.swap(input.readShort());
		this.commentLen = ByteSwapper.swap(input.readShort());
		this.startsDiskNumber = ByteSwapper.swap(input.readShort());
		this.internalFileAttri = ByteSwapper.swap(input.readShort());
		this.externalFileAttri = ByteSwapper.swap(input.readInt());
		this.offset = ByteSwapper.swap(input.readInt());
		// ZIP records have no such flag, so entries read here are always marked false.
		this.isNeedUpdate = false;
		
		fileName = new byte[this.fileNameLen];
		extraFieldOfCDF = new byte[this.extraFieldLenOfCDF];
		comment = new byte[this.commentLen];
		
		input.read(fileName, 0, this.fileNameLen);
		input.read(extraFieldOfCDF, 0, this.extraFieldLenOfCDF);
		input.read(comment, 0, this.commentLen);
	}
	
	public void writeToZip(DataOutputStream dos) throws IOException {
		// SIGNATURE is written without swapping because the constant already holds the bytes in
		// file order.
		dos.writeInt(SIGNATURE);
		dos.writeShort(ByteSwapper.swap(this.madeByVersion));
		dos.writeShort(ByteSwapper.swap(this.miniVersion));
		dos.writeShort(ByteSwapper.swap(this.generalBitFlag));
		dos.writeShort(ByteSwapper.swap(this.compressionMethod));
		dos.writeShort(ByteSwapper.swap(this.lastModificationTime));
		dos.writeShort(ByteSwapper.swap(this.lastModificationDate));
		dos.writeInt(ByteSwapper.swap(this.crc32));
		dos.writeInt(ByteSwapper.swap(this.compressedSize));
		dos.writeInt(ByteSwapper.swap(this.uncompressedSize));
		dos.writeShort(ByteSwapper.swap(this.fileNameLen));
		dos.writeShort(ByteSwapper.swap(this.extraFieldLenOfCDF));
		dos.writeShort(ByteSwapper.swap(this.commentLen));
		dos.writeShort(ByteSwapper.swap(this.startsDiskNumber));
		dos.writeShort(ByteSwapper.swap(this.internalFileAttri));
		dos.writeInt(ByteSwapper.swap(this.externalFileAttri));
		dos.writeInt(ByteSwapper.swap(this.offset));
		
		// Each variable part is written only when its length is positive, so a zero length needs
		// no array.
		if (this.fileNameLen > 0) {
			dos.write(this.fileName);
		}
		if (this.extraFieldLenOfCDF > 0) {
			dos.write(this.extraFieldOfCDF);
		}
		if (this.commentLen > 0) {
			dos.write(this.comment);
		}
	}
}
