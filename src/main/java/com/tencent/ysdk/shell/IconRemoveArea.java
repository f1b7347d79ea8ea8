/*
 * Draws a bar that hides the icon when it is dropped on it. The bar is 80 dp tall and
 * white-on-translucent-black. It checks the dragged icon window against the bottom of the screen.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** The "drag here to remove" bar at the bottom of the screen, shown while the icon is dragged. */
public class IconRemoveArea extends TextView {
    public boolean enabled;
    private final int areaHeight;

    public IconRemoveArea(Context context) {
        super(context);
        // The bar's height is also the threshold that isOverlapping measures up from the screen
        // bottom.
        areaHeight = DisplayUtils.dp2px(context, 80.0F);
        setGravity(Gravity.CENTER);
        setText("拖到此处隐藏");
        setTextColor(Color.WHITE);
        setMinHeight(areaHeight);
        // Sets the normal background at creation, so the bar looks right before the first drag.
        setHighlighted(false);
    }

    /** Whether the icon window's centre lies over the bar. */
    public boolean isOverlapping(View icon) {
        // Reports false while enabled is unset, which is its default, and for a null view. It also
        // reports false for a view that is not a window with WindowManager layout params.
        if (!enabled || icon == null || !(icon.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return false;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        int h = lp.height > 0 ? lp.height : icon.getHeight();
        int screenHeight = DisplayUtils.getWindowHeight(YSDKCore.getInstance().getActivity());
        // Uses lp.y as the window's top edge. For example, a screen 1920 px high with a 240 px bar
        // and an icon at y 1700 that is 150 px high gives 1775 ≥ 1680, which is over the bar.
        return lp.y + h / 2 >= screenHeight - areaHeight;
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? Color.parseColor("#CCE53935") : Color.parseColor("#99000000"));
    }
}
