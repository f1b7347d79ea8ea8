package com.tencent.ysdk.shell;

/**
 * 数据返回接口
 */
public interface DataCallback {

	/**
	 * 数据返回
	 */
	public boolean onData(byte[] buffer, int readedLen, boolean isFirstPacket);
}
