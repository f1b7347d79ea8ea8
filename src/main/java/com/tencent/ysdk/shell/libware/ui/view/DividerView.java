/*
 * A transparent spacer view with no content, whose minimum height is 8 dp converted to pixels with
 * the screen density at construction.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 登录按钮间的分隔
 */
public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setMinimumHeight((int) (8 * context.getResources().getDisplayMetrics().density));
    }
}
