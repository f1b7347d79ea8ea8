package com.tencent.ysdk.shell;

import android.view.View;

/** Moves the icon window: back fully on screen (bind, on touch) or half hidden at its edge (onHide). */
public interface IconBinder {
    void bind(View view);

    void onTouched(IconView view);

    void onHide(int edge, IconView view);

    void cancel();
}
