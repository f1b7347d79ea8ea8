/*
 * Clips the image to a circle, or to a pill shape when the view is not square, on each draw.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn inside a circle (the float menu's avatar and badges). */
public class RoundCornerImageView extends ImageView {
    /**
     * Kept as fields and reset on each draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Half the shorter side. For example, a 100x60 view gets radius 30, which gives rounded
        // ends on the long axis.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        canvas.save();
        // Only the image content is clipped; a background, which the view draws before onDraw,
        // stays square.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
