/*
 * Shows one message as a bubble on the floating icon, held back by a 5-second throttle.
 * isThrottled blocks a null item, an item without an action or with action type 0, and any bubble
 * within 5000 ms of the last one. show sets the icon message, stores the current time under the
 * key that isThrottled reads, and reports a YSDK_Bubble_Show event with app, media and bubble-type
 * data.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

public class BubbleShowTask extends MsgShowTask {

  private MsgItem msgItem;

  public BubbleShowTask(MsgItem msgItem) {
    this.msgItem = msgItem;
  }

  private void reportBubbleShow() {
    Map reportData = new HashMap<>();
    reportData.put("app_name", PackageInfoUtil.getAppName(YSDKCore.getInstance().getContext()));
    reportData.put("media_type", YSDKCore.getInstance().getMediaType());
    reportData.put("media_version", PackageInfoUtil.getAppVersion(YSDKCore.getInstance().getContext()));
    reportData.put("media_channel", YSDKCore.getInstance().getMediaChannel());
    reportData.put("log_version", YSDKCore.getInstance().getLogVersion());
    reportData.put("bubbleType", Integer.toString(msgItem.getMessageType()));
    UserLoginRet userLoginRet = LoginManager.getInstance().getUserLoginRet();
    GameReporter.reportEvent("YSDK_Bubble_Show", 0, "bubble show", userLoginRet.platform,
        userLoginRet.open_id, reportData,
        System.currentTimeMillis(), true
    );
  }

  @Override
  protected void show() {
    FloatWindowManager.getInstance().setIconMessage(msgItem);
    // The next isThrottled call compares against the timestamp stored here.
    SpStore.put("key_last_show_bubble_timestamp", System.currentTimeMillis());
    reportBubbleShow();
  }

  @Override
  protected boolean isThrottled() {
    boolean needThrottle = true;
    // Items without an actionable message always return true from this check.
    if (msgItem == null
        || msgItem.getMsgAction() == null
        || msgItem.getMsgAction().getActionType() == 0) {
      needThrottle = true;
    } else {
      // 距上次展示气泡不足5秒则不展示
      Object lastShowTimestampObject = SpStore.get("key_last_show_bubble_timestamp", 0L);
      // A stored value that is not a Long also counts as throttled. With the default 0L the gap is
      // the whole current epoch time, so a first bubble passes. At 3000 ms after the last bubble,
      // 3000 < 5000, so it is held back.
      if (lastShowTimestampObject instanceof Long) {
        long lastShowTimestamp = (long) lastShowTimestampObject;
        needThrottle = (System.currentTimeMillis() - lastShowTimestamp < 5000L);
      } else {
        needThrottle = true;
      }
    }
    return needThrottle;
  }
}
