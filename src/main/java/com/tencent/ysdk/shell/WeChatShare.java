/*
 * Sends a local image to WeChat through the open SDK, either as a link card with a thumbnail or as
 * a plain image, to a chat session or to the timeline. Each share method decodes the file as
 * RGB_565 and builds a thumbnail whose sides are divided by a whole-number scale. The thumbnail is
 * compressed to PNG bytes with bitmapToBytes and wrapped in a WXMediaMessage, and a
 * SendMessageToWX request is sent through the IWXAPI given at construction. The link-card methods
 * fall back to plain image sharing when the title or description is null or empty.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShare {
    /**
     * Used for every request; this class never registers or configures it.
     */
    private IWXAPI api;

    public WeChatShare(IWXAPI api) {
        this.api = api;
    }

    private Bitmap decodeBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 该模式表示每个像素包含2个字节(16位)，其中R部分占5位，G部分占6位，B部分占5位，无A值部分，无法实现半透明效果。
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns whatever BitmapFactory yields for the path, which is null when the file cannot
        // be decoded.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The input bitmap is recycled here. Callers must not use it afterwards, and their later
        // isRecycled checks skip it.
        bitmap.recycle();

        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * 分享图文信息分享链接至会话
     * 
     * @param file
     *            本地图片文件
     * @param title
     *            标题
     * @param desc
     *            描述信息
     */
    public void shareWebpageToSession(File file, String title, String desc) {
        // A null or empty title or description sends the image as a plain image message instead of
        // a link card.
        if (title == null || desc == null || title.isEmpty() || desc.isEmpty()) {
            // 如果必要信息不存在，使用纯图片分享
            Log.d("YSDK_SHARE", "【4】微信纯图片分享");
            sendImageToSession(file, title, desc);
            return;
        }

        Log.d("YSDK_SHARE", "【4】微信图文分享");
        Bitmap bitmap = decodeBitmap(file);

        // 缩略图
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxSize = 150;
        // w / maxSize is integer division, so the scale is a whole number. A 1200x800 image gives
        // 1200/150 = 8 and a 150x100 thumbnail, while a 280x200 image gives 1 and keeps its full
        // size.
        float scale = w > h ? w / maxSize : h / maxSize;
        // 不用太精确
        if (scale > 1) {
            w = (int) (w / scale);
            h = (int) (h / scale);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);

        // The link target is read from SpStore under key_micro_download_url, and the fixed default
        // is used when no value is stored.
        String url = (String) SpStore.get("key_micro_download_url", "https://a.app.qq.com/o/simple.jsp");

        // bitmapToBytes recycles thumb, so after this call only the decoded bitmap still needs
        // recycling.
        sendWebpageToSession(bitmapToBytes(thumb), url, title, desc);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!thumb.isRecycled()) {
            thumb.recycle();
        }
    }

    /**
     * 分享链接至会话
     * 
     * @param thumbData
     *            缩略图内容
     * @param url
     *            URL地址
     * @param title
     *            标题。
     * @param desc
     *            描述
     */
    public void sendWebpageToSession(byte[] thumbData, String url, String title, String desc) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumbData;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is the prefix plus the current time in milliseconds.
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat. The timeline variant differs from this method only in
        // this scene value.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享图文信息分享链接到朋友圈
     * 
     * @param file
     *            本地图片文件
     * @param title
     *            标题
     * @param desc
     *            描述信息
     */
    public void shareWebpageToTimeline(File file, String title, String desc) {
        if (title == null || desc == null || title.isEmpty() || desc.isEmpty()) {
            // 如果必要信息不存在，使用纯图片分享
            Log.d("YSDK_SHARE", "【4】朋友圈纯图片分享");
            sendImageToTimeline(file, title, desc);
            return;
        }

        Log.d("YSDK_SHARE", "【4】朋友圈图文分享");
        Bitmap bitmap = decodeBitmap(file);

        // 缩略图
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxSize = 150;
        // Same whole-number scale as the session variant: a 900x600 image gives 900/150 = 6 and a
        // 150x100 thumbnail.
        float scale = w > h ? w / maxSize : h / maxSize;
        // 不用太精确
        if (scale > 1) {
            w = (int) (w / scale);
            h = (int) (h / scale);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);

        String url = (String) SpStore.get("key_micro_download_url", "https://a.app.qq.com/o/simple.jsp");

        // Sent with the timeline scene. thumb is recycled inside bitmapToBytes.
        sendWebpageToTimeline(bitmapToBytes(thumb), url, title, desc);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!thumb.isRecycled()) {
            thumb.recycle();
        }
    }

    /**
     * 分享链接至朋友圈
     * 
     * @param thumbData
     *            缩略图内容
     * @param url
     *            URL地址
     * @param title
     *            标题。
     * @param desc
     *            描述
     */
    public void sendWebpageToTimeline(byte[] thumbData, String url, String title, String desc) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // SendMessageToWX.Req.WXSceneTimeline 分享到朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * 根据路径发送图片到微信会话
     * 
     * @param file
     *            本地图片文件
     * @param title
     *            标题
     * @param desc
     *            描述信息
     */
    public void sendImageToSession(File file, String title, String desc) {
        // Title and description may be null or empty here; they are copied onto the message as
        // given.
        Bitmap bitmap = decodeBitmap(file);

        // 缩略图
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxSize = 150;
        // A 600x900 portrait image has h > w, so the scale is 900/150 = 6 and the thumbnail is
        // 100x150.
        float scale = w > h ? w / maxSize : h / maxSize;
        // 不用太精确
        if (scale > 1) {
            w = (int) (w / scale);
            h = (int) (h / scale);
        }

        // The full decoded bitmap becomes the image object and the scaled copy becomes the
        // thumbnail.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = desc;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);
        msg.thumbData = bitmapToBytes(thumb);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!thumb.isRecycled()) {
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * 根据路径发送图片到朋友圈
     *
     * @param file
     *            本地图片文件
     * @param title
     *            标题
     * @param desc
     *            描述信息
     */
    public void sendImageToTimeline(File file, String title, String desc) {
        Bitmap bitmap = decodeBitmap(file);

        // 缩略图
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxSize = 150;
        // An image whose longer side is 299 pixels gives 299/150 = 1, so no scaling happens and
        // the thumbnail keeps the full size.
        float scale = w > h ? w / maxSize : h / maxSize;
        // 不用太精确
        if (scale > 1) {
            w = (int) (w / scale);
            h = (int) (h / scale);
        }

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = desc;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);
        msg.thumbData = bitmapToBytes(thumb);

        if (!thumb.isRecycled()) {
            thumb.recycle();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // Apart from this timeline scene, the request is built the same way as in
        // sendImageToSession.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }
}
