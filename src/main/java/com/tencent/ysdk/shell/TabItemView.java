/*
 * Builds a frame with a centred, 8dp-padded title and a 6dp red dot pinned to the top end corner.
 * Both views are public fields, so callers set the text and show or hide the dot directly.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A tab cell of the float menu's side bar: the title with a red point beside it, and a place for an Overlay. */
public class TabItemView extends FrameLayout {
    public final TextView titleView;
    public final View redPointView;

    public TabItemView(Context context, boolean landscape) {
        super(context);
        int pad = DisplayUtils.dp2px(context, 8.0F);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        redPointView = new View(context);
        // An oval drawable filling the dot's square bounds draws a circle.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPointView.setBackground(dot);
        int size = DisplayUtils.dp2px(context, 6.0F);
        addView(redPointView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // In landscape the cells stack in a column at full width; in portrait, width 0 with weight
        // 1 splits the row equally among the cells.
        setLayoutParams(new LinearLayout.LayoutParams(landscape ? LayoutParams.MATCH_PARENT : 0,
                LayoutParams.WRAP_CONTENT, landscape ? 0 : 1));
    }

    public void setOverlay(Overlay overlay) {
        overlay.showIn(this);
        overlay.dismiss();
    }
}
