/*
 * Builds a multipart form POST that uploads a share image together with the player's app id,
 * package name, open id and share details, then reports the reply to a ResponseCallback. The
 * constructor assembles the whole body once: the text fields first, then the image part and the
 * closing boundary. Every part uses the boundary that setHeaders declares in Content-Type.
 * onSuccess and onFailure both wrap the outcome in a QqShareResponse, so the callback sees one
 * response type either way.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class ShareRequest extends BaseRequest
{

    private String  openId;
    private ePlatform platform;
    private String  appId;
    private String  pkgName;
    private ResponseCallback listener;
    ShareRet.ShareType shareType;

    public ShareRequest(File tempFile, ShareRet.ShareType shareType, boolean isScreenCap, ResponseCallback callback)
    {
        super("https://share.example/iconshare/share_info");
        this.shareType = shareType;
        // Without a login result the request still goes out, with an empty open id and the QQ
        // platform.
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();

        if (ret != null)
        {
            openId = ret.open_id;
            platform = ePlatform.getEnum(ret.platform);
        }
        else
        {
            openId = "";
            platform = ePlatform.QQ;
        }

        appId = getAppIdByPlatform(platform);
        // 游戏包名
        pkgName = UrlEncoder.encodeUrlSafe(YSDKCore.getInstance().getAppContext().getPackageName());

        listener = callback;

        // The text fields are joined as one string and converted with the platform default
        // charset, and the image part is appended after them. The orientation field sends the name
        // of whatever getActivityScreenOrientation returns.
        bodyBytes = concatBytes(
                buildFormField("appid", appId)
                        .concat(buildFormField("pkgname", pkgName))
                        .concat(buildFormField("openid", openId))
                        .concat(buildFormField("isScreenCap", isScreenCap ? "1" : "0"))
                        .concat(buildFormField("shareType", this.shareType.name()))
                        .concat(buildFormField("orientation", YSDKCore.getInstance().getActivityScreenOrientation().name()))
                        .getBytes(), buildImagePart(tempFile));
    }

    /**
     * Produces the file part. It writes a boundary line, then headers naming the field image with
     * the file's own name as filename and type image/png, then a blank line and the raw file
     * bytes. Last comes the closing boundary with its two trailing dashes, which ends the whole
     * body.
     */
    private byte[] buildImagePart(File tempFile)
    {
        String body = "------WebKitFormBoundarytxaLyddD7upAabGx\r\n";

        String imageBody = body +
                "Content-Disposition: form-data; name=\"image\"; filename=\"{0}\"\r\n" +
                "Content-Type: image/png\r\n" +
                "\r\n";

        String imageBodyMessage = MessageFormat.format(imageBody, tempFile.getName());// 替换

        // 请求体最后
        String endBodyMessage = "\r\n" + "------WebKitFormBoundarytxaLyddD7upAabGx" + "--" + "\r\n";

        byte[] ret = imageBodyMessage.getBytes();

        ret = concatBytes(ret, readFileBytes(tempFile));

        ret = concatBytes(ret, endBodyMessage.getBytes());

        return ret;
    }

    /**
     * Returns a new array holding bytes1 followed by bytes2. For example, lengths 3 and 4 give a
     * 7-byte array, with bytes2 starting at index 3.
     */
    private byte[] concatBytes(byte[] bytes1, byte[] bytes2)
    {
        byte[] ret = new byte[bytes1.length + bytes2.length];
        System.arraycopy(bytes1, 0, ret, 0, bytes1.length);
        System.arraycopy(bytes2, 0, ret, bytes1.length, bytes2.length);
        return ret;
    }

    /**
     * Any platform other than QQ or WX falls back to QQ, so the result is always either the WX app
     * id or the QQ app id.
     */
    private String getAppIdByPlatform(ePlatform platform)
    {
        if (ePlatform.QQ != platform && ePlatform.WX != platform)
        {
            platform = ePlatform.QQ;
        }

        return (platform.val() == ePlatform.WX.val() ? YSDKCore.getInstance().getWxAppId()
                : YSDKCore.getInstance().getQqAppId());
    }

    /**
     * Formats one text part: a boundary line, a Content-Disposition line naming the key, a blank
     * line, then the value and CRLF. MessageFormat fills {0} with the key and {1} with the value.
     * Each pair is also logged at info level.
     */
    private String buildFormField(String key, String value)
    {

        Logger.info("GetSharePic", key + ": " + value);
        String begin = "------WebKitFormBoundarytxaLyddD7upAabGx";
        begin += "\r\n";
        begin += "Content-Disposition: form-data; name=\"{0}\"";
        begin += "\r\n";
        begin += "\r\n";
        begin += "{1}";
        begin += "\r\n";

        return MessageFormat.format(begin, key, value);// 替换
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. If the file is missing or a read
     * fails, it prints the stack trace and returns null.
     */
    private byte[] readFileBytes(File file)
    {
        try
        {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1)
            {
                bos.write(temp, 0, size);
            }
            in.close();
            bos.close();
            return bos.toByteArray();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onSuccess(int statusCode, JsonObjectWrapper response)
    {
        BaseResponse res = new QqShareResponse();
        res.handleSuccess(statusCode, response);

        if (listener != null)
        {
            listener.onResponse(res);
        }
    }

    @Override
    protected void onFailure(int errCode, String msg)
    {
        BaseResponse res = new QqShareResponse();
        res.handleFailure(errCode, msg);

        if (listener != null)
        {
            listener.onResponse(res);
        }
    }

    @Override
    public void setHeaders(HttpURLConnection conn)
    {
        // Sets the base headers first, then the multipart Content-Type. In the multipart format
        // each delimiter in the body is two dashes plus this boundary value, which is why the body
        // lines carry two more leading dashes than the header.
        super.setHeaders(conn);
        conn.setRequestProperty(
                "Content-Type", "multipart/form-data; boundary=----WebKitFormBoundarytxaLyddD7upAabGx");
    }

    public String getHost()
    {
        return "share.example";
    }

    @Override
    protected String getUrl()
    {
        return "https://share.example/iconshare/share_info";
    }
}
