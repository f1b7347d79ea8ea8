/*
 * Pushes the floating icon's window half past a screen edge and restores it. onHide saves the
 * window's current x/y in shown, moves params so half the icon lies beyond the given edge, and
 * applies the change. bind, which onTouched calls, puts the saved position back. The hidden flag
 * turns a repeated hide or restore into a no-op, so shown is overwritten only by a real hide.
 */
package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** The icon window's binder: half hides the icon past its screen edge and brings it back when touched. */
public class DefaultIconBinder implements IconBinder {
    private final EdgeHelper edgeHelper;
    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    private boolean hidden;
    private final Point shown = new Point();

    public DefaultIconBinder(EdgeHelper edgeHelper, WindowManager.LayoutParams params, WindowManager windowManager) {
        this.edgeHelper = edgeHelper;
        this.params = params;
        this.windowManager = windowManager;
    }

    @Override
    public void bind(View view) {
        if (!hidden) {
            return;
        }
        hidden = false;
        params.x = shown.x;
        params.y = shown.y;
        update(view);
    }

    @Override
    public void onTouched(IconView view) {
        bind(view.getView());
    }

    @Override
    public void onHide(int edge, IconView view) {
        View v = view.getView();
        // A second hide is skipped so shown keeps the visible position, and a view not attached to
        // a window is left alone.
        if (hidden || v.getParent() == null) {
            return;
        }
        shown.set(params.x, params.y);
        int w = view.getIconWidth();
        int h = view.getIconHeight();
        switch (edge) {
            // Edge codes match EdgeHelper: 1 right, 2 top, 3 bottom, and anything else is left.
            // For example, a 120 px icon hidden right on a 1080 px window gets x = 1080 - 60 =
            // 1020.
            case 1:
                params.x = DisplayUtils.getWindowWidth(YSDKCore.getInstance().getActivity()) - w / 2;
                break;
            case 2:
                params.y = -h / 2;
                break;
            case 3:
                params.y = DisplayUtils.getWindowHeight(YSDKCore.getInstance().getActivity()) - h / 2;
                break;
            default:
                params.x = -w / 2;
                break;
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        hidden = true;
        update(v);
    }

    @Override
    public void cancel() {
    }

    private void update(View view) {
        try {
            if (view.getParent() != null) {
                windowManager.updateViewLayout(view, params);
            }
        } catch (Exception e) {
            Logger.warn("YSDK_ICON_BINDER", "update e:" + e);
        }
    }
}
