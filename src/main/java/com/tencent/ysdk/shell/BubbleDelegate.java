package com.tencent.ysdk.shell;

import android.view.View;

/** A view beside the icon window that the icon's layout updater (AnimationController) slides in and out. */
public interface BubbleDelegate {
    int getWidth();

    int getHeight();

    View getView();
}
