package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Native float-menu tabs. This app has no native tab view of its own, so create() makes none and the menu shows the
 * tab's H5 page; handleTmast() hands a tmast:// link of a page to the app that handles it.
 */
public class NativeTabFactory {
    private static final String TAG = "YSDK.NativeTabFactory";

    public static ViewWrapper create(ComponentConfig config, String tabType, Context context) {
        Logger.debug(TAG, "no native tab of type " + tabType + ", the H5 page is shown");
        return null;
    }

    public static void handleTmast(String tmast) {
        if (TextUtils.isEmpty(tmast)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmast));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YSDKCore.getInstance().getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "handleTmast e:" + e);
        }
    }
}
