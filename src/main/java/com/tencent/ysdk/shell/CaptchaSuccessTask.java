/*
 * Runs on the dialog's handler after a passed captcha and hands the stored phone and the captcha
 * ticket to submitSmsCode.
 */
package com.tencent.ysdk.shell;

class CaptchaSuccessTask implements Runnable
{
	final CaptchaListener listener;
	final String ticket;

	CaptchaSuccessTask(CaptchaListener listener, String ticket)
	{
		this.listener = listener;
		this.ticket = ticket;
	}

	@Override
	public void run()
	{
		listener.dialog.submitSmsCode(listener.phone, ticket);
	}
}
