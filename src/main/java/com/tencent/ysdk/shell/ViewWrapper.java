package com.tencent.ysdk.shell;

import android.view.View;

/** The view of a native float-menu tab (made by NativeTabFactory). */
public class ViewWrapper {
    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
