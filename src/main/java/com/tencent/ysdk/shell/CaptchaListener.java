/*
 * Receives captcha results for one phone number and posts each to the owning dialog's main-looper
 * handler, so CaptchaFailTask and CaptchaSuccessTask do their UI work on the main thread.
 */
package com.tencent.ysdk.shell;

class CaptchaListener implements CaptchaDialog.VerifyListener
{
	final SendPhoneSmsDialog dialog;
	final String phone;

	CaptchaListener(SendPhoneSmsDialog dialog, String phone)
	{
		this.dialog = dialog;
		this.phone = phone;
	}

	@Override
	public void onCaptchaVerifyFail(final int key, final int errorCode, final String errMsg)
	{
		Logger.error("YSDK.SendPhoneSmsDialog", "onCaptchaVerifyFail errorCode= " + errorCode + " ,errMsg= " + errMsg);
		dialog.handler.post(new CaptchaFailTask(this, errorCode));
	}

	@Override
	public void onCaptchaVerifySucc(final String ticket)
	{
		Logger.debug("YSDK.SendPhoneSmsDialog", "onCaptchaVerifySucc");
		dialog.handler.post(new CaptchaSuccessTask(this, ticket));
	}
}
