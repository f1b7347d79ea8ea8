/*
 * Keeps one "DEBUG" TextView that is added to and removed from the DebugToolManager's
 * WindowManager. A tap opens the debug panel through that manager. getParent() is used to tell
 * whether the view is currently attached.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 调试悬浮球：点击打开调试配置面板（DebugConfigView）。
 */
public class DebugFloatingBall implements View.OnClickListener {
    private final TextView ball;

    public DebugFloatingBall(Context context) {
        ball = new TextView(context);
        ball.setText("DEBUG");
        ball.setBackgroundColor(0xFF3366CC);
        ball.setTextColor(0xFFFFFFFF);
        ball.setPadding(16, 16, 16, 16);
        ball.setOnClickListener(this);
    }

    public void showFloating() {
        // A non-null parent means the view is already in the window, and adding it again would
        // fail, so the call is ignored.
        if (ball.getParent() != null) {
            return;
        }
        // Made as a panel window with WRAP_CONTENT size, placed at the start edge and centred
        // vertically.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app's windows beneath, while the
        // ball still gets taps.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        DebugToolManager.getInstance().getWindowManager().addView(ball, params);
    }

    public void hide() {
        // Removal happens only when the view is attached, so calling hide() twice or before
        // showFloating() does nothing.
        if (ball.getParent() != null) {
            DebugToolManager.getInstance().getWindowManager().removeView(ball);
        }
    }

    @Override
    public void onClick(View v) {
        DebugToolManager.getInstance().showDebugPanel();
    }

}
