/*
 * The icon module's operations as other modules call them. ImmersiveIconModule reads the version
 * through this interface, and the last three methods follow the activity lifecycle.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.msgbox.MsgItem;

/** The icon module's interface ("icon"). */
public interface IconApi {
    void createIcon();

    void removeIcon();

    String getIconVersion();

    void showIconBubble(MsgItem msgItem);

    void notifyStateChange(String tag, boolean showRedPoint);

    void onResume();

    void onPause();

    void onDestroy(Activity activity);
}
