/*
 * Wraps a share panel that sends one fixed title, summary, image URL and target URL to QQ, Qzone,
 * a WeChat chat or the WeChat timeline. Each panel click first notifies the caller's
 * ShareCallback, then hands a built request to the QQ or WeChat SDK; results from the QQ SDK are
 * ignored. Only the WeChat chat share downloads the image first, on an AsyncTask, and sends it as
 * thumbnail bytes once it arrives.
 */
package com.tencent.ysdk.shell;

import android.os.AsyncTask;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ShareHelper {
    public interface ShareCallback {
        void onWxShare();
        void onWxTimelineShare();
        void onQzoneShare();
        void onQqShare();
    }

    private final Tencent qqApi;
    private final IWXAPI wxApi;
    private final String title;
    private final String summary;
    private final String imageUrl;
    private final String targetUrl;
    private final SharePanel shareController;

    /**
     * The QQ and WeChat API objects are taken from their holders once, here, and kept for this
     * helper's life. The panel cannot be cancelled by back or by touching outside, so it closes
     * only through dismiss or its own UI.
     */
    public ShareHelper(String title, String summary, String imageUrl, String targetUrl, final ShareCallback callback, SharePanel.DismissListener dismissListener) {
        qqApi = QqSdkHolder.getInstance().getTencent();
        wxApi = WxApiHolder.getInstance().getWxApi();
        shareController = new SharePanel(YSDKCore.getInstance().getPluginContext());
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        shareController.setCancelable(false);
        shareController.setCanceledOnTouchOutside(false);
        shareController.setPanelListener(new SharePanel.SharePanelListener() {
            @Override
            public void onQqClick() {
                callback.onQqShare();
                Bundle params = buildQqShareBundle(false);
                // The listener methods are empty, so the outcome of a QQ share is not reported
                // back.
                qqApi.shareToQQ(YSDKCore.getInstance().getActivity(), params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
            }

            @Override
            public void onQzoneClick() {
                callback.onQzoneShare();
                Bundle params = buildQqShareBundle(true);
                qqApi.shareToQzone(YSDKCore.getInstance().getActivity(), params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
            }

            @Override
            public void onWxClick() {
                callback.onWxShare();
                final SendMessageToWX.Req req = buildWxRequest(false);
                // The request is sent only after the thumbnail loads; if the download fails, the
                // error is logged and nothing is sent.
                new ThumbnailDownloadTask(new ThumbnailLoadListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.error("YSDK", "分享图片连接加载失败" + exception);
                    }

                    @Override
                    public void onThumbnailLoaded(byte[] bytes) {
                        req.message.thumbData = bytes;
                        wxApi.sendReq(req);
                    }
                }).execute(imageUrl);
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onWxTimelineClick() {
                callback.onWxTimelineShare();
                SendMessageToWX.Req req = buildWxRequest(true);
                // Timeline shares go out at once, with no thumbnail.
                wxApi.sendReq(req);
            }
        });
        shareController.setDismissListener(dismissListener);
    }

    public void dismiss() {
        shareController.dismiss();
    }

    /**
     * req_type 1 is set for both targets. Qzone takes the image as a one-element string list,
     * while a QQ share takes it as a single string and also carries the app name.
     */
    private Bundle buildQqShareBundle(boolean share2Qzone) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putInt("req_type", 1);
        if (share2Qzone) {
            ArrayList<String> images = new ArrayList<>();
            images.add(imageUrl);
            params.putStringArrayList("imageUrl", images);
        } else {
            params.putString("imageUrl", imageUrl);
            params.putString("appName", PackageInfoUtil.getAppName(YSDKCore.getInstance().getAppContext()));
        }
        return params;
    }

    private SendMessageToWX.Req buildWxRequest(boolean share2Timeline) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = summary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a fixed prefix plus the current time in milliseconds.
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // true targets the timeline scene, false a chat session.
        req.scene = share2Timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    public interface ThumbnailLoadListener {
        void onFailure(Exception exception);

        void onThumbnailLoaded(byte[] bytes);
    }

    /**
     * Downloads the URL given as the first argument into a byte array in the background, then
     * reports to the listener through onPostExecute on the main thread.
     */
    public static class ThumbnailDownloadTask extends AsyncTask<String, Void, byte[]> {
        private final ThumbnailLoadListener listener;
        /**
         * Written by download on failure and read by deliverResult, where a non-null value selects
         * onFailure.
         */
        private Exception error;

        public ThumbnailDownloadTask(ThumbnailLoadListener listener) {
            this.listener = listener;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(byte[] image) {
            deliverResult(image);
        }

        /**
         * A null listener drops the result. On failure, download returns null and the stored
         * exception goes to onFailure; otherwise the bytes go to onThumbnailLoaded.
         */
        protected void deliverResult(byte[] image) {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onFailure(error);
            } else {
                listener.onThumbnailLoaded(image);
            }
        }

        protected byte[] download(String... params) {
            // try-with-resources closes the input stream on every path. The stream is read in
            // 1024-byte chunks until read returns -1; for example, a 2500-byte image takes reads
            // of 1024, 1024 and 452 bytes before the end.
            try (InputStream in = new URL(params[0]).openConnection().getInputStream()) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (; ; ) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    } else {
                        out.write(buffer, 0, len);
                    }
                }
                byte[] image = out.toByteArray();
                out.close();
                return image;
            } catch (IOException e) {
                error = e;
                e.printStackTrace();
            }
            return null;
        }
    }
}
