package com.tencent.ysdk.shell;

public interface ProgressListener
{
	/**
	 * 进度回调
	 *
	 */
	void onProgress(boolean isUpdatingUser,float progress);
}
