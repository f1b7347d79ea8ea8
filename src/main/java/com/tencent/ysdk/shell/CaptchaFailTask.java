/*
 * Posted to the dialog's handler after a failed captcha; re-enables the send button and shows a
 * toast when the error code has a message.
 */
package com.tencent.ysdk.shell;

class CaptchaFailTask implements Runnable
{
	final CaptchaListener listener;
	final int errorCode;

	CaptchaFailTask(CaptchaListener listener, int errorCode)
	{
		this.listener = listener;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		listener.dialog.updateSendButton(false);
		ErrorInfo info = ErrorInfo.fromCode(errorCode);
		if (info.hasMessage())
		{
			ToastUtils.showToast(info.getMessage(errorCode));
		}
	}
}
