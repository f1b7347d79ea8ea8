/*
 * Serves calls from a web page over a JS bridge. Most handlers take the request URI, a request id,
 * a method name and a callback name, read their parameters from the URI query, and answer through
 * mJsBridge.sendResult with the same callback, id and method. Failures are answered with plain
 * numbers such as -1 or -3, and successes with JSON text. Login, payment and share calls are
 * delegated to singleton managers that receive mJsBridge so they can address the reply themselves.
 * Captcha, payment-status and UI calls send broadcasts or post work to the main thread and give no
 * reply. The share data stored by regShareManagerBBS is shared by getSharePicBase64 and
 * shareCallBack.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.GwTokenHelper;
import com.tencent.ysdk.shell.UserJsBridgeManager;
import com.tencent.ysdk.shell.framework.AvatarCache;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.PicViewer;
import com.tencent.ysdk.shell.CodecUtils;
import com.tencent.ysdk.shell.FloatWindowManager;
import com.tencent.ysdk.shell.SessionHelper;
import com.tencent.ysdk.shell.PackageUtils;
import com.tencent.ysdk.shell.GameReporter;
import com.tencent.ysdk.shell.StringUtils;
import com.tencent.ysdk.shell.ExternalStorageUtils;
import com.tencent.ysdk.shell.WifiDetectState;
import com.tencent.ysdk.shell.NetworkUtils;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.DeviceInfo;
import com.tencent.ysdk.shell.LaunchGiftProxy;
import com.tencent.ysdk.shell.ShareJsBridgeManager;
import com.tencent.ysdk.shell.ThreadManager;
import com.tencent.ysdk.shell.NativeTabFactory;
import com.tencent.ysdk.shell.BbsShare;
import com.tencent.ysdk.shell.WifiDetectResult;
import com.tencent.ysdk.shell.LaunchGiftRequest;
import com.tencent.ysdk.shell.LoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYBJsBridgeProxy extends BaseJsBridgeProxy {
    public static final String VERSION_NAME = "1.1.0";
    /**
     * Share data set by regShareManagerBBS and read by getSharePicBase64 and shareCallBack, which
     * both skip their share work while it is null.
     */
    private BbsShare shareInfo;

    // Limits the reported fields to those listed in "queryfields"; without a list every field is reported.
    private static class QueryFilter {
        /**
         * Set to 1 once queryfields splits into at least one entry. 0 means there was no URI or no
         * parameter, and isQueried then accepts every non-empty name. For example,
         * queryfields=osVer|network gives two entries and hasFilter 1.
         */
        public int hasFilter = 0;
        public String[] queryFields;

        public QueryFilter(Uri uri) {
            if (uri != null) {
                String fields = uri.getQueryParameter("queryfields");
                if (fields != null) {
                    // The pipe is escaped because split takes a regex. An empty value, as in
                    // queryfields=, splits into one empty entry, so hasFilter becomes 1 but no
                    // real field matches and nothing is reported.
                    this.queryFields = fields.split("\\|");
                }
                if (this.queryFields != null && this.queryFields.length > 0) {
                    this.hasFilter = 1;
                }
            }
        }

        /**
         * Empty or null names are always rejected before the filter is checked. Matching ignores
         * case, so a query entry OSVER selects osVer.
         */
        public boolean isQueried(String fieldName) {
            if (StringUtils.isEmpty(fieldName)) {
                return false;
            }
            if (this.hasFilter == 0) {
                return true;
            }
            if (this.queryFields == null) {
                return false;
            }
            int i = 0;
            while (i < this.queryFields.length) {
                if (fieldName.equalsIgnoreCase(this.queryFields[i])) {
                    return true;
                }
                i++;
            }
            return false;
        }
    }

    public YYBJsBridgeProxy(WebView webView, Context context) {
        super(webView, context);
    }

    public YYBJsBridgeProxy(WebView webView, Context context, int pageId) {
        super(webView, context, pageId);
    }

    /**
     * Starts the asynchronous gateway URL request. The page's reply arrives later through
     * GwUrlCallback and then GwTokenCallback, with -1 on any failure. The tmast parameter, if
     * present, is handed on at once and does not wait for the token result.
     */
    public void getGwTokenRequest(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "getGwTokenRequest begin");
        GwTokenHelper.requestGwUrl(new GwUrlCallback(this, callback, requestId, methodName));
        String tmast = requestUri.getQueryParameter("tmast");
        if (tmast != null) {
            NativeTabFactory.handleTmast(tmast);
        }
    }

    /**
     * Where the MyApp platform is reported installed, only tmast is handed to NativeTabFactory.
     * Otherwise the transfer URL is opened with ACTION_VIEW from the current activity. The page
     * gets no result in either branch.
     */
    public void jump2yyb(Uri requestUri, int requestId, String methodName, String callback) {
        if (YSDKCore.getInstance().isPlatformInstalled(ePlatform.MyApp)) {
            String tmast = requestUri.getQueryParameter("tmast");
            if (tmast != null) {
                NativeTabFactory.handleTmast(tmast);
                return;
            }
            return;
        }
        try {
            String transferUrl = requestUri.getQueryParameter("transfer");
            Logger.debug("YSDKJsBridgeProxy", "jump2yyb targetUrl:" + transferUrl);
            YSDKCore.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(transferUrl)));
        } catch (Exception e) {
            Logger.error("YSDKJsBridgeProxy", "jump2yyb e:" + e);
        }
    }

    /**
     * Reads the event fields from the query, reports the event, and then answers with a JSON that
     * names the event and carries a fixed success message. The defaults are retFlag 0, isRealTime
     * false and the start time now.
     */
    public void reportH5BeaconData(Uri requestUri, int requestId, String methodName, String callback) {
        String eventNameStr;
        int retFlag;
        boolean isRealTime;
        String retFlagStr = requestUri.getQueryParameter("retFlag");
        String eventStartTimeStr = requestUri.getQueryParameter("eventStartTime");
        String isRealTimeStr = requestUri.getQueryParameter("isRealTime");
        if (!TextUtils.isEmpty(retFlagStr)) {
            // A non-numeric retFlag, and below a non-numeric eventStartTime, throws out of the
            // method before anything is reported or answered.
            retFlag = Integer.parseInt(retFlagStr);
        } else {
            retFlag = 0;
        }
        if (!TextUtils.isEmpty(isRealTimeStr)) {
            // parseBoolean yields true only for "true" in any case, so values such as "1" or "yes"
            // give false.
            isRealTime = Boolean.parseBoolean(isRealTimeStr);
        } else {
            isRealTime = false;
        }
        long startTime;
        if (!TextUtils.isEmpty(eventStartTimeStr)) {
            startTime = Long.parseLong(eventStartTimeStr);
        } else {
            startTime = System.currentTimeMillis();
        }
        String strParams = requestUri.getQueryParameter("eventParams");
        HashMap<String, String> eventParamsMap = new HashMap();
        // eventParams must be a JSON object whose values are copied as strings, and empty keys are
        // dropped. On a parse error the trace is printed and the event is still reported with
        // whatever pairs were copied so far.
        if (!TextUtils.isEmpty(strParams)) {
            try {
                JSONObject jsonMap = new JSONObject(strParams);
                Iterator<String> it = jsonMap.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key)) {
                        eventParamsMap.put(key, jsonMap.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        eventNameStr = requestUri.getQueryParameter("eventName");
        String retDetail = requestUri.getQueryParameter("retDetail");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", eventNameStr);
            jsonObject.put("msg", "report success");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // The report runs before the reply, and the reply does not depend on its outcome.
        GameReporter.reportUserEvent(eventNameStr, retFlag, retDetail, eventParamsMap, startTime, isRealTime);
        this.mJsBridge.sendResult(callback, requestId, methodName, jsonObject.toString());
    }

    /**
     * Both autoLogin and requestAutoLogin reach UserJsBridgeManager.requestAutoLogin. It receives
     * mJsBridge so it can answer the page itself.
     */
    public void autoLogin(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestAutoLogin(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void refreshCurrentMenu(Uri requestUri, int requestId, String methodName, String callback) {
        // The float menu is refreshed on the main thread, and the page gets no result.
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                FloatWindowManager.getInstance().refreshFloatMenu();
            }
        });
    }

    /**
     * Sends the stored login record as JSON. The platform number is mapped to a login type name,
     * and a platform that matches none of the three keeps the MOBILEQ default.
     */
    public void getLoginRecordRet(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "autoLogin getLoginRecordRet");
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        JSONObject result = new JSONObject();
        try {
            String loginType = "MOBILEQ";
            if (ePlatform.QQ.val() == ret.platform) {
                loginType = "MOBILEQ";
            } else if (ePlatform.WX.val() == ret.platform) {
                loginType = "WX";
            } else if (ePlatform.Phone.val() == ret.platform) {
                loginType = "PHONE";
            }
            result.put("loginType", loginType);
            result.put("flag", ret.flag);
            result.put("login_type", ret.getLoginType());
            result.put("user_type", ret.getUserType());
            result.put("access_token", ret.getAccessToken());
            result.put("pay_token", ret.getPayToken());
            result.put("reg_channel", ret.getRegChannel());
            result.put("nick_name", ret.nick_name);
            result.put("open_id", ret.open_id);
            result.put("pf", ret.pf);
            result.put("pf_key", ret.pf_key);
            result.put("platform", ret.platform);
            // JSONObject.put overwrites an existing key, so the cached nick name replaces the
            // record's nick_name put above.
            result.put("nick_name", AvatarCache.getInstance().getNickName());
            result.put("icon_url", AvatarCache.getInstance().getAvatarUrl(ret.open_id));
        } catch (Exception e) {
            Logger.error("YSDKJsBridgeProxy", "autoLogin e:" + e);
        }
        this.mJsBridge.sendResult(callback, requestId, methodName, result.toString());
    }

    /**
     * The user and payment delegates below pass mJsBridge with the page's callback, id and method,
     * so UserJsBridgeManager can address the reply.
     */
    public void requestAutoLogin(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestAutoLogin(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestLogout(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestLogout(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestUserInfo(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestUserInfo(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestWXLogin(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestWXLogin(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestQQLogin(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestQQLogin(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestBuyItem(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestBuyItem(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestBuyItemURL(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestBuyItemURL(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void requestCharge(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        UserJsBridgeManager.getInstance().requestCharge(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    /**
     * position is required, and a missing or non-numeric value throws from parseInt. Bad JSON in
     * urls is only logged and leaves the list empty.
     */
    public void showPics(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug(requestUri.toString());
        int position = Integer.parseInt(requestUri.getQueryParameter("position"));
        String url = requestUri.getQueryParameter("urls");
        final ArrayList<String> urls = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(url);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
        } catch (JSONException e) {
            Logger.warn(e.toString());
        }
        // Negative positions and positions above the list size fall back to 0. For example,
        // position -1, or position 7 with 3 URLs, shows the first picture.
        final int index = (position < 0 || position > urls.size()) ? 0 : position;
        // PicViewer is shown directly when the caller is already on the main looper's thread, and
        // is otherwise posted there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PicViewer.getInstance(YSDKCore.getInstance().getActivity()).show(urls, index);
        } else {
            ThreadManager.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    PicViewer.getInstance(YSDKCore.getInstance().getActivity()).show(urls, index);
                }
            });
        }
    }

    /**
     * Each field is added only when QueryFilter accepts it, so queryfields=network yields just the
     * network entry. Any exception replaces the reply with -3.
     */
    public void getMobileInfo(Uri requestUri, int requestId, String methodName, String callback) {
        JSONObject result = new JSONObject();
        QueryFilter filter = new QueryFilter(requestUri);
        try {
            if (filter.isQueried("osVer")) {
                result.put("osVer", Build.VERSION.SDK_INT);
            }
            if (filter.isQueried("resolution")) {
                result.put("resolution", DeviceInfo.getResolution(this.context));
            }
            if (filter.isQueried("network")) {
                result.put("network", DeviceInfo.getNetworkType(this.context));
            }
            if (filter.isQueried("extSDAvailable")) {
                // External storage state is sent as 1 or 0, not as a boolean.
                result.put("extSDAvailable", ExternalStorageUtils.isExternalStorageMounted() ? 1 : 0);
            }
            this.mJsBridge.sendResult(callback, requestId, methodName, result.toString());
        } catch (Exception e) {
            this.mJsBridge.sendResult(callback, requestId, methodName, -3);
        }
    }

    public void getRedPoints(Uri requestUri, int requestId, String methodName, String callback) {
        // Answers with the float menu JSON as text, whatever the request contains.
        this.mJsBridge.sendResult(callback, requestId, methodName, FloatWindowManager.getInstance().getFloatMenuJson().toString());
    }

    /**
     * A missing or non-numeric floatWindowTabIndex falls back to tab 0, so a value of abc selects
     * the first tab. The selection runs on the main thread, and nothing is answered.
     */
    public void jump2SpecifiedTab(Uri requestUri, int requestId, String methodName, String callback) {
        String indexStr = requestUri.getQueryParameter("floatWindowTabIndex");
        int index = 0;
        if (indexStr != null) {
            try {
                index = Integer.parseInt(indexStr);
            } catch (NumberFormatException e) {
            }
        }
        final int tabIndex = index;
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                FloatWindowManager.getInstance().selectTab(tabIndex);
            }
        });
    }

    public void clearRedPoint(Uri requestUri, int requestId, String methodName, String callback) {
        // The target parameter, which is null when absent, goes straight to the float window, and
        // no result is returned.
        FloatWindowManager.getInstance().updateTabsAndJump(requestUri.getQueryParameter("target"));
    }

    /**
     * Sends a broadcast within the app that carries the verify type and the raw query string, so a
     * local receiver for this action gets the page's data. The page itself gets no reply.
     */
    private void sendCaptchaVerifyBroadcast(String action, Uri requestUri) {
        Logger.debug("YSDKJsBridgeProxy", "sendCaptchaVerifyMsg");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_ACTION_RECEIVER");
        intent.putExtra("YSDK_CAPTCHA_JSB_TYPE", action);
        intent.putExtra("YSDK_CAPTCHA_JSB_DATA", requestUri.getQuery());
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public void captchaVerifyResult(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "captchaVerifyResult uri= " + requestUri + " ,seqid= " + requestId + " ,method= " + methodName + " ,function= " + callback);
        sendCaptchaVerifyBroadcast("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_RESULT_TYPE", requestUri);
    }

    /**
     * Differs from captchaVerifyResult only in the type extra.
     */
    public void captchaVerifyStatus(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "captchaVerifyStatus uri= " + requestUri + " ,method= " + methodName + " ,function= " + callback);
        sendCaptchaVerifyBroadcast("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_STATUS_TYPE", requestUri);
    }

    /**
     * Works like the captcha broadcast but also carries the ret parameter, which is null when the
     * page leaves it out.
     */
    private void sendH5PayBroadcast(String action, Uri requestUri, String msg) {
        Logger.debug("YSDKJsBridgeProxy", "sendH5PayMsg");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.YSDK_H5_PAY_ACTION_RECEIVER");
        intent.putExtra("YSDK_H5_PAY_JSB_TYPE", action);
        intent.putExtra("YSDK_H5_PAY_JSB_DATA", requestUri.getQuery());
        intent.putExtra("YSDK_H5_PAY_JSB_RET", msg);
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public void h5PayStatus(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "h5PayStatus uri= " + requestUri + " ,seqid= " + requestId + " ,method= " + methodName + " ,function= " + callback);
        String msg = requestUri.getQueryParameter("ret");
        sendH5PayBroadcast("com.tencent.ysdk.YSDK_H5_PAY_STATUS_TYPE", requestUri, msg);
    }

    /**
     * Differs from h5PayStatus only in the type extra.
     */
    public void h5PaySuccess(Uri requestUri, int requestId, String methodName, String callback) {
        Logger.debug("YSDKJsBridgeProxy", "h5PaySuccess uri= " + requestUri + " ,seqid= " + requestId + " ,method= " + methodName + " ,function= " + callback);
        String msg = requestUri.getQueryParameter("ret");
        sendH5PayBroadcast("com.tencent.ysdk.YSDK_H5_PAY_SUCC_TYPE", requestUri, msg);
    }

    /**
     * The clipboard text is sent as the result unchanged.
     */
    public void getClipboardText(Uri requestUri, int requestId, String methodName, String callback) {
        String text = CodecUtils.getClipboardText(YSDKCore.getInstance().getAppContext());
        this.mJsBridge.sendResult(callback, requestId, methodName, text);
    }

    /**
     * Stores the share data for later page calls. Passing null makes getSharePicBase64 answer an
     * empty object and makes shareCallBack skip the callback.
     */
    public void regShareManagerBBS(BbsShare shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Encodes the share image as Base64 and adds the title and description. Any I/O or JSON
     * failure answers -3.
     */
    public void getSharePicBase64(Uri requestUri, int requestId, String methodName, String callback) {
        Log.d("jsb", "getSharePicBase64");
        JSONObject jsonObject = new JSONObject();
        try {
            if (this.shareInfo != null) {
                File f = this.shareInfo.getImageFile();
                FileInputStream fis = new FileInputStream(f);
                // The buffer is sized from the file length, and only the count actually read is
                // encoded.
                byte[] bytes = new byte[((int) f.length())];
                int length = fis.read(bytes);
                fis.close();
                jsonObject.put("imageFile", Base64.encodeToString(bytes, 0, length, Base64.DEFAULT));
                jsonObject.put("title", this.shareInfo.getTitle());
                jsonObject.put("des", this.shareInfo.getDescription());
            }
            this.mJsBridge.sendResult(callback, requestId, methodName, jsonObject.toString());
        } catch (Exception e) {
            this.mJsBridge.sendResult(callback, requestId, methodName, -3);
        }
    }

    /**
     * The share delegates hand mJsBridge and the request details to ShareJsBridgeManager, which
     * addresses the reply.
     */
    public void shareURLToWXFriend(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        ShareJsBridgeManager.getInstance().shareURLToWXFriend(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void shareURLToWXTimeline(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        ShareJsBridgeManager.getInstance().shareURLToWXTimeline(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void shareURLToQQFriend(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        ShareJsBridgeManager.getInstance().shareURLToQQFriend(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void shareURLToQZone(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        ShareJsBridgeManager.getInstance().shareURLToQZone(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    public void shareURLPanelView(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        ShareJsBridgeManager.getInstance().shareURLPanelView(this.mJsBridge, requestUri, requestId, methodName, callback);
    }

    /**
     * Forwards the page's share outcome to the registered share callback. result must be exactly
     * SUCCESS or CANCEL; any other value, including none, is passed on as an error with the code
     * and msg parameters. The page then gets an empty result, or -3 if the callback throws.
     */
    public void shareCallBack(Uri requestUri, int requestId, String methodName, String callback) {
        Log.d("jsb", "shareCallBack");
        try {
            if (this.shareInfo != null) {
                if ("SUCCESS".equals(requestUri.getQueryParameter("result"))) {
                    this.shareInfo.getShareCallback().success();
                } else if ("CANCEL".equals(requestUri.getQueryParameter("result"))) {
                    this.shareInfo.getShareCallback().cancel();
                } else {
                    this.shareInfo.getShareCallback().error(requestUri.getQueryParameter("code"), requestUri.getQueryParameter("msg"));
                }
            }
            this.mJsBridge.sendResult(callback, requestId, methodName, "");
        } catch (Exception e) {
            this.mJsBridge.sendResult(callback, requestId, methodName, -3);
        }
    }

    /**
     * Builds a LaunchGiftRequest from conf, sig and ts. A missing or non-numeric ts makes
     * parseLong throw, so the page gets -3 and the request is not handled.
     */
    public void notifyLaunchGift(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        Log.d("jsb", "notifyLaunchGift");
        try {
            LaunchGiftRequest request = new LaunchGiftRequest();
            request.conf = requestUri.getQueryParameter("conf");
            request.sig = requestUri.getQueryParameter("sig");
            request.ts = Long.parseLong(requestUri.getQueryParameter("ts"));
            LaunchGiftProxy.handleRequest(request);
            this.mJsBridge.sendResult(callback, requestId, methodName, "");
        } catch (Exception e) {
            this.mJsBridge.sendResult(callback, requestId, methodName, -3);
        }
    }

    public void getdeviceInfo(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        // SessionHelper fills a fresh map whose entries become the JSON reply.
        this.mJsBridge.sendResult(callback, requestId, methodName, new JSONObject(SessionHelper.fillDeviceInfo(new HashMap())).toString());
    }

    /**
     * A missing or empty packageName answers -1. Otherwise the reply says whether the package was
     * found and, if it was, gives its name and version.
     */
    public void checkAppInstalled(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        JSONObject result = new JSONObject();
        try {
            String packageName = requestUri.getQueryParameter("packageName");
            if (TextUtils.isEmpty(packageName)) {
                this.mJsBridge.sendResult(callback, requestId, methodName, -1);
                return;
            }
            PackageInfo packageInfo = PackageUtils.getPackageInfo(this.context, packageName);
            if (packageInfo != null) {
                result.put("installed", true);
                result.put("packageName", packageInfo.packageName);
                result.put("versionName", packageInfo.versionName);
                result.put("versionCode", packageInfo.versionCode);
            } else {
                result.put("installed", false);
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the partly built object is still sent.
            Logger.warn(e.getMessage());
        }
        this.mJsBridge.sendResult(callback, requestId, methodName, result.toString());
    }

    /**
     * Gathers device identifiers, network type, channel and app version data into one JSON, with
     * the device ids nested under terminal. Any exception answers -3.
     */
    public void getPrivateMobileInfo(Uri requestUri, int requestId, String methodName, String callback) {
        Log.d("imei", "调用了getPrivateMobileInfo==========");
        JSONObject result = new JSONObject();
        try {
            JSONObject deviceInfoJsonObject = new JSONObject();
            deviceInfoJsonObject.put("androidId", DeviceInfo.getAndroidId(this.context));
            deviceInfoJsonObject.put("androidIdSdCard", DeviceInfo.getAndroidIdSdCard(this.context));
            deviceInfoJsonObject.put("imei", "");
            deviceInfoJsonObject.put("imsi", "");
            deviceInfoJsonObject.put("macAdress", DeviceInfo.getMacAddress(this.context));
            result.put("terminal", deviceInfoJsonObject);
            result.put("groupNetType", NetworkUtils.getGroupNetType(this.context));
            result.put("channelId", YSDKCore.getInstance().getChannelId());
            result.put("realChannelId", LoginManager.getInstance().getRealChannelId());
            result.put("versionName", YSDKCore.getInstance().getAppVersionName());
            result.put("versionCode", YSDKCore.getInstance().getAppVersionCode());
            result.put("mark", Build.MANUFACTURER + "_" + DeviceInfo.getDeviceModel());
            result.put("qone", DeviceInfo.getQone());
            WifiDetectResult wifiInfo = NetworkUtils.getWifiInfo(this.context);
            // If Wi-Fi has not been detected yet, detection is started but not awaited, so this
            // reply still carries the bssid from the undetected result.
            if (wifiInfo.state == WifiDetectState.UN_DETECT) {
                NetworkUtils.startWifiDetect(this.context);
            }
            result.put("wifiBssid", wifiInfo.bssid);
            this.mJsBridge.sendResult(callback, requestId, methodName, result.toString());
        } catch (Exception e) {
            this.mJsBridge.sendResult(callback, requestId, methodName, -3);
        }
    }

    /**
     * Reports the SDK version, the loaded plugin version and a fixed time string. A JSON error is
     * printed, and the object is still sent.
     */
    public void requestVersion(final Uri requestUri, final int requestId, final String methodName, final String callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("version", YSDKApi.getVersion());
            result.put("plugin_version", PluginManager.getInstance().getLoadedPluginVersion());
            result.put("time", "1735110126");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mJsBridge.sendResult(callback, requestId, methodName, result.toString());
    }
}
