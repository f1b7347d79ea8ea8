/*
 * A message-box tip shown in a window and removed from the WindowManager by dismiss(). bind()
 * copies text, button label, target URL and background picture from a MsgItem, downloads the
 * picture in the background and arms auto-dismiss. With no target URL it shows plain text that
 * closes itself after the item's delay; otherwise it shows an icon with check and close buttons.
 * Clicks lead to onButtonClicked or dismiss, and each path sends events through MsgReporter and
 * TrackingReporter.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子的提示视图
 *
 */

public class MsgTipsView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout container;
    private ImageView iconView;
    private TextView contentText, checkContentText;

    // 查看
    private TextView checkButton;
    // 关闭
    private ImageView closeButton;
    /**
     * 跳转的url地址
     */
    private String pushButtonUrl;

    private String bgPicUrl;

    // 消息id
    private String messageId;
    private String bussinessId;
    // 关闭后执行的命令
    private IBubbleCommand bubbleCommand;

    /**
     * Wall-clock time set when auto-dismiss is armed. dismiss() subtracts it to report how long
     * the tip was visible, narrowed to int.
     */
    private long shownAt;

    public MsgTipsView(Context context) {
        super(context);
        // Any orientation other than portrait, including an undefined one, picks the landscape
        // layout.
        boolean isLandscape = isLandscape(YSDKCore.getInstance().getActivity());
        int layoutId = ResourceIds.getLayoutId(isLandscape ? "com_tencent_ysdk_msgbox_tips_view_landscape"
            : "com_tencent_ysdk_msgbox_tips_view_portrait");
        LayoutInflater.from(context).inflate(layoutId, this);
        findViews();
        bindClickListeners();
    }

    private void reportResult(int status) {
        String trackingUrl = TrackingReporter.buildKey(pushButtonUrl, messageId, bussinessId);
        TrackingReporter.report(status, trackingUrl, "4");
    }

    private void scheduleAutoDismiss(MsgItem item) {
        // With an empty target URL, only the text shows and the tip closes after getShowDelaySec
        // seconds; for example, 5 gives 5000 ms. dismiss() returns false if the tip was already
        // removed, so the reports below fire only for a real auto-close.
        if (TextUtils.isEmpty(pushButtonUrl)) {
            contentText.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dismiss()) {
                        reportResult(4);
                        reportClick(1);
                        MsgReporter.reportClose(messageId, bussinessId, 2);
                    }
                }
            }, item.getShowDelaySec() * 1000L);

        } else {
            iconView.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            checkContentText.setVisibility(View.VISIBLE);

            // With a target URL, only message type 5 auto-closes, after the SdkConfig duration in
            // seconds. Other types stay until they are clicked or closed.
            if(item.getMessageType() == 5){
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismiss()) {
                            reportResult(4);
                            reportClick(1);
                            MsgReporter.reportClose(messageId, bussinessId, 2);
                        }
                    }
                }, SdkConfig.getInstance().getAfterPayShowMsgDuration() * 1000L);
            }

        }
        shownAt = System.currentTimeMillis();
        MsgReporter.reportShown(item.getMessageId(), item.getBussinessId());
    }

    private boolean isLandscape(Activity activity) {
        return DeviceInfo.getOrientation(activity) != android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    private void bindClickListeners() {
        container.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void findViews() {
        container = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips"));
        iconView = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips_icon"));
        contentText = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips_content"));
        checkContentText = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips_content_check"));
        checkButton = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips_check_button"));
        closeButton = findViewById(ResourceIds.getIdId("ysdk_msg_box_tips_close_button"));
    }

    /**
     * 点击查看后的处理
     */
    private void onButtonClicked() {
        // The tip is dismissed before navigating, so the command stored from the item runs even
        // when the URL is empty.
        dismiss();

        if (StringUtils.isEmpty(pushButtonUrl)) {
            // An empty URL returns here, so no check event is reported on this path.
            return;
        } else {
            // 已经有这个tab，直接切换到该tab
            int index = FloatWindowManager.getInstance().getTabIndex(pushButtonUrl);
            // An open tab for the same URL is just selected. Only a new target records the push
            // with code 8 and sends the tracking and click reports. The check report below runs in
            // both cases.
            if (index != -1) {
                FloatWindowManager.getInstance().selectTab(index);
            } else {
                PushRecordStore.saveRecord(YSDKCore.getInstance().getAppContext(), pushButtonUrl, 8);
                reportResult(1);
                reportClick(2);
            }
        }
        MsgReporter.reportCheck(messageId, bussinessId);
    }

    public boolean dismiss() {
        // Removal only happens while the view is attached, so a second call, such as a close after
        // an auto-close, returns false and reports nothing.
        if (getParent() != null) {
            WindowManager wm = (WindowManager)YSDKCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
            if (bubbleCommand != null) {
                bubbleCommand.execute();
            }
            int duration = (int)(System.currentTimeMillis() - shownAt);
            MsgReporter.reportDismissed(messageId, bussinessId, duration);
            return true;
        } else {
            return false;
        }
    }

    public void reportClick(int clickType) {
        Map<String, String> reportMap = new HashMap<String, String>();
        reportMap.put("click_type", String.valueOf(clickType));
        reportMap.put("pushId", String.valueOf(messageId));
        MsgReporter.reportEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", reportMap);
    }

    public void bind(final MsgItem item) {
        // Each field is replaced only when the item supplies a non-empty value, so a reused view
        // keeps its earlier text, label and URL.
        if (!StringUtils.isEmpty(item.getText())) {
            checkContentText.setText(item.getText());
            contentText.setText(item.getText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonText())) {
            checkButton.setText(item.getPushButtonText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonUrl())) {
            pushButtonUrl = item.getPushButtonUrl();
        }
        if (!StringUtils.isEmpty(item.getBgPicUrl())) {
            bgPicUrl = item.getBgPicUrl();
            // load picture
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(bgPicUrl);
                        long time = SystemClock.elapsedRealtime();
                        // Runs on its own thread because openStream and decodeStream block on the
                        // network. A null bitmap or any exception leaves the icon unchanged.
                        final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                        if (bitmap != null) {
                            // Load time is measured with elapsedRealtime and reported against a
                            // key built from the picture URL and the item's ids; the bitmap is
                            // then posted to iconView so it is set on the UI thread.
                            long duration = SystemClock.elapsedRealtime() - time;
                            String trackingUrl = TrackingReporter.buildKey(bgPicUrl, item.getMessageId(), item.getBussinessId());
                            TrackingReporter.report(duration, trackingUrl, "4");
                            iconView.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // pushButtonUrl must already be set here because scheduleAutoDismiss branches on it. The
        // ids and command assigned after this call are read only later, by the delayed runnables,
        // clicks and dismiss().
        scheduleAutoDismiss(item);
        messageId = item.getMessageId();
        bussinessId = item.getBussinessId();
        bubbleCommand = item.getBubbleCommand();
    }

    @Override
    public void onClick(View v) {
        // The whole container acts as the check button only when a target URL exists; otherwise a
        // container tap does nothing.
        if ((v == checkButton) || (v == container && !StringUtils.isEmpty(pushButtonUrl))) {
            onButtonClicked();
        } else if (v == closeButton) {
            dismiss();
            // Passes 1 to reportClose, while the auto-close paths pass 2.
            MsgReporter.reportClose(messageId, bussinessId, 1);
        }
    }

}
