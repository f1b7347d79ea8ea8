/*
 * Reports native share events for H5 URL shares. The channel-click and share-status methods both
 * go through report, which builds a map of channel, URL, error code and error message and sends it
 * with the current login platform and open id. isUrlShare decides whether a share result is one of
 * the four URL share types.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class ShareReport {

    private static void report(String eventCode, int code , String url, ShareType shareType , String errCode, String errMsg){
        HashMap<String, String> map = new HashMap<String, String>();
        // The channel is the enum constant's name, for example "WXFriendURL".
        map.put("shareChannel", shareType.name());
        map.put("shareURL", url);
        map.put("errCode", errCode);
        map.put("errMsg", errMsg);
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        GameReporter.reportEvent(eventCode, code, "",loginRet.platform , loginRet.open_id, map, System.currentTimeMillis(), true);
    }

    protected static void reportChannelClick(int code, String url, ShareType shareType, String errCode, String errMsg) {
        report("YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK", code , url, shareType , errCode, errMsg);
    }

    protected static void reportShareStatus(int code, String url, ShareType shareType, String errCode, String errMsg) {
        report("YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS", code , url, shareType ,errCode, errMsg);
    }

    /**
     * 判断该分享是否是 H 5 分享
     */
    protected static boolean isUrlShare(ShareRet ret) {
        // A null result counts as not a URL share; otherwise only WeChat timeline, WeChat friend,
        // QQ friend and QZone URL types return true.
        if (ret == null) {
            return false;
        } else {
            return ret.shareType == ShareType.WXTimeLineURL || ret.shareType == ShareType.WXFriendURL
                    || ret.shareType == ShareType.QQFriendURL || ret.shareType == ShareType.QZoneURL;
        }
    }
}
