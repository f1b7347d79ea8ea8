/*
 * A privacy dialog tied to an Activity. It inflates the privacy layout, looks up its cancel and
 * confirm buttons, and clears the window background so only the layout is visible.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class PrivacyDialog extends Dialog {

	private Button cancelBtn;
	private Button okButton;

	private Activity context;

	public PrivacyDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public PrivacyDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private View.OnClickListener mClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		cancelBtn =  ((Button) findViewById(R.id.cancelBtn));
		okButton = ((Button) findViewById(R.id.ensureBtn));
		Window dialogWindow = this.getWindow();
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setAttributes(p);
		// The back key and outside touches cannot dismiss the dialog.
		setCancelable(false);
	}
}
