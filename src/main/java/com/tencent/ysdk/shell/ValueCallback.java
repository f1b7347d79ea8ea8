package com.tencent.ysdk.shell;

public interface ValueCallback
{
	/**
	 * 结果回调接口
	 *
	 * @param result 结果值
	 */
	void onResult(Object result);
}
