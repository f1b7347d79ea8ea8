/*
 * A centred horizontal row with an icon followed by a white title. The constructor builds both
 * children once, and the setters fill them later. Icon and background images are looked up by
 * drawable name through ResourceIds.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.ResourceIds;

/**
 * 登录页的平台按钮：图标 + 文字，图标和背景按资源名取
 */
public class LoginButtonView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;

    public LoginButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This value is 10 dp in pixels. It pads all four sides and separates the title from the
        // icon, and doubled it sizes the square icon: at density 3 it is 30 px, so the icon is 60
        // by 60 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(padding * 2, padding * 2));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView);
    }

    public void setIconName(String iconName) {
        // An empty or null name hides the icon, and no other call in this class makes it visible
        // again.
        if (TextUtils.isEmpty(iconName)) {
            iconView.setVisibility(GONE);
            return;
        }
        int id = ResourceIds.getDrawableId(iconName);
        // A non-positive id is skipped, which leaves any earlier image in place.
        if (id > 0) {
            iconView.setImageResource(id);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackgroundName(String backgroundName) {
        int id = ResourceIds.getDrawableId(backgroundName);
        if (id > 0) {
            setBackgroundResource(id);
        }
    }
}
