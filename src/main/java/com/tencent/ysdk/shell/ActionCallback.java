package com.tencent.ysdk.shell;

/**
 * 动作回调
 *
 */
public interface ActionCallback
{
	/**
	 * 动作回调
	 *
	 */
	void onAction();
}
