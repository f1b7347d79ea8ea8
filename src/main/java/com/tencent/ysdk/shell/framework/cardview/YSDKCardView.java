/*
 * Clips the drawing of its children to a rounded rectangle with four separately set corner radii.
 * The clip path is rebuilt from the current size on every draw.
 */
package com.tencent.ysdk.shell.framework.cardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose four corners are rounded by their own radii (the float menu's web page container). */
public class YSDKCardView extends FrameLayout {
    /**
     * Holds an x and a y radius for each corner, clockwise from top-left, as addRoundRect expects.
     * Until setRadius is called all are zero, so the corners are square.
     */
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public YSDKCardView(Context context) {
        super(context);
    }

    public YSDKCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Each corner gets equal x and y radii. For example, topRight 12 puts 12 into radii[2]
            // and radii[3].
            radii[2 * i] = r[i];
            radii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on every draw, so a resize needs no extra hook.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        // save/restore limits the clip to the children's drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
