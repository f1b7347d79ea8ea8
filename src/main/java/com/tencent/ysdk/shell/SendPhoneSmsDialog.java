/*
 * Phone-number step of the phone login flow. The user enters an 11-digit number; the send button
 * validates it and opens a captcha dialog, and a passed captcha leads to submitSmsCode, which
 * queues a SendSmsTask and closes the dialog. Captcha callbacks reach the dialog through
 * CaptchaListener, which posts CaptchaFailTask or CaptchaSuccessTask to the main-looper handler
 * field; dismissing the dialog sets that field to null. The back and close buttons report cancel
 * or close to the observer before dismissing.
 */
package com.tencent.ysdk.shell;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.libware.ui.view.AutoSeparateEditText;

public class SendPhoneSmsDialog extends BasePhoneLoginDialog {

    private TextView                      sendButton;
    private View                   clearButton;
    private View                   phoneErrorTips;
    private AutoSeparateEditText         phoneInput;
    /**
     * Package-visible so CaptchaListener can post to it; set to null when the dialog is dismissed.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both colors have the same RGB; the disabled one has a lower alpha.
     */
    private static final int enabledColor = Color.parseColor("#ff0080ff");
    private static final int disabledColor = Color.parseColor("#730080ff");
    /**
     * Passed to setBackButtonVisible, so the back button shows only when the dialog was built with
     * isAutoLogin true.
     */
    private boolean                   autoLogin =false;
    public SendPhoneSmsDialog(PhoneLoginObserver listener) {
        super(YSDKCore.getInstance().getActivity(), listener);
    }


    public SendPhoneSmsDialog(boolean isAutoLogin, PhoneLoginObserver listener) {
        super(YSDKCore.getInstance().getActivity(),listener);
        autoLogin = isAutoLogin;
    }

    @Override
    protected void initContentViews() {
        sendButton = (TextView) this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_send_sms_code"));
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guards against clicks that arrive before the input view is bound, since
                // sendButton gets its listener before phoneInput is looked up.
                if (null == phoneInput) {
                    return;
                }
                String phone = phoneInput.getTextWithoutSpace();
                // The captcha starts only if the number is non-empty, exactly 11 characters with
                // spaces removed, and accepted by PhoneValidator; otherwise the error tip is
                // shown.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && PhoneValidator.isValidPhone(phone)) {
                    SendPhoneSmsDialog.this.startCaptchaVerify(phone);
                } else {
                    SendPhoneSmsDialog.this.phoneErrorTips.setVisibility(View.VISIBLE);
                }
            }
        });

        this.phoneInput = (AutoSeparateEditText) this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_input_box"));
        this.phoneErrorTips = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_num_err_tips"));
        this.phoneInput.setFocusableInTouchMode(true);
        this.phoneInput.requestFocus();
        this.phoneInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit that leaves a length other than 11 (spaces ignored) hides the error
                // tip; reaching 11 leaves the tip as it is.
                if (charSequence.toString().replaceAll(" ", "").length() != 11) {
                    if (SendPhoneSmsDialog.this.phoneErrorTips.getVisibility() != View.INVISIBLE) {
                        SendPhoneSmsDialog.this.phoneErrorTips.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            }

        });

        this.phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On the IME done action, the clear button is shown only when there is text. The
                // send button is then set from the number, with spaces removed. At 11 characters
                // that fail validation, the button is disabled and the tip is shown with all text
                // selected. A valid 11-digit number enables the button, and any other length
                // disables it. Returning false lets the editor's default handling of the action
                // continue.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug("YSDK.SendPhoneSmsDialog", "onEditorAction action done");
                    String text = SendPhoneSmsDialog.this.phoneInput.getText().toString();
                    if (text.length() == 0) {
                        SendPhoneSmsDialog.this.clearButton.setVisibility(View.INVISIBLE);
                    } else if (SendPhoneSmsDialog.this.clearButton.getVisibility() != View.VISIBLE) {
                        SendPhoneSmsDialog.this.clearButton.setVisibility(View.VISIBLE);
                    }
                    if (text.replaceAll(" ", "").length() == 11) {
                        if (!PhoneValidator.isValidPhone(SendPhoneSmsDialog.this.phoneInput.getTextWithoutSpace())) {
                            SendPhoneSmsDialog.this.updateSendButton(true);
                            SendPhoneSmsDialog.this.phoneErrorTips.setVisibility(View.VISIBLE);
                            SendPhoneSmsDialog.this.phoneInput.requestFocus();
                            SendPhoneSmsDialog.this.phoneInput.setSelection(0, SendPhoneSmsDialog.this.phoneInput.getText().toString().length());
                            return false;
                        }
                        SendPhoneSmsDialog.this.updateSendButton(false);
                        return false;
                    }
                    SendPhoneSmsDialog.this.updateSendButton(true);
                }
                return false;
            }
        });
        this.clearButton = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_num_clear"));
        this.clearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides the error tip.
                SendPhoneSmsDialog.this.phoneInput.setText("");
            }
        });
        (this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_area_container"))).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
            }
        });
        TextView textView = (TextView) this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_area"));
        setBackButtonVisible(autoLogin);
    }


    @Override
    protected String getLayoutName() {
       return "com_tencent_ysdk_phone_send_sms";
    }


    final void submitSmsCode(String phone, String smsCode) {
        // The SMS task runs on TaskExecutor with the observer, and the dialog closes at once
        // without waiting for the task.
        TaskExecutor.execute(new SendSmsTask(phone, smsCode, observer));
        this.dismiss();
    }

    @Override
    protected void initEvents() {
        this.setClickListener(new OnBackCloseClickListener() {
            @Override
            public void onBackClick(View view) {
                Logger.debug("YSDK.SendPhoneSmsDialog", "onBackClick");
                // Back moves the flow back a step and reports cancel before dismissing; close only
                // reports closed.
                PhoneLoginFlow.getInstance().back();
                SendPhoneSmsDialog.this.notifyCancel();
                SendPhoneSmsDialog.this.dismiss();
            }

            @Override
            public void onCloseClick(View view) {
                Logger.debug("YSDK.SendPhoneSmsDialog", "onCloseClick");
                SendPhoneSmsDialog.this.notifyClosed();
                SendPhoneSmsDialog.this.dismiss();
            }

        });
        this.setOnDismissListener(new OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                SendPhoneSmsDialog.this.handler = null;
            }
        });
    }

    private void startCaptchaVerify(final String phone) {
        // 启动防水墙
        CaptchaDialog captchaDialog = new CaptchaDialog(this.getOwnerActivity(),
                new CaptchaListener(this, phone));
        // The captcha dialog is itself run as a task through TaskExecutor; its result comes back
        // later through CaptchaListener.
        TaskExecutor.execute(captchaDialog);
    }

    /**
     * true dims the text and disables the button; false restores the enabled color and enables it.
     * A captcha failure calls it with false so the user can try again.
     */
    void updateSendButton(boolean disabled) {
        if (disabled) {
            this.sendButton.setTextColor(disabledColor);
            this.sendButton.setEnabled(false);
            return;
        }
        this.sendButton.setTextColor(enabledColor);
        this.sendButton.setEnabled(true);
    }

}
