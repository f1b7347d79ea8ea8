package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.view.View;

/** Keeps a window position clear of the screen's notch (EdgeHelper). */
public interface BubbleAnchor {
    void adjustPosition(View view, Point position);
}
