package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 触控区域
 */
public interface TouchRegion {
    /**
     * 触控区域的边界
     */
    Rect getBounds();

    /**
     * 在指定位置检测是否在触控范围之内
     * @param container 触摸事件的接收容器
     * @param point 触摸点的坐标
     * @param pointInside 触摸点是否位于 container 内
     */
    boolean hitTest(View container, Point point, boolean pointInside);
}
