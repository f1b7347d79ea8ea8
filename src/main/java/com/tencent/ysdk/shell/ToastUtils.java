/*
 * Shows a short toast on the activity the core currently holds, doing nothing for empty text or
 * when no activity is present.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ToastUtils {

    private static void showToastInternal(final Activity act, final String tips, final int duration) {
        // Any exception from building or showing the toast is logged and not rethrown.
        try {
            Toast.makeText(act, tips, duration).show();
        } catch (Exception e) {
            Logger.error("YSDK.ToastUtils", "showToast fail " + e.getMessage());
        }
        return;
    }

    public static void showToast(final String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        Activity activity = YSDKCore.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        showToastInternal(activity, tips, Toast.LENGTH_SHORT);
    }
}
