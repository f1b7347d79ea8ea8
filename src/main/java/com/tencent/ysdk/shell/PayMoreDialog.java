/*
 * Dialog that shows a PayMoreView for a coupon and cannot be dismissed by back or outside taps. It
 * sits in a transparent, undimmed window whose position depends on orientation. destroy() cancels
 * the view's countdown and drops the reference to it.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class PayMoreDialog extends Dialog {
    private PayMoreView contentView;

    public PayMoreDialog(Context context, CouponItem couponItem) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // The view is built from the plugin context, not from the context passed in. That context
        // only supplies the theme parent and the owner activity.
        this.contentView = new PayMoreView(YSDKCore.getInstance().getPluginContext(), couponItem);
        setContentView(this.contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the current attributes first, so setAttributes below changes only height,
            // dim, gravity, width and offsets.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.0f;
            // Portrait: full-width banner at the top; landscape: bottom-end corner
            if (DeviceInfo.getOrientation(YSDKCore.getInstance().getAppContext()) == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Offsets are converted from dp for each device: 20 dp down in portrait, and 12 dp
                // in from the end and bottom edges otherwise.
                layoutParams.y = DisplayUtils.dpToPx(YSDKCore.getInstance().getPluginContext(), 20.0f);
            } else {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.x = DisplayUtils.dpToPx(YSDKCore.getInstance().getPluginContext(), 12.0f);
                layoutParams.y = DisplayUtils.dpToPx(YSDKCore.getInstance().getPluginContext(), 12.0f);
            }
            window.setAttributes(layoutParams);
        }
    }

    /**
     * A second call finds contentView null and only logs. This method does not dismiss the dialog
     * itself.
     */
    public void destroy() {
        Logger.info("YSDKPayMoreDialog", "destroyDialog");
        if (this.contentView != null) {
            this.contentView.cancelCountdown();
            this.contentView = null;
        }
    }
}
