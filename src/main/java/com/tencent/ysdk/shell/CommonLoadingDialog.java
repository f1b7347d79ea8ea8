/*
 * Shows a full-window loading dialog with a continuously spinning icon centred in it. The
 * constructor sets the owner activity when it can and inflates the layout from the SDK resource
 * context. It then sets up the window and starts the spinner. Errors during window setup are
 * dropped silently, and errors during spinner setup are logged, so the dialog is still created
 * either way.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ysdk.shell.framework.SdkContext;

public class CommonLoadingDialog extends Dialog {
    /**
     * Icon found by initSpinner in the inflated layout; it is the view the rotation animation runs
     * on.
     */
    private ImageView spinnerIcon;

    public CommonLoadingDialog(Context context) {
        super(context);
        // Only an Activity context becomes the owner activity; any other context leaves the dialog
        // without one.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // The inflater uses SdkContext's resource context rather than the context passed to the
        // dialog, and the layout id is resolved through ResourceIds.
        LayoutInflater inflater = LayoutInflater.from(SdkContext.getInstance().getResourceContext());
        View contentView = inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_common_loading"), null);
        // Wrap-content size with centre gravity keeps the loading content in the middle of the
        // window that initWindow stretches to full size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(contentView, params);
        initWindow();
        // Must run after setContentView, because findViewById on a Dialog searches the content
        // view set above.
        initViewSafely();
    }

    private void initSpinner() {
        spinnerIcon = (ImageView) findViewById(ResourceIds.getIdId("com_tencent_ysdk_common_loading_icon"));

        // Turns 0 to 359 degrees around the icon's own centre (pivot 0.5, 0.5), once every 800 ms,
        // repeating forever; the linear interpolator keeps the speed even, so at 400 ms the icon
        // is at about 179.5 degrees.
        RotateAnimation rotation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(800L);
        rotation.setRepeatCount(Animation.INFINITE);
        spinnerIcon.startAnimation(rotation);
    }

    /**
     * Wraps initSpinner so that any exception, such as a lookup that yields no icon, is only
     * logged and the dialog still appears without animation.
     */
    private void initViewSafely() {
        try {
            initSpinner();
        } catch (Exception e) {
            Logger.error("YSDK.CommonLoadingDialog", "initViewSafely exception= " + e.getMessage());
        }
    }

    /**
     * Sets the fullscreen flag, a transparent background in place of the default dialog frame, and
     * MATCH_PARENT width and height on the window attributes; a null window is skipped and any
     * exception is ignored.
     */
    private void initWindow() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams wndLp = window.getAttributes();
                wndLp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wndLp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception e) {
        }
    }
}
