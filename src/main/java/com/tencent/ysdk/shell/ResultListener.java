/*
 * Callback that receives a CGInfo together with a LoginResult.
 */
package com.tencent.ysdk.shell;

public interface ResultListener
{
	/**
	 * 回调处理
	 *
	 */
	void onResult(CGInfo cgInfo, LoginResult result);
}
