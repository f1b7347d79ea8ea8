package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.AntiAddictionManager;
import com.tencent.ysdk.shell.YybLiteHelper;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;
import com.tencent.ysdk.shell.FloatWindowManager;
import com.tencent.ysdk.shell.PushRecordStore;
import com.tencent.ysdk.shell.ReportAction;
import com.tencent.ysdk.shell.SpeedAccHelper;
import com.tencent.ysdk.shell.GameReporter;
import com.tencent.ysdk.shell.StringUtils;
import com.tencent.ysdk.shell.PackageInstallChecker;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ThreadManager;
import com.tencent.ysdk.shell.QuickPickManager;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeProxy {

    //重新加载
    public static final int PAGE_CONTROL_RELOAD = 0;
    //返回
    public static final int PAGE_CONTROL_GO_BACK = 1;
    //前进
    public static final int PAGE_CONTROL_GO_FORWARD = 2;

    /**
     * String results for yes/no questions such as canQuickPickPhone; these answers are sent as the
     * strings "1" and "0", not as ints.
     */
    public static final String STATUS_NO = "0";
    public static final String STATUS_OK = "1";

    /**
     * Used to look up the clipboard service and handed to JsBridge; other handlers use YSDKCore's
     * application context or activity instead.
     */
    protected Context context;

    /**
     * WebView that pageControl navigates; pageControl checks it for null before use.
     */
    protected WebView webView;

    /**
     * Key passed to WebBrowserFactory to close or look up the browser hosting this page.
     */
    protected int pageId;

    /**
     * Channel back to the page; each handler that answers passes the callback name, call id and
     * method name it received so the page can match the reply.
     */
    public JsBridge mJsBridge;

    /**
     * The JsBridge is built from the fields, so webView and context must be assigned before it.
     */
    public BaseJsBridgeProxy(WebView webView, Context context, int pageId) {
        this.webView = webView;
        this.context = context;
        this.mJsBridge = new JsBridge(this.webView, this.context);
        this.pageId = pageId;
    }

    /**
     * With no page id given, pageId takes the value of PAGE_CONTROL_GO_FORWARD, which is 2.
     */
    public BaseJsBridgeProxy(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        this.mJsBridge = new JsBridge(this.webView, this.context);
        this.pageId = PAGE_CONTROL_GO_FORWARD;
    }

    /** js调java方法的入口 */
    public void invoke(final String url) {
        // Parsing and dispatch run in a task posted to ThreadManager rather than in the caller, so
        // invoke returns at once and any result reaches the page later through JsBridge.
        ThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    handleUrl(url);
                }
            });
    }

    /**
     * callBatch模式： jsb://callBatch?param=[ {"method": "p1", "seqid": 4,
     * "args": {"k1": "v1", "k2": "v2"}, "callback": "callback_batch" }, {"method": "p2",
     * "args": {"k1": "v1"}, "seqid": 5 } ]
     *
     * @throws JSONException
     */
    private void handleBatch(Uri uri) throws JSONException {
        // Any JSONException from here on, such as an element without method or seqid, stops the
        // rest of the batch; handleUrl catches and logs it, and calls already dispatched stay
        // done.
        String param = uri.getQueryParameter("param");

        final JSONArray jsonArr = new JSONArray(param);
        int size = jsonArr.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObj = jsonArr.getJSONObject(i);
            final String method = jsonObj.getString("method");
            final int seqId = jsonObj.getInt("seqid");
            String callback = null;
            if (jsonObj.has("callback")) {
                callback = jsonObj.optString("callback");
            }

            StringBuilder sb = new StringBuilder();
            sb.append("jsb://")
            .append(method).append("/").append(seqId).append("/")
            .append(StringUtils.isEmpty(callback) ? "" : callback)
            .append("?");
            // 拼接参数的时候，需要统一decode和encode操作
            if (jsonObj.has("args")) {
                JSONObject argsObj = jsonObj.getJSONObject("args");
                if (argsObj != null) {
                    Iterator<String> it = argsObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // decode
                        String value = Uri.decode(argsObj.getString(key));
                        sb.append(key).append("=").append(Uri.encode(value))
                        .append("&");
                    }
                }
            }

            // Method, seqid and callback are passed directly rather than reparsed from the built
            // URL; the handler reads only its query part.
            dispatchBridgeMethod(Uri.parse(sb.toString()), method, seqId, callback);
        }
    }

    /**
     * Does the work for setClipboard; being private, it cannot be reached by name from the page,
     * since getMethod sees public methods only.
     */
    private void copyToClipboard(Uri uri, int callId, String methodName, String callBack) {
        String clipContent = uri.getQueryParameter("content");
        // GINGERBREAD_MR1 is API 10, so API 11 and up use the ClipData clipboard and older
        // releases fall back to the text-only android.text.ClipboardManager.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) { // 3.0及以上
            ClipboardManager clipboard = (ClipboardManager) context
                                   .getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                // Missing or empty content sets the clipboard to an empty string rather than
                // leaving it unchanged.
                ClipData clipData = StringUtils.isEmpty(clipContent) ? android.content.ClipData
                                    .newPlainText(null, "") : android.content.ClipData
                                    .newPlainText(null, clipContent);
                clipboard.setPrimaryClip(clipData);
                // Success replies with an empty string; only a null service lookup lets control
                // fall through to the -2 reply at the end.
                mJsBridge.sendResult(callBack, callId, methodName, "");
                return;
            }
        } else {
            android.text.ClipboardManager textClipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (textClipboard != null) {
                if (StringUtils.isEmpty(clipContent)) {
                    textClipboard.setText("");
                } else {
                    textClipboard.setText(clipContent);
                }
                mJsBridge.sendResult(callBack, callId, methodName, "");
                return;
            }
        }

        // Reached only if the clipboard service was null on whichever branch ran.
        mJsBridge.sendResult(callBack, callId, methodName, -2);
    }

    /** 根据method字段调用相应的java方法 */
    private void dispatchBridgeMethod(Uri uri, String method, int callId, String callback) {
        try {
            // An empty method name cannot name a handler, so it is answered with -2, but only when
            // the page gave a callback to receive it.
            if (StringUtils.isEmpty(method)) {
                if (!StringUtils.isEmpty(callback)) {
                    mJsBridge.sendResult(callback, callId, method, -2);
                }
            } else {
                // getMethod searches public methods of the runtime class and its supertypes, so
                // subclass handlers are found while private helpers with the same parameter list,
                // such as copyToClipboard and setFloatWindowFlag, are not. An unknown name throws
                // NoSuchMethodException and an exception inside a handler arrives wrapped; both
                // end in the catch below.
                getClass().getMethod(method, Uri.class, int.class, String.class, String.class)
                .invoke(BaseJsBridgeProxy.this, uri, callId, method, callback);
            }
        } catch (Exception e) {
            Logger.logWarn("JSBridge method has error");
            Logger.logInfo(e.toString());
            if (!StringUtils.isEmpty(callback)) {
                // -3 marks a failed lookup or call, distinct from the -2 given for an empty name.
                mJsBridge.sendResult(callback, callId, method, -3);
            }
        }
    }

    /** 处理js发过来的消息。 */
    private void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        // A URL with no host is dropped without any reply, since there is no method to answer for.
        if (TextUtils.isEmpty(method)) {
            return;
        }

        List<String> segments = uri.getPathSegments();
        String callback = null;
        int callId = 0;
        if (segments != null && segments.size() > 0) {
            try {
                // A first segment that is not a number leaves callId at 0 but still dispatches; a
                // URL with no path dispatches with callId 0 and a null callback.
                callId = Integer.parseInt(segments.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (segments.size() > 1) {
                callback = segments.get(1);
            }
        }

        // The batch path ignores the callId and callback read above; each array element brings its
        // own.
        if (method.equals("callBatch")) {
            try {
                handleBatch(uri);
            } catch (Exception e) {
                Logger.logInfo(e.toString());
                e.printStackTrace();
            }
        } else {
            dispatchBridgeMethod(uri, method, callId, callback);
        }
    }

    /**
     * 根据参数flag设置浮窗状态：0 为 false，1 为 true，其他值不处理
     */
    private void setFloatWindowFlag(Uri uri, int callId, String methodName, String callBack) {
        // Starting at 0 means a missing, empty or non-numeric flag is treated as 0 and turns the
        // float menu off; only parsed values other than 0 and 1 change nothing.
        int flag = 0;
        try {
            String value = uri.getQueryParameter("flag");
            if (!StringUtils.isEmpty(value)) {
                flag = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // No reply is sent in any case.
        switch (flag) {
            case 0:
                FloatWindowManager.getInstance().setFloatMenuState(false);
                break;
            case 1:
                FloatWindowManager.getInstance().setFloatMenuState(true);
                break;
            default:
                break;
        }
    }

    /**
     * 返回是否支持秒贴快捷方式
     */
    @SuppressWarnings("unused")
    public void canQuickPickPhone(Uri uri, int callId, String methodName, String callBack) {
        // Checks availability for whatever id the manager currently holds and answers STATUS_OK or
        // STATUS_NO.
        int id = QuickPickManager.getInstance().getCurrentId();
        if (QuickPickManager.getInstance().isAvailable(id)) {
            mJsBridge.sendResult(callBack, callId, methodName, STATUS_OK);
        } else {
            mJsBridge.sendResult(callBack, callId, methodName, STATUS_NO);
        }
    }

    /** 关闭浏览器 */
    @SuppressWarnings("unused")
    public void closeWebView(Uri uri, int callId, String methodName, String callBack) {
        // Closes the browser registered under pageId; no reply is sent.
        WebBrowserFactory.closeBrowser(pageId);
    }

    /**
     * 供外部直接调用关闭浏览器，将不再执行回调方法
     */
    public void closeWebViewFromJavascriptInterface() {
        // Lacks the (Uri, int, String, String) parameters, so dispatch cannot reach it by name;
        // only Java code can call it.
        WebBrowserFactory.closeBrowser(pageId);
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onWebViewClose() {

    }

    /**
     * 获取渠道号
     */
    @SuppressWarnings("unused")
    public void getChannel(Uri uri, int callId, String methodName, String callBack) {
        String channelId = YSDKCore.getInstance().getChannel();
        mJsBridge.sendResult(callBack, callId, methodName, channelId);
    }

    /** 获取游戏是横屏还是竖屏 */
    @SuppressWarnings("unused")
    public void getGameScreenDir(Uri uri, int callId, String methodName, String callBack) {
        // Sends the orientation's numeric value as a decimal string, not its name.
        mJsBridge.sendResult(callBack, callId, methodName, String.valueOf(YSDKCore.getInstance().getScreenOrientation().getValue()));
    }

    /** 获取YSDK版本号 */
    @SuppressWarnings("unused")
    public void getYSDKVersion(Uri uri, int callId, String methodName, String callBack) {

        String version = YSDKCore.getInstance().getVersion();
        mJsBridge.sendResult(callBack, callId, methodName, version);
    }

    /** 获取应用宝极速版版本号 */
    @SuppressWarnings("unused")
    public void getYYBLiteVersion(Uri uri, int callId, String methodName, String callBack) {

        mJsBridge.sendResult(callBack, callId, methodName, YybLiteHelper.getVersion());
    }

    @SuppressWarnings("unused")
    public void hideH5CloseBtn(Uri uri, int callId, String methodName, String callBack) {
        // If no browser is registered under pageId nothing happens, and no reply is sent either
        // way.
        WebBrowser browser = WebBrowserFactory.getBrowser(pageId);
        if (browser != null) {
            browser.hideCloseButton();
        }
    }

    /**
     * 判断是否安装了应用宝
     */
    @SuppressWarnings("unused")
    public void isMyAPPInstalled(Uri uri, int callId, String methodName, String callBack) {
        // Answers "1" if the platform reports installed, otherwise "0".
        int installed = YSDKCore.getInstance().isPlatformInstalled(ePlatform.MyApp) ? 1 : 0;
        mJsBridge.sendResult(callBack, callId, methodName, String.valueOf(installed));
    }

    //判断应用宝加速是否正在运行，1：是；0：否
    @SuppressWarnings("unused")
    public void isYybAccelerateRunning(Uri uri, int callId, String methodName, String callBack) {

        // Any exception is swallowed, and then the page gets no reply at all rather than an error
        // code.
        try {
            int running = SpeedAccHelper.isAccelerating(YSDKCore.getInstance().getApplicationContext()) ? 1 : 0;
            mJsBridge.sendResult(callBack, callId, methodName, running + "");
        } catch (Exception e) {
        }

    }

    //判断是否有加速器
    @SuppressWarnings("unused")
    public void isYybSupportAccelerate(Uri uri, int callId, String methodName, String callBack) {

        try {
            // As in isYybAccelerateRunning, an exception means no reply is sent.
            int supported = SpeedAccHelper.isAccelerateSupported(YSDKCore.getInstance().getApplicationContext()) ? 1 : 0;
            mJsBridge.sendResult(callBack, callId, methodName, supported + "");
        } catch (Exception e) {
        }

    }


    /**
     * 跳转到相应的浮窗tab,取参数url
     */
    @SuppressWarnings("unused")
    public void jumpFloatWindowTab(final Uri uri, final int callId, final String methodName, final String callBack) {

        // The work runs as a ThreadManager.execute task, and the page never gets a reply.
        ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jumpUrl = uri.getQueryParameter("url");
                        // A url carrying a tab_id query parameter jumps straight to that tab, e.g.
                        // url=...?tab_id=gift calls jumpToTab("gift", url) and returns.
                        if(jumpUrl != null && !jumpUrl.isEmpty()) {
                            // This local uri shadows the handler's parameter only inside the
                            // block.
                            Uri uri = Uri.parse(jumpUrl);
                            String tabId = uri.getQueryParameter("tab_id");
                            if(tabId != null && !tabId.isEmpty()) {
                                FloatWindowManager.getInstance().jumpToTab(tabId, jumpUrl);
                                return;
                            }
                        }
                        // Without a tab_id, the url itself, possibly null, is looked up among the
                        // tabs; -1 means no match, and the url is then saved through
                        // PushRecordStore with type 8 instead of opening anything.
                        int index = FloatWindowManager.getInstance().getTabIndex(jumpUrl);
                        Logger.logDebug("BaseJsBridgeProxy", "jumpFloatWindowTab tabIndex:" + index + ", jumpUrl:" + jumpUrl);
                        if(index != -1) {
                            FloatWindowManager.getInstance().selectTab(index);
                        } else {
                            Context context = YSDKCore.getInstance().getApplicationContext();
                            PushRecordStore.saveRecord(context, jumpUrl, 8);
                        }
                    } catch (Exception e) {
                        Logger.logError("YSDK", "jumpFloatWindowTab e:" + e);
                    }
                }
            });

    }

    /**
     * 跳转到相应的浮窗tab,取参数tab_id
     */
    @SuppressWarnings("unused")
    public void jumpFloatWindowTabId(final Uri uri, final int callId, final String methodName, final String callBack) {

        ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // tab_id is null when absent and is passed on as is; any exception is only
                        // logged.
                        String tabId = uri.getQueryParameter("tab_id");
                        FloatWindowManager.getInstance().selectTabByName(tabId);
                    } catch (Exception e) {
                        Logger.logError("YSDK", "jumpFloatWindowTab e:" + e);
                    }
                }
            });

    }

    /** 通过toast提示用户，取参数text和duration */
    @SuppressWarnings("unused")
    public void toast(final Uri uri, int callId, String methodName, String callBack) {

        // Only duration 1 selects LENGTH_LONG; 0, any other number, or a missing or non-numeric
        // value gives LENGTH_SHORT.
        int parsedDuration = 0;
        try {
            String duration = uri.getQueryParameter("duration");
            if (!StringUtils.isEmpty(duration)) {
                parsedDuration = Integer.parseInt(duration);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the Runnable can capture it.
        final int duration = parsedDuration;

        final String text = uri.getQueryParameter("text");
        // Off the main thread the toast is handed to ThreadManager.execute; on the main thread it
        // is shown directly. No reply is sent.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YSDKCore.getInstance().getActivity(), text, (duration == 1) ? Toast.LENGTH_LONG
                                       : Toast.LENGTH_SHORT).show();
                    }
                });
        } else {
            Toast.makeText(YSDKCore.getInstance().getActivity(), text, (duration == 1) ? Toast.LENGTH_LONG
                           : Toast.LENGTH_SHORT).show();
        }
    }

    /** 退出登录 */
    @SuppressWarnings("unused")
    public void userLogout(Uri uri, int callId, String methodName, String callBack) {
        Logger.logInfo("YSDK_LOGIN_ANTI_ADDICTION", "logout");
        ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Inside one task the event is reported first, then logout runs, and listeners
                    // are notified only after logout has returned.
                    GameReporter.reportUserEventWithType("YSDK_User_Logout", 0, "user logout", null, System.currentTimeMillis(), true, ReportAction.Click, "");
                    //退出
                    YSDKApi.logout();

                    // The result built here marks a logout with login type LOGIN_TYPE_LOGOUT, ret
                    // 1, flag 3105 and message "user logout", and goes to
                    // LoginManager.notifyLoginResult.
                    UserLoginRet ret = new UserLoginRet();
                    ret.setLoginType(UserLoginRet.LOGIN_TYPE_LOGOUT);
                    ret.ret = 1;
                    ret.flag = 3105;
                    ret.msg = "user logout";
                    //通知登录结果
                    LoginManager.getInstance().notifyLoginResult(ret);
                }
            });
    }

    /** 游客登录 */
    @SuppressWarnings("unused")
    public void visitorLogin(Uri uri, int callId, String methodName, String callBack) {
        // Only calls onGameStop on the anti-addiction manager; no reply is sent.
        AntiAddictionManager.getInstance().onGameStop();
    }

    /** 实名注册 */
    @SuppressWarnings("unused")
    public void registerRealName(Uri uri, int callId, String methodName, String callBack) {
        // Only resets the anti-addiction manager; no reply is sent.
        AntiAddictionManager.getInstance().reset();
    }

    /** 拷贝文本到剪贴板 */
    @SuppressWarnings("unused")
    public void setClipboard(final Uri uri, final int callId, final String methodName, final String callBack) {
        // Same main-thread check as toast; copyToClipboard does the work and sends the reply.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        copyToClipboard(uri, callId, methodName, callBack);
                    }
                });
        } else {
            copyToClipboard(uri, callId, methodName, callBack);
        }
    }

    /** 手机震动 */
    @SuppressWarnings("unused")
    public void setShake(Uri uri, int callId, String methodName, String callBack) {
        // 不支持，直接返回失败
        mJsBridge.sendResult(callBack, callId, methodName,
                             -3);
    }

    /**
     * 根据参数flag设置浮窗状态
     */
    @SuppressWarnings("unused")
    public void showErrorPage(final Uri uri, final int callId, final String methodName, final String callBack) {

        // Whatever the name, this only sets the float menu state from the flag parameter through
        // setFloatWindowFlag, with the same main-thread check as toast.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        setFloatWindowFlag(uri, callId, methodName, callBack);
                    }
                });
        } else {
            setFloatWindowFlag(uri, callId, methodName, callBack);
        }
    }

    @SuppressWarnings("unused")
    public void getYybVersion(Uri uri, int callId, String methodName, String callBack) {
        // Sends the version code as a decimal string.
        int version = PackageInstallChecker.getQqDownloaderVersionCode();
        mJsBridge.sendResult(callBack, callId, methodName, "" + version);
    }

    public void onResume() {
        // Calls the page's fixed activityStateCallback with id 0, no method name, "onResume" and
        // state=1. These lifecycle methods lack the dispatch signature, so only Java code calls
        // them.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("state", "1");
        mJsBridge.sendResult("activityStateCallback", 0, null, "onResume", paramMap);
    }

    public void onPause() {
        // Sends "onPause" to the same callback, without the state map.
        mJsBridge.sendResult("activityStateCallback", 0, null, "onPause");
    }

    /**
     * 页面控制，主要用于处理网络异常界面的刷新、返回，前进等
     */
    public void pageControl(Uri uri, int callId, String methodName, String callBack) {
        // A missing or non-numeric type leaves operation at 0, a reload, and unknown numbers
        // reload too: type=1 goes back, type=5 reloads.
        int operation = 0;
        try {
            String val = uri.getQueryParameter("type");
            operation = Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            switch (operation) {
                case PAGE_CONTROL_RELOAD: {
                    webView.reload();
                    break;
                }
                case PAGE_CONTROL_GO_BACK: {
                    webView.goBack();
                    break;
                }
                case PAGE_CONTROL_GO_FORWARD: {
                    webView.goForward();
                    break;
                }
                default: {
                    webView.reload();
                    break;
                }
            }
        }
        // The empty reply is sent even when webView is null and nothing was done.
        mJsBridge.sendResult(callBack, callId, methodName, "");
    }



    /**
     * Works like jumpFloatWindowTab but through the menu: a tab_id in url calls performMenuClick,
     * otherwise a matching tab index goes to setMenuTab, and no match does nothing, with no
     * PushRecordStore fallback. No reply is sent.
     */
    public void performClickMenu(Uri uri, int callId, String methodName, String callBack){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String jumpUrl = uri.getQueryParameter("url");
                    if(jumpUrl != null && !jumpUrl.isEmpty()) {
                        Uri uri = Uri.parse(jumpUrl);
                        String tabId = uri.getQueryParameter("tab_id");
                        if(tabId != null && !tabId.isEmpty()) {
                            FloatWindowManager.getInstance().performMenuClick(tabId, jumpUrl);
                            return;
                        }
                    }
                    int index = FloatWindowManager.getInstance().getTabIndex(jumpUrl);
                    Logger.logDebug("BaseJsBridgeProxy", "performClickMenu tabIndex:" + index + ", jumpUrl:" + jumpUrl);
                    if(index != -1) {
                        FloatWindowManager.getInstance().setMenuTab(index);
                    }
                } catch (Exception e) {
                    Logger.logError("YSDK", "jumpFloatWindowTab e:" + e);
                }
            }
        });
    }

    /**
     * Passes tab_id, null if absent, with an empty url to performMenuClick on a ThreadManager
     * task; no reply is sent.
     */
    public void performClickMenu2(Uri uri, int callId, String methodName, String callBack){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String tabId = uri.getQueryParameter("tab_id");
                    FloatWindowManager.getInstance().performMenuClick(tabId,"");
                } catch (Exception e) {
                    Logger.logError("YSDK", "jumpFloatWindowTab e:" + e);
                }
            }
        });
    }
}
