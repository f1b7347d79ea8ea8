/*
 * Reads and writes the ZIP end of central directory record, which gives the entry count and the
 * size and start offset of the central directory. readFromZip expects the stream positioned just
 * after the signature and swaps each value into host order. writeToZip writes the signature, then
 * the same fields back little-endian.
 */
package com.tencent.tmselfupdatesdk.module.apkpatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EndOfCentralDirRecord {
	
	// "PK\5\6", written big-endian
	final static int SIGNATURE = 0x504b0506;
	final static int MINISIZE = 22;
	final static int MAX_COMMENT_SIZE = 0xFFFF;
	/**
	 * A record spans 22 fixed bytes plus a comment of at most 65535 bytes, so it starts no more
	 * than 65557 bytes from the end of the file.
	 */
	final static int MAXSIZE = MAX_COMMENT_SIZE + MINISIZE;
	
	short numberOfDisk;
	short startsDisk;
	short numberOfCentralDirOnThisDisk;
	short totalNumberOfCentralDir;
	int sizeOfCentralDir;
	int offsetOfStartOfCentralDir;
	short commentLen;
	byte[] comment;
	
	public EndOfCentralDirRecord() {
	}
	
	// 这里必须保持顺序不能变！！！
	public void readFromZip(DataInputStream input) throws IOException {
		this.numberOfDisk = ByteSwapper.swap(input.readShort());
		this.startsDisk = ByteSwapper.swap(input.readShort());
		this.numberOfCentralDirOnThisDisk = ByteSwapper.swap(input.readShort());
		this.totalNumberOfCentralDir = ByteSwapper.swap(input.readShort());
		this.sizeOfCentralDir = ByteSwapper.swap(input.readInt());
		this.offsetOfStartOfCentralDir = ByteSwapper.swap(input.readInt());
		this.commentLen = ByteSwapper.swap(input.readShort());
		comment = new byte[this.commentLen];
		input.read(comment, 0, this.commentLen);
	}
	
	public void writeToZip(DataOutputStream dos) throws IOException {
		dos.writeInt(SIGNATURE);
		dos.writeShort(ByteSwapper.swap(this.numberOfDisk));
		dos.writeShort(ByteSwapper.swap(this.startsDisk));
		dos.writeShort(ByteSwapper.swap(this.numberOfCentralDirOnThisDisk));
		dos.writeShort(ByteSwapper.swap(this.totalNumberOfCentralDir));
		dos.writeInt(ByteSwapper.swap(this.sizeOfCentralDir));
		dos.writeInt(ByteSwapper.swap(this.offsetOfStartOfCentralDir));
		dos.writeShort(ByteSwapper.swap(this.commentLen));
		if (this.commentLen > 0) {
			dos.write(this.comment);
		}
	}
}
