/*
 * Lets players share a game image or a web link to QQ friends, Qzone, WeChat chats or the WeChat
 * timeline, and images also to a BBS page. Each share entry point first records the pending share
 * in currentShare. Image shares then pass through buildImageSafe and buildShareImage, which may
 * stamp a QR-code watermark, save a PNG in the app cache and hand it to a channel helper; QQ image
 * shares made without the open-SDK FileProvider set-up go through a ShareRequest posted to
 * RequestDispatcher instead. Results arrive through QqUiListener (fed by onActivityResult),
 * checkWXCallBack or BbsCallback, which fill currentShare and pass it to internalCallBack for
 * forwarding and reporting. initShareModule, run from onModuleStart only when the share switch is
 * on, must run before any share call, because the helpers stay null until then.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps one pending share at a time in currentShare; each entry point replaces it, so a result
 * that arrives later is written into whichever share was started last.
 */
public class ShareModule extends BaseModule implements ShareApi {

    /**
     * WeChat helper, built in initShareModule around the IWXAPI taken from WxApiHolder.
     */
    WeChatShare wxShare;

    /**
     * Either a new instance tied to the app's <package>.fileprovider authority or the shared one
     * from QqSdkHolder, chosen by the FileProvider checks in initShareModule.
     */
    private Tencent tencent;

    private IWXAPI wxApi;

    private QqShare qqShare;

    /**
     * Built with a BbsCallback, so BBS results land in currentShare like the QQ and WeChat results
     * do.
     */
    BbsShare bbsShare;

    /**
     * Set by every share entry point before any image is built; reportShareClick, reportShareApi
     * and buildShareImage read its fields directly, so they rely on it being set first.
     */
    ShareRet currentShare;

    private ScreenCapturer screenCapturer;


    /**
     * The same listener goes to QqShare and to Tencent.onActivityResultData, so QQ results from
     * both routes reach one handler.
     */
    private QqUiListener qqListener;
    /**
     * Created lazily on the first showSharePanel and reused after that.
     */
    private SharePanel sharePanel;


    /**
     * True while the share under way started from captureScreen; share() sets it to false, the QQ
     * request callback clears it after a response, and each image entry point copies it into
     * currentShare.isFromCap.
     */
    boolean fromCapture = false;

    /**
     * The app's callback from regShareCallBack; while it is null, results are only logged and
     * reported.
     */
    private ShareCallBack shareCallBack;

    /**
     * Null until initShareModule runs; the WeChat, QQ and BBS result paths each check it before
     * calling it.
     */
    ShareCallBack internalCallBack;

    /**
     * Counts QR-code fetches across all calls to addWaterMark, not per share.
     */
    private int qrCodeRequestCount = 0;

    /**
     * True only when initShareModule found both a FileProvider and the expected filepaths entries;
     * buildShareImage branches on it to choose between direct open-SDK sharing and the
     * request-based route.
     */
    private boolean qqOpenSdkProvider = false;


    /**
     * Returns true as soon as any provider returned by the query belongs to this app's package and
     * has the AndroidX or the support-library FileProvider class name; the provider's authority
     * string is not compared.
     */
    private boolean hasProviderAuthority() {
        String pkgName = YSDKCore.getInstance().getPackageName();
        PackageManager pm = YSDKCore.getInstance().getAppContext().getPackageManager();
        List<ProviderInfo> providerInfos = pm.queryContentProviders(null, 0, 0);
        for (ProviderInfo providerInfo : providerInfos) {
            if (providerInfo.packageName.equals(pkgName)) {
                if (providerInfo.name.equals("androidx.core.content.FileProvider")
                        || providerInfo.name.equals("android.support.v4.content.FileProvider")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the app's res/xml/filepaths resource by name and walks its XML events, succeeding only
     * when both the external and the root entry are found. Returns false when the resource does
     * not exist (identifier 0); after a parse or IO error it returns whatever had matched before
     * the failure.
     */
    private boolean hasOpenSdkFilePaths() {
        boolean hasRootPath = false;
        boolean hasExternalPath = false;
        int fileProviderXml = YSDKCore.getInstance().getAppContext().getResources().getIdentifier("filepaths", "xml", YSDKCore.getInstance().getPackageName());
        if (fileProviderXml == 0) {
            return false;
        }
        Log.d("YSDK_SHARE", "hasOpenSdkInFilePath: " + fileProviderXml);
        // try-with-resources closes the parser on every exit, including the exception path.
        try (XmlResourceParser xmlResourceParser = YSDKCore.getInstance().getAppContext().getResources().getXml(fileProviderXml)) {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String tagName = xmlResourceParser.getName();
                    switch (tagName) {
                        case "external-files-path": {
                            // Once a matching entry is found, later tags of the same kind are
                            // skipped, so a following non-matching entry cannot reset the flag to
                            // false.
                            if (!hasExternalPath) {
                                hasExternalPath = hasFilePathEntry(xmlResourceParser, "opensdk_external", "images/tmp");
                            }
                            break;
                        }
                        case "root-path": {
                            if (!hasRootPath) {
                                // The root entry must carry an empty path attribute; a root-path
                                // tag with no path attribute at all does not match.
                                hasRootPath = hasFilePathEntry(xmlResourceParser, "opensdk_root", "");
                            }
                        }
                        break;
                    }

                }
                // Advances to the next event; attributes are read only while the parser sits on a
                // start tag.
                eventType = xmlResourceParser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        // Both entries are required; a file with only one of them makes initShareModule fall back
        // to the shared Tencent instance.
        return hasExternalPath && hasRootPath;
    }

    /**
     * Checks the current tag's attributes in any order; both the name and the path must match.
     * Example: a root-path tag with name opensdk_root and path "" matches ("opensdk_root", ""),
     * while the same tag with path "/" leaves pathMatched false and returns false.
     */
    private boolean hasFilePathEntry(XmlResourceParser parser, String name, String path) {
        boolean nameMatched = false;
        boolean pathMatched = false;
        for (int index = 0; index < parser.getAttributeCount(); index++) {
            Log.d("YSDK_SHARE", "name: " + parser.getAttributeName(index) + " value: " + parser.getAttributeValue(index));
            if ("name".equals(parser.getAttributeName(index)) && name.equals(parser.getAttributeValue(index))) {
                nameMatched = true;
            } else if ("path".equals(parser.getAttributeName(index)) && path.equals(parser.getAttributeValue(index))) {
                pathMatched = true;
            }
        }
        return nameMatched && pathMatched;
    }

    /**
     * Chooses the Tencent instance, then builds the channel helpers, the screen capturer and
     * internalCallBack; the share methods and setScreenCapturer use these objects, so they need
     * this to have run.
     */
    private void initShareModule() {
        if (hasProviderAuthority() && hasOpenSdkFilePaths()) {
            Log.d("YSDK_SHARE", "【1】QQ分享初始化");
            // The authority passed here is the package name plus .fileprovider;
            // hasProviderAuthority checks only the provider class, not this authority.
            tencent = Tencent.createInstance(YSDKCore.getInstance().getQqAppId(), YSDKCore.getInstance().getActivity(), YSDKCore.getInstance().getPackageName() + ".fileprovider");
            qqOpenSdkProvider = true;
        } else {
            tencent = QqSdkHolder.getInstance().getTencent();
        }
        // The WeChat API comes from the shared holder on both branches; only the QQ instance
        // depends on the provider check.
        wxApi = WxApiHolder.getInstance().getWxApi();

        qqListener = new QqUiListener();
        qqShare = new QqShare(tencent, qqListener);
        wxShare = new WeChatShare(wxApi);
        bbsShare = new BbsShare(new BbsCallback());
        screenCapturer = new ScreenCapturer();

        // Each method forwards to the app callback first, then reports: URL shares through
        // ShareReport with status -1 for cancel or error and 0 for success, all other shares
        // through a YSDK_Icon_SHARE_PANEL_CALLBACK event. Exceptions thrown while building that
        // event are caught and printed, so reporting never breaks the callback.
        internalCallBack = new ShareCallBack() {
            @Override
            public void onCancel(ShareRet shareRet) {
                if (shareCallBack != null) {
                    shareCallBack.onCancel(shareRet);
                } else {
                    Logger.w("YSDK_SHARE", "Share Call Back not reg!");
                }
                // A URL share is reported on its own channel and returns early, so it never
                // produces the panel callback event.
                if (ShareReport.isUrlShare(shareRet)) {
                    ShareReport.reportShareStatus(-1, shareRet.url, shareRet.shareType,
                            String.valueOf(shareRet.retCode), shareRet.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shareChannel", currentShare.shareType.name());
                    params.put("isScreenCap", String.valueOf(currentShare.isFromCap));
                    params.put("extInfo", currentShare.extInfo);
                    params.put("shareResult", "CANCEL");
                    ReportEvent.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ShareRet shareRet) {
                if (shareCallBack != null) {
                    shareCallBack.onError(shareRet);
                } else {
                    Logger.w("YSDK_SHARE", "Share Call Back not reg!");
                }
                if (ShareReport.isUrlShare(shareRet)) {
                    ShareReport.reportShareStatus(-1, shareRet.url, shareRet.shareType,
                            String.valueOf(shareRet.retCode), shareRet.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shareChannel", currentShare.shareType.name());
                    params.put("isScreenCap", String.valueOf(currentShare.isFromCap));
                    params.put("extInfo", currentShare.extInfo);
                    // The error text comes from currentShare's retCode and retMsg, which the
                    // result paths set just before calling onError.
                    params.put("shareResult", "Error code:" + currentShare.retCode + " Error msg:" + currentShare.retMsg);
                    ReportEvent.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ShareRet shareRet) {
                Logger.i("YSDK_SHARE", shareRet.toString());
                if (shareCallBack != null) {
                    shareCallBack.onSuccess(shareRet);
                } else {
                    Logger.w("YSDK_SHARE", "Share Call Back not reg!");
                }
                if (ShareReport.isUrlShare(shareRet)) {
                    ShareReport.reportShareStatus(0, shareRet.url, shareRet.shareType,
                            String.valueOf(shareRet.retCode), shareRet.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shareChannel", currentShare.shareType.name());
                    params.put("shareResult", "SUCCESS");
                    params.put("isScreenCap", String.valueOf(currentShare.isFromCap));
                    params.put("extInfo", currentShare.extInfo);
                    ReportEvent.report("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Only names the module; the share objects are created later in onModuleStart.
     */
    public ShareModule() {
        moduleName = "share";
    }

    @Override
    public void onModuleStart() {
        super.onModuleStart();
        // YSDK_SHARE_SWITCH defaults to true; when it is false initShareModule never runs and the
        // helpers and internalCallBack stay null.
        if (ConfigReader.getBoolean("YSDK_SHARE_SWITCH", true)) {
            initShareModule();
        } else {
            Logger.d("YSDK_SHARE", "Share Module is closed");
        }
    }

    /**
     * Sends a YSDK_Icon_SHARE_CLICK event built from currentShare, so the share type must already
     * be set.
     */
    private void reportShareClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareChannel", currentShare.shareType.name());
        params.put("isScreenCap", String.valueOf(currentShare.isFromCap));
        params.put("extInfo", currentShare.extInfo);
        ReportEvent.report("YSDK_Icon_SHARE_CLICK", 0, "click", params);
    }

    // Watermark width scales with the longer side of the image, clamped for very small and very large images
    static private int calcWaterMarkWidth(Bitmap bitmap) {
        int basis;
        // Square images take the height branch because the test is strictly greater. Examples: a
        // 1920x1080 image has basis 1920, falls past all three ranges and gets 0.10*1920 = 192; a
        // 600x400 image gets max(90, 92) = 92; a 720x4000 portrait image gets min(360, 384) = 360.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            basis = bitmap.getWidth();
            if (basis >= 3840) {
                return Math.min((int) (0.08 * basis), 360);
            } else if (basis <= 640) {
                return Math.max((int) (0.15 * basis), 92);
            } else if (basis <= 960) {
                return Math.max((int) (0.125 * basis), 112);
            }
        } else {
            basis = bitmap.getHeight();
            if (basis >= 3840) {
                return Math.min((int) (0.09 * basis), 384);
            } else if (basis <= 640) {
                return Math.max((int) (0.12 * basis), 72);
            } else if (basis <= 960) {
                return Math.max((int) (0.11 * basis), 100);
            }
        }
        return (int) (0.10 * basis);
    }

    /**
     * Returns a mutable ARGB_8888 copy of bitmap with the QR code drawn in its bottom-right
     * corner, scaled to calcWaterMarkWidth with its aspect ratio kept; the source bitmap is not
     * drawn on. When qrCode is null it starts an asynchronous fetch of the real code and draws a
     * bundled placeholder drawable for this call.
     */
    private Bitmap addWaterMark(Bitmap bitmap, Bitmap qrCode) {
        if (qrCode == null) {
            // Runs when the fetch responds: the decoded QR image is saved to a file recorded in
            // SpStore under the key buildShareImage reads on later shares, and the download URL is
            // stored as well. A null response, empty bytes or undecodable bytes store no file.
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onResponse(Object o) {
                    QrCodeResponse response = (QrCodeResponse) o;
                    Log.d("YSDK_SHARE", "onResponse: " + response);
                    if (response != null) {
                        byte[] code = response.qrCode;
                        Bitmap bitmap = null;
                        if (code != null) {
                            bitmap = BitmapFactory.decodeByteArray(code, 0, code.length);
                        }
                        if (bitmap != null) {
                            File file = YSDKCore.getInstance().saveQrCodeToFile(bitmap);
                            Log.d("YSDK_SHARE", "微下载二维码路径：" + file.getAbsolutePath());
                            SpStore.put("key_micro_download_file_path", file.getAbsoluteFile());
                            bitmap.recycle();
                        }
                        String downloadUrl = response.downloadUrl;
                        if (downloadUrl != null) {
                            Log.d("YSDK_SHARE", "微下载链接：" + downloadUrl);
                            SpStore.put("key_micro_download_url", downloadUrl);
                        }
                    }
                }
            };
            // The QR code is requested at most five times
            if (qrCodeRequestCount++ < 5) {
                QrCodeRequest httpRequest = new QrCodeRequest(callback);
                RequestDispatcher.getInstance().post(httpRequest);
            }
            // The placeholder comes from the plugin's resources, not the app's, because the
            // drawable is looked up in the plugin context.
            Context pluginContext = YSDKCore.getInstance().getPluginContext();
            Resources resources = pluginContext.getResources();
            int qrImage = ResourceIds.getDrawableId("com_tencent_ysdk_icon_qr_code");
            qrCode = BitmapFactory.decodeResource(resources, qrImage);
        }

        int waterMarkWidth = calcWaterMarkWidth(bitmap);
        // The height follows the QR code's aspect ratio, with the multiplication done before the
        // integer division so the ratio is not cut to 0 or 1. Example: a 300x400 code at width 192
        // gives 192*400/300 = 256.
        int waterMarkHeight = waterMarkWidth * qrCode.getHeight() / qrCode.getWidth();
        Log.d("YSDK_SHARE", "addWaterMark: " + waterMarkHeight + " * " + waterMarkWidth);
        Bitmap qrCodeImage = Bitmap.createScaledBitmap(qrCode, waterMarkWidth, waterMarkHeight, true);
        // The copy must be mutable for the Canvas to draw on it.
        Bitmap resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        // The offset leaves 16 pixels between the watermark and the right and bottom edges.
        canvas.drawBitmap(qrCodeImage, bitmap.getWidth() - qrCodeImage.getWidth() - 16,
                bitmap.getHeight() - qrCodeImage.getHeight() - 16, null);
        return resultBitmap;
    }

    /**
     * Wraps buildShareImage so that any exception becomes a -1 report with action "build Image"
     * and a null return instead of reaching the share entry points.
     */
    File buildImageSafe(Bitmap srcBitmap, String title, String desc, String extInfo) {
        try {
            return buildShareImage(srcBitmap, title, desc);
        } catch (Exception e) {
            e.printStackTrace();
            reportShareApi(-1, "-1", "Native Error", "build Image");
        }
        return null;
    }

    /**
     * Returns null for a null bitmap, otherwise the saved cache file. With the provider, a share
     * that has a title and a description and is not BBS is saved as-is, while an untitled share or
     * any BBS share is watermarked; without the provider every image is watermarked. The file then
     * goes to the channel helper chosen by currentShare.shareType.
     */
    private File buildShareImage(Bitmap srcBitmap, String title, String desc) {
        Log.d("YSDK_SHARE", "【2】title : " + title + ", description : " + desc);
        // shareType is read before the null check, so currentShare must be set even when the
        // bitmap is null.
        ShareType shareType = currentShare.shareType;
        if (srcBitmap == null) {
            return null;
        }
        File shareFile;
        if (qqOpenSdkProvider) {
            if (title == null || desc == null || title.isEmpty() || desc.isEmpty() || shareType == ShareType.BBS) {
                Log.d("YSDK_SHARE", "【3】纯图片分享");
                // An empty path means no QR code has been stored yet, so addWaterMark gets null
                // and falls back to the placeholder while fetching one.
                String path = (String) SpStore.get("key_micro_download_file_path", "");
                Bitmap bitmap;
                Bitmap resultBitmap;
                if (!"".equals(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                    resultBitmap = addWaterMark(srcBitmap, bitmap);
                } else {
                    resultBitmap = addWaterMark(srcBitmap, null);
                }
                shareFile = saveBitmapToCache(resultBitmap);
            } else {
                shareFile = saveBitmapToCache(srcBitmap);
            }
        } else {
            String path = (String) SpStore.get("key_micro_download_file_path", "");
            Bitmap bitmap;
            Bitmap resultBitmap;
            if (!"".equals(path)) {
                bitmap = BitmapFactory.decodeFile(path);
                resultBitmap = addWaterMark(srcBitmap, bitmap);
            } else {
                resultBitmap = addWaterMark(srcBitmap, null);
            }
            shareFile = saveBitmapToCache(resultBitmap);
        }
        if (shareFile != null) {
            // QQ cases return only when the provider is set up; otherwise they break out of the
            // switch and go to the request-based call below. WeChat cases pass the title and
            // description only with the provider and send null for both without it.
            switch (shareType) {
                case QQFriend: {
                    if (qqOpenSdkProvider) {
                        qqShare.shareImageToFriend(shareFile.getAbsolutePath(), title, desc);
                        return shareFile;
                    }
                    break;
                }
                case QZone: {
                    if (qqOpenSdkProvider) {
                        qqShare.shareImageToQzone(shareFile.getAbsolutePath(), title, desc);
                        return shareFile;
                    }
                    break;
                }
                case WXFriend: {
                    if (qqOpenSdkProvider) {
                        wxShare.shareWebpageToSession(shareFile, title, desc);
                    } else {
                        wxShare.shareWebpageToSession(shareFile, null, null);
                    }
                    return shareFile;
                }
                case WXTimeLine: {
                    if (qqOpenSdkProvider) {
                        wxShare.shareWebpageToTimeline(shareFile, title, desc);
                    } else {
                        wxShare.shareWebpageToTimeline(shareFile, null, null);
                    }
                    return shareFile;
                }
                case BBS: {
                    bbsShare.shareToBbs(shareFile, title, desc,
                            "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
                    return shareFile;
                }
                default: {
                    // URL share types are not dispatched here; the saved file is returned unused.
                    return shareFile;
                }
            }
            // QQ targets without the file provider go through the request-based share
            shareFile = buildAndShareImage(srcBitmap, title, desc);
        }
        return shareFile;
    }

    /**
     * Saves the image and posts a ShareRequest. On a response with retCode 0 it sends the returned
     * imagePath to QQ friends or Qzone and reports success; otherwise it reports the response's
     * error code and message. In both cases the cache file is marked for deletion at VM exit and
     * fromCapture is cleared.
     */
    private void shareImageToQq(final Bitmap srcBitmap, final String title, final String desc, final ShareType shareType) {
        final File boardFile = saveBitmapToCache(srcBitmap);
        ResponseCallback qqShareCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                Logger.i(response.toString());
                QqShareResponse qqShareResponse = (QqShareResponse) response;
                if (qqShareResponse.retCode == 0) {
                    reportShareApi(0, "0",
                            "", "request QQ success");
                    if (shareType == ShareType.QQFriend) {
                        qqShare.sendImageToFriend(qqShareResponse.imagePath, title, desc);
                    } else if (shareType == ShareType.QZone) {
                        qqShare.sendImageToQzone(qqShareResponse.imagePath, title, desc);
                    }
                    reportShareApi(0, "0",
                            "", "requestQQ");
                } else {
                    Logger.w("share get bad response");
                    reportShareApi(-1, String.valueOf(qqShareResponse.errorCode),
                            qqShareResponse.errorMsg, "requestQQ");
                }
                boardFile.deleteOnExit();
                fromCapture = false;
            }
        };
        // The request carries currentShare.shareType and the value fromCapture has at posting
        // time.
        RequestDispatcher.getInstance().post(new ShareRequest(boardFile, currentShare.shareType, fromCapture, qqShareCallback));
    }

    /**
     * Routes on currentShare.shareType: the QQ URL types are shared directly, the WeChat URL types
     * first download the thumbnail, and any other type does nothing.
     */
    private void shareUrlByType(String title, String targetUrl, String desc, String imagePath) {
        ShareType shareType = currentShare.shareType;
        if (shareType == ShareType.QQFriendURL || shareType == ShareType.QZoneURL) {
            shareUrlToQq(title, targetUrl, desc, imagePath, shareType);
        } else if (shareType == ShareType.WXFriendURL || shareType == ShareType.WXTimeLineURL) {
            downloadAndShareWxImage(imagePath, targetUrl, title, desc, shareType);
        }
    }

    private void shareUrlToQq(String title, String targetUrl, String desc, String imagePath, ShareType shareType) {
        if (shareType == ShareType.QQFriendURL) {
            qqShare.shareUrlToFriend(title, targetUrl, desc, imagePath);
        } else if (shareType == ShareType.QZoneURL) {
            qqShare.shareUrlToQzone(title, targetUrl, desc, imagePath);
        }
    }

    /**
     * Sends QQ types to shareImageToQq and all others to shareImageToWx, then saves the bitmap
     * again and returns that file; the success report means only that the request was posted, not
     * that the share completed.
     */
    private File buildAndShareImage(Bitmap srcBitmap, String title, String desc) {
        ShareType shareType = currentShare.shareType;
        if (shareType == ShareType.QQFriend || shareType == ShareType.QZone) {
            shareImageToQq(srcBitmap, title, desc, shareType);
        } else {
            shareImageToWx(srcBitmap, title, desc, shareType);
        }
        File boardFile = saveBitmapToCache(srcBitmap);
        reportShareApi(0, "0", "", "build Image");
        return boardFile;
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        // Delegates to the ScreenCapturer built in initShareModule, so the module must already be
        // started with the share switch on.
        this.screenCapturer.setCapturer(screenCapturer);
    }

    /**
     * Captures on an AsyncTask background thread, then on the main thread sets fromCapture and
     * opens the panel with the app name as title and SDKcaptureImg as extInfo. A capture exception
     * or a non-bitmap result only logs a warning, and no panel opens.
     */
    @Override
    public void captureScreen() {
        if (screenCapturer == null) {
            Logger.w("YSDK_SHARE", "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
            return;
        }
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                Bitmap result = null;
                try {
                    result = screenCapturer.capture();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w("YSDK_SHARE", "获取屏幕Bitmap异常");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null || !(result instanceof Bitmap)) {
                    Logger.w("YSDK_SHARE", "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
                    return;
                }
                ReportEvent.report("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
                fromCapture = true;
                showSharePanel((Bitmap) result, PackageInfoUtil.getAppName(YSDKCore.getInstance().getAppContext()),
                        "游戏截图", fromCapture, "SDKcaptureImg");
            }
        };
        asyncTask.execute();
    }

    /**
     * Maps a WeChat result code into currentShare: 0 is success, -2 is a cancel, and -1, -3, -4,
     * -5 or any other value are errors, each with its own retCode, followed by the matching
     * internalCallBack call. Returns without doing anything when initShareModule has not run.
     */
    private void handleWxShareResult(int errCode) {
        ShareCallBack internal = internalCallBack;
        if (internal == null) {
            return;
        }
        switch (errCode) {
            case 0: {
                currentShare.retCode = ShareRet.SUCCESS;
                currentShare.retMsg = "分享成功";
                internal.onSuccess(currentShare);
                break;
            }
            case -1: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                currentShare.retMsg = "一般未知错误";
                internal.onError(currentShare);
                break;
            }

            case -4: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                currentShare.retMsg = "认证失败";
                internal.onError(currentShare);
                break;
            }
            case -2: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                currentShare.retMsg = "用户取消";
                internal.onCancel(currentShare);
                break;
            }
            case -3: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                currentShare.retMsg = "发送失败";
                internal.onError(currentShare);
                break;
            }
            case -5: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                currentShare.retMsg = "微信不支持";
                internal.onError(currentShare);
                break;
            }
            default: {
                currentShare.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                currentShare.retMsg = "未知错误";
                internal.onError(currentShare);
            }
        }
    }

    /**
     * Handles the intent only when its wx_transaction extra starts with WXShare and a share is
     * pending; returning false leaves the intent unhandled. A missing wx_share_err_code extra
     * reads as -1, which is reported as a general error.
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        Logger.i("YSDK_SHARE", "onResp");
        if (intent == null) {
            return false;
        } else {
            String transaction = intent.getStringExtra("wx_transaction");
            if (TextUtils.isEmpty(transaction) || !transaction.startsWith("WXShare")) {
                return false;
            }
        }
        if (currentShare == null) {
            return false;
        }
        int errCode = intent.getIntExtra("wx_share_err_code", -1);
        handleWxShareResult(errCode);

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 10103 and 10104 are handed to the Tencent SDK with qqListener; every
        // other code is ignored here.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Turns QQ SDK results into currentShare codes and messages and passes them on to
     * internalCallBack; onWarning only logs.
     */
    class QqUiListener implements IUiListener {
        @Override
        public void onCancel() {
            Logger.i("YSDK_SHARE", "QQ分享回调Cancel");
            // Writes to currentShare directly, so it depends on a share entry point having set it.
            currentShare.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            currentShare.retMsg = "用户取消";

            if (internalCallBack != null) {
                internalCallBack.onCancel(currentShare);
            }

        }

        @Override
        public void onComplete(Object o) {
            Logger.i("YSDK_SHARE", "QQ分享回调OK ");
            if (currentShare != null) {
                currentShare.retCode = ShareRet.SUCCESS;
                currentShare.retMsg = "分享成功";
                if (internalCallBack != null) {
                    internalCallBack.onSuccess(currentShare);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.i("YSDK_SHARE", "QQ分享回调Err");
            currentShare.retCode = ShareRet.ERR_QQ_ERR_COMM;
            // The message joins the UiError message, code and detail into a single string.
            currentShare.retMsg = "QQErrMsg:" + uiError.errorMessage + "QQErrCode:" + uiError.errorCode + "QQErrCode:" + uiError.errorDetail;

            if (internalCallBack != null) {
                internalCallBack.onError(currentShare);
            }

        }

        @Override
        public void onWarning(int code) {
            Logger.i("YSDK_SHARE", "QQLoginCallback onWarning " + code);
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it trims the text, cuts anything longer than
     * 20 characters to its first 19, and returns "" unless what remains is all ASCII letters,
     * digits or underscores. Example: "  level_12 " becomes "level_12", "a b" becomes "" because
     * of the space, and a 25-character word string keeps its first 19 characters.
     */
    private String sanitizeExtInfo(String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            return "";
        }
        extInfo = extInfo.trim();
        if (extInfo.length() > 20) {
            extInfo = extInfo.substring(0, 19);
        }
        if (!extInfo.matches("\\w+")) {
            return "";
        }
        return extInfo;
    }

    /**
     * Resets currentShare for Qzone, then reports the click before building the image; the other
     * image entry points report the click after building.
     */
    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.QZone;
        currentShare.isFromCap = fromCapture;
        reportShareClick();
        buildImageSafe(bitmap, title, description, extInfo);
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {
        // extInfo is stored as passed; on the panel path it was already sanitized by share() or
        // set to a fixed tag by captureScreen.
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.QQFriend;
        currentShare.isFromCap = fromCapture;
        buildImageSafe(bitmap, title, description, extInfo);
        reportShareClick();

    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.WXTimeLine;
        currentShare.isFromCap = fromCapture;
        buildImageSafe(bitmap, title, description, extInfo);
        reportShareClick();
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.WXFriend;
        currentShare.isFromCap = fromCapture;
        buildImageSafe(bitmap, title, description, extInfo);
        reportShareClick();
    }

    /**
     * URL shares never count as captures, and the target URL is kept in currentShare.url for the
     * ShareReport calls in internalCallBack.
     */
    @Override
    public void shareURLToQZone(String title, String targetUrl, String desc, String imageUrl, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.QZoneURL;
        currentShare.isFromCap = false;
        currentShare.url = targetUrl;
        shareUrlByType(title, targetUrl, desc, imageUrl);
        // The channel click is reported after the share is handed off; for WeChat URL shares the
        // thumbnail download may still be running at this point.
        ShareReport.reportChannelClick(0, targetUrl, currentShare.shareType, "0", "");
    }

    @Override
    public void shareURLToQQFriend(String title, String targetUrl, String desc, String imageUrl, String extInfo) {
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.QQFriendURL;
        currentShare.isFromCap = false;
        currentShare.url = targetUrl;
        shareUrlByType(title, targetUrl, desc, imageUrl);
        ShareReport.reportChannelClick(0, targetUrl, currentShare.shareType, "0", "");
    }

    @Override
    public void shareURLToWXTimeline(String title, String targetUrl, String desc, String imageUrl, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.WXTimeLineURL;
        currentShare.isFromCap = false;
        currentShare.url = targetUrl;
        shareUrlByType(title, targetUrl, desc, imageUrl);
        ShareReport.reportChannelClick(0, targetUrl, currentShare.shareType, "0", "");
    }

    @Override
    public void shareURLToWXFriend(String title, String targetUrl, String desc, String imageUrl, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.WXFriendURL;
        currentShare.isFromCap = false;
        currentShare.url = targetUrl;
        shareUrlByType(title, targetUrl, desc, imageUrl);
        ShareReport.reportChannelClick(0, targetUrl, currentShare.shareType, "0", "");
    }

    /**
     * Follows the same flow as the other image entry points with type BBS, which buildShareImage
     * always watermarks on both provider branches.
     */
    public void shareBbsImage(Bitmap bitmap, String title, String subTitle, String extInfo) {
        extInfo = sanitizeExtInfo(extInfo);
        currentShare = new ShareRet();
        currentShare.extInfo = extInfo;
        currentShare.shareType = ShareType.BBS;
        currentShare.isFromCap = fromCapture;
        buildImageSafe(bitmap, title, subTitle, extInfo);
        reportShareClick();

    }


    /**
     * Saves the image and posts a ShareRequest whose response is handled by a ShareImageListener
     * given this module, the file, the channel and the texts.
     */
    private void shareImageToWx(Bitmap srcBitmap, String title, String desc, ShareType shareType) {
        File boardFile = saveBitmapToCache(srcBitmap);
        ShareImageListener wxImageCallback = new ShareImageListener(this, boardFile, shareType, title, desc);
        RequestDispatcher.getInstance().post(new ShareRequest(boardFile, currentShare.shareType, fromCapture, wxImageCallback));
    }

    /**
     * Downloads the thumbnail on a background thread, then on the main thread sends a webpage
     * share to the WeChat chat or timeline. If the download fails, only a -1 report is made, no
     * share is sent and no result callback fires.
     */
    private void downloadAndShareWxImage(String imageUrl, String targetUrl, String title, String description, ShareType shareType) {
        AsyncTask<Object, Object, File> asyncTask = new AsyncTask<Object, Object, File>() {
            // Carries the downloaded bytes from doInBackground to onPostExecute; the File result
            // of the task is always null.
            byte[] bytes;

            @Override
            protected File doInBackground(Object[] objects) {
                try {
                    bytes = downloadBytes(imageUrl);
                    reportShareApi(0, "0", "", "requestWX_Download_Image");
                } catch (IOException e) {
                    e.printStackTrace();
                    reportShareApi(-1, "-1", "downloadImageError", "requestWX_Download_Image");
                }
                return null;
            }

            @Override
            protected void onPostExecute(File tag) {
                super.onPostExecute(tag);
                if (bytes != null) {
                    if (shareType == ShareType.WXFriendURL) {
                        wxShare.sendWebpageToSession(bytes, targetUrl, title, description);
                    } else if (shareType == ShareType.WXTimeLineURL) {
                        wxShare.sendWebpageToTimeline(bytes, targetUrl, title, description);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Stores a URL's content in the app cache under the name UrlHasher.hash gives for it; if a
     * file with that name already exists, it is returned without any download.
     */
    final File downloadFileToCache(String uri) throws IOException {
        String path = UrlHasher.hash(uri);
        File cacheDir = YSDKCore.getInstance().getAppContext().getCacheDir();
        File cacheFile = new File(cacheDir.toString(), path);
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
            URL url = new URL(uri);
            URLConnection urlConnection = url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength;
            OutputStream fos = new FileOutputStream(cacheFile);
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bufferLength);
            }
            fos.close();
            inputStream.close();
        }
        return cacheFile;
    }

    /**
     * Reads the whole response body into memory in 1 KB chunks; try-with-resources closes the
     * input stream on both normal return and exception.
     */
    private byte[] downloadBytes(String uri) throws IOException {
        URL url = new URL(uri);
        URLConnection urlConnection = url.openConnection();
        try (InputStream inputStream = urlConnection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int bufferLength;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, bufferLength);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            return data;
        }
    }



    /**
     * Sends a YSDK_Icon_SHARE_API event with channel, capture flag and extInfo from currentShare
     * plus the given error code, message and action; every call shown here uses 0 for success and
     * -1 for failure.
     */
    protected void reportShareApi(int resultCode, String errCode, String errMsg, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareChannel", currentShare.shareType.name());
        params.put("isScreenCap", String.valueOf(currentShare.isFromCap));
        params.put("extInfo", currentShare.extInfo);
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        ReportEvent.report("YSDK_Icon_SHARE_API", resultCode, action, params);
    }

    @Override
    public void regShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    /**
     * Public entry point: clears fromCapture, sanitizes extInfo and opens the panel; nothing is
     * shared until the user picks a channel there.
     */
    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {
        fromCapture = false;
        showSharePanel(bitmap, title, description, fromCapture, sanitizeExtInfo(extInfo));
    }

    /**
     * Reports the panel opening, then installs a new listener on each call so the channel buttons
     * use this call's bitmap, texts and extInfo. The fromCapture parameter only configures the
     * panel; the share methods read the field, which captureScreen and share set before calling
     * this.
     */
    public void showSharePanel(Bitmap bitmap, String title, String description, boolean fromCapture, String extInfo) {
        Logger.i("YSDK_SHARE", "show share panel");
        HashMap<String, String> params = new HashMap<>();
        params.put("isScreenCap", String.valueOf(fromCapture));
        params.put("extInfo", extInfo);
        ReportEvent.report("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", params);
        if (sharePanel == null) {
            Context pluginContext = YSDKCore.getInstance().getPluginContext();
            sharePanel = new SharePanel(pluginContext);
        }
        sharePanel.setFromCapture(fromCapture);
        sharePanel.setBitmap(bitmap);
        sharePanel.setListener(new SharePanel.SharePanelListener() {
            @Override
            public void onQqFriend() {
                shareToQQFriend(bitmap, title, description, extInfo);
            }

            @Override
            public void onQzone() {
                shareToQZone(bitmap, title, description, extInfo);
            }

            @Override
            public void onWxFriend() {
                shareToWXFriend(bitmap, title, description, extInfo);
            }

            @Override
            public void onBbs() {
                shareBbsImage(bitmap, title, description, extInfo);
            }

            @Override
            public void onWxTimeline() {
                shareToWXTimeline(bitmap, title, description, extInfo);
            }
        });
        sharePanel.show();
    }

    /**
     * Writes the bitmap as a PNG to game<yyyyMMddHHmmss>.png in the app cache and returns that
     * File even if the write failed. Names have one-second resolution, so two saves in the same
     * second go to the same file, and the later one replaces the earlier.
     */
    public File saveBitmapToCache(Bitmap bitmap) {
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = MessageFormat.format("game{0}.png", sdf.format(new Date(nowTime)));
        File cacheDir = YSDKCore.getInstance().getAppContext().getCacheDir();
        File cacheFile = new File(cacheDir.toString(), filename);
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }

    /**
     * Passed to BbsShare in initShareModule; its success, error and cancel methods set
     * currentShare's code and message and forward to internalCallBack, the same way QqUiListener
     * does.
     */
    public class BbsCallback {
        public void success() {
            currentShare.retCode = ShareRet.SUCCESS;
            currentShare.retMsg = "分享成功";
            if (internalCallBack != null) {
                internalCallBack.onSuccess(currentShare);
            }
        }

        public void error(String errCode, String errMsg) {
            currentShare.retCode = ShareRet.ERR_BBS_ERR_COMM;
            // The message combines the BBS error message and error code into one string.
            currentShare.retMsg = "BBSErrMsg:" + errMsg + " QQErrCode:" + errCode;

            if (internalCallBack != null) {
                internalCallBack.onError(currentShare);
            }
        }

        public void cancel() {
            currentShare.retCode = ShareRet.ERR_BBS_USER_CANCEL;
            currentShare.retMsg = "用户取消";

            if (internalCallBack != null) {
                internalCallBack.onCancel(currentShare);
            }
        }
    }
}
