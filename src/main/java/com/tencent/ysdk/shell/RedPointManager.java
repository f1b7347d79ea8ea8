/*
 * Decides whether an icon's red point should show by comparing a new numeric timestamp with the
 * last one saved in SpStore for the current user and icon. When the point's state is updated, it
 * saves the newer timestamp.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.module.user.UserLoginRet;

public class RedPointManager {

    public static String TAG = "ICON_RedPointMgr";


    /**
     * 传入参数：iconId，timestamp
     * 返回值：true false
     * 判断当前Icon是否可以显示红点
     */
    public static boolean needShowRedPoint(final String iconId, final String timestamp) {
        Log.d(TAG, "Check need Show RedPoint:");
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        String openId = ret.open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconId) || TextUtils.isEmpty(timestamp)) {
            Log.e(TAG, "param is Empty !");
            return false;
        }
        //从SP中取出时间戳
        String oldTS = (String) SpStore.get(openId + iconId, "0");
        //比较两个时间戳,如果大于,则需要显示红点
        long oldTimeStamp = Long.parseLong(oldTS);
        // Both strings must be decimal longs, or Long.parseLong throws. With nothing stored, the
        // default "0" applies, so any positive timestamp shows the point. A stored 100 and a new
        // 150 give true, while equal values give false.
        long newTimeStamp = Long.parseLong(timestamp);
        boolean show = newTimeStamp > oldTimeStamp;
        Log.d(TAG, "iconID:" + iconId + " ts:" + timestamp + " needShow" + show);
        return show;
    }

    /**
     * 传入参数：iconId，timestamp
     * 返回值：无
     * 更新当前红点信息，如果还需要显示，需要将当前时间戳写入SP。
     */
    public static void updateRedPointState(final String iconId, final String timestamp) {
        Log.d(TAG, "state Update iconID:" + iconId + " ts:" + timestamp);
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        String openId = ret.open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconId) || TextUtils.isEmpty(timestamp)) {
            Log.e(TAG, "param is Empty !");
            return;
        }
        // The key is the open id followed directly by the icon id, which is the same key
        // needShowRedPoint reads.
        String key = openId + iconId;
        //只有需要显示的时候才会更新时间戳
        if (needShowRedPoint(iconId, timestamp)) {
            SpStore.put(key, timestamp);
        }
        //重置状态
        IconStateStore.setState(iconId, false);
        IconRecordStore.setState(iconId, false);
    }
}
