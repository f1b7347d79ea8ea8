package com.tencent.ysdk.shell;

public interface ResultListener
{
	/**
	 * 回调处理
	 *
	 */
	void onResult(StateProvider stateProvider, LoginResult result);
}
