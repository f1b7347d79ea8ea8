package com.tencent.ysdk.shell;

import android.view.ViewGroup;

/** A badge shown over a float-menu tab (e.g. AccelerateTipsView); made by ComponentFactory. */
public interface Overlay {
    void showIn(ViewGroup container);

    void dismiss();

    String getViewName();
}
