/*
 * Carries a share's outcome to ShareCallBack: retCode is SUCCESS (0) or an error code grouped by
 * target, 1xxx for QQ, 2xxx for WX and 3xxx for BBS, each group with a user-cancel code.
 */
package com.tencent.ysdk.module.share.impl;

/** A share's result: the target, whether the image was a screen capture, the game's extInfo, code and message. */
public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_QQ_ERR_COMM = 1001;
    public static final int ERR_QQ_ERR_USER_CANCEL = 1002;
    public static final int ERR_WX_ERR_ERR_COMM = 2001;
    public static final int ERR_WX_ERR_USER_CANCEL = 2002;
    public static final int ERR_WX_ERR_SENT_FAILED = 2003;
    public static final int ERR_WX_ERR_AUTH_DENIED = 2004;
    public static final int ERR_WX_ERR_UNSUPPORT = 2005;
    public static final int ERR_WX_ERR_UNKNOWN = 2006;
    public static final int ERR_BBS_ERR_COMM = 3001;
    public static final int ERR_BBS_USER_CANCEL = 3002;

    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeLine, BBS, QQFriendURL, QZoneURL, WXFriendURL, WXTimeLineURL
    }

    /**
     * Null until set; toString then prints "null".
     */
    public ShareType shareType;
    public boolean isFromCap;
    public String extInfo = "";
    /**
     * Starts at -1, which matches neither SUCCESS nor any error code here, until a result is
     * written.
     */
    public int retCode = -1;
    public String retMsg = "";
    public String url = "";

    @Override
    public String toString() {
        return "ShareRet{shareType=" + shareType + ", isFromCap=" + isFromCap + ", extInfo=" + extInfo + ", retCode="
                + retCode + ", retMsg=" + retMsg + ", url=" + url + "}";
    }
}
