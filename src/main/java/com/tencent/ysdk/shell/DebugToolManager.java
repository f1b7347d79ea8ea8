/*
 * A lazily created singleton behind debug tooling. It shows and hides a floating helper, builds a
 * text dump of app and login details, copies text to the clipboard and switches the stored debug
 * HTTP domain. Both helpers are built once, from the plugin context, on the first getInstance().
 * The WindowManager lives in a static field: startFloating() replaces it and getWindowManager()
 * fills it lazily.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class DebugToolManager {
    private static volatile DebugToolManager INSTANCE;
    /**
     * Static, so every caller of getWindowManager() gets the one taken from the last activity
     * passed to startFloating().
     */
    private static WindowManager windowManager;
    private DebugFloatingBall debugBall;
    private DebugConfigView debugPanel;

    private DebugToolManager(Context context) {
        this.debugBall = new DebugFloatingBall(context);
        this.debugPanel = new DebugConfigView(context);
    }

    /**
     * The lock is taken only while INSTANCE is still null. The second check inside it stops two
     * threads from each building an instance.
     */
    public static DebugToolManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DebugToolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DebugToolManager(YSDKCore.getInstance().getPluginContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * All three domain methods share one SpStore key. Removing it leaves no override, while the
     * other two overwrite it.
     */
    public void clearDebugDomain() {
        SpStore.remove("key_debug_http_domain");
    }

    public void startFloating(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Showing is deferred 3000 ms on the main thread. Calling hideFloating() before then does
        // not cancel the pending show.
        ThreadManager.getInstance().runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                DebugToolManager.this.debugBall.showFloating();
            }
        }, 3000);
    }

    public void copyToClipboard(String str) {
        // Reaches the clipboard service through the current YSDKCore activity, not the plugin
        // context.
        ClipboardManager clipboardManager = (ClipboardManager) YSDKCore.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", str));
    }

    public void hideFloating() {
        this.debugBall.hide();
    }

    /**
     * Produces one "key: value" pair per line, and the final anti-addiction entry has no trailing
     * newline. The login fields come from LoginManager's current result.
     */
    public String getDebugInfo() {
        UserLoginRet loginRet = getLoginRet();
        StringBuilder sb = new StringBuilder();
        sb.append("pkgName: ");
        sb.append(YSDKCore.getInstance().getPackageName());
        sb.append("\n");
        sb.append("appid: ");
        sb.append(YSDKCore.getInstance().getQqAppId());
        sb.append("\n");
        sb.append("ysdk_version: ");
        sb.append(YSDKCore.getInstance().getSdkVersion());
        sb.append("\n");
        sb.append("wx_appkey: ");
        sb.append(YSDKCore.getInstance().getWxAppId());
        sb.append("\n");
        sb.append("openid: ");
        sb.append(loginRet.open_id);
        sb.append("\n");
        sb.append("pf: ");
        sb.append(loginRet.pf);
        sb.append("\n");
        sb.append("pfkey: ");
        sb.append(loginRet.pf_key);
        sb.append("\n");
        sb.append("防沉迷时长(秒，每5分钟刷新一次)：");
        sb.append(AntiAddictionManager.getInstance().getRemainingTime());
        return sb.toString();
    }

    public String getDebugUrl() {
        return YSDKCore.getInstance().getDebugUrl();
    }

    UserLoginRet getLoginRet() {
        return LoginManager.getInstance().getLoginRet();
    }

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) YSDKCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void showDebugPanel() {
        this.debugPanel.show();
    }

    public void useProductionDomain() {
        SpStore.put("key_debug_http_domain", "https://api.example");
    }

    public void useTestDomain() {
        SpStore.put("key_debug_http_domain", "https://api-test.example");
    }
}
