/*
 * Passes a show flag and an alpha value to whoever handles a tip's dismissal.
 */
package com.tencent.ysdk.shell;

public interface TipsDismissListener
{
	/**
	 * 浮窗消散回调
	 *
	 */
	void onTipsDismissed(boolean shouldShow,float alpha);
}
