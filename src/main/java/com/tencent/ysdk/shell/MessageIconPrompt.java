/*
 * Shows a message's action text in a rounded, semi-transparent bubble window placed just right of
 * the floating icon window, and removes it after SHOW_MILLIS. show replaces any bubble still on
 * screen and schedules dismiss on the main thread.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

/** The message bubble beside the icon: the message's text for a few seconds next to the icon window. */
public class MessageIconPrompt {
    /**
     * How long a bubble stays, in milliseconds.
     */
    static final long SHOW_MILLIS = 3000L;
    /**
     * The icon window's own layout params, read at show time so the bubble follows the icon's
     * current position.
     */
    private final WindowManager.LayoutParams iconParams;
    private TextView bubble;

    public MessageIconPrompt(WindowManager.LayoutParams iconParams) {
        this.iconParams = iconParams;
    }

    public void show(MsgItem msgItem, int iconWidth) {
        // Only messages that carry an action are shown, since the bubble text comes from it.
        if (msgItem == null || msgItem.getMsgAction() == null) {
            return;
        }
        final WindowManager wm = FloatWindowManager.getInstance().getWindowManager();
        // Without a window manager there is nowhere to add the bubble.
        if (wm == null) {
            return;
        }
        // Removes the previous bubble so only one is on screen.
        dismiss();
        Context context = YSDKCore.getInstance().getActivity();
        bubble = new TextView(context);
        bubble.setText(msgItem.getMsgAction().getText());
        bubble.setTextColor(Color.WHITE);
        int pad = DisplayUtils.dp2px(context, 8.0F);
        bubble.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        // Corner radius is twice the padding; for example, pad 16 px gives a 32 px radius.
        bg.setCornerRadius(pad * 2);
        bubble.setBackground(bg);
        WindowManager.LayoutParams lp = FloatWindowManager.getInstance().createLayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input keeps going to the game.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Placed right after the icon: with the icon at x = 100 and 48 px wide, the bubble starts
        // at x = 148 on the same y.
        lp.x = iconParams.x + iconWidth;
        lp.y = iconParams.y;
        wm.addView(bubble, lp);
        ThreadManager.getInstance().runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_MILLIS);
    }

    public void dismiss() {
        // Removes the view only if it is still attached; errors from the window manager are logged
        // rather than thrown.
        if (bubble != null && bubble.getParent() != null) {
            try {
                FloatWindowManager.getInstance().getWindowManager().removeView(bubble);
            } catch (Exception e) {
                Logger.warn("YSDK_ICON_BUBBLE", "dismiss e:" + e);
            }
        }
        // Cleared whether or not removal happened, so a later dismiss does nothing.
        bubble = null;
    }
}
