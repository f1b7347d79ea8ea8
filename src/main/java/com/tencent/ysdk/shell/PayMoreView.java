/*
 * A recharge marketing pop-up built from a CouponItem, in either a coupon style (type 1) or a full
 * image style (type 2). The constructor inflates a portrait or landscape layout, binds and fills
 * the views, starts an optional auto-close Timer and reports exposure. Close marks the message
 * read and hides the pop-up. The confirm button jumps to a tab for type 2; for type 1 it first
 * claims the coupon through a request, and once the button text has changed it closes the payment
 * windows. Each close path cancels the countdown before PayWindowManager removes the dialog.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.Timer;
import java.util.TimerTask;

//显示充值的营销
public class PayMoreView extends RelativeLayout implements View.OnClickListener {

    // 关闭按钮
    private ImageView closeButton;
    // 确定按钮
    private Button confirmButton;
    // 标题
    private TextView titleText;
    // 优惠券样式的副标题
    private TextView subTitleText;
    // 优惠券样式的价值
    private TextView valueText;
    // 优惠券使用门槛文本
    private TextView thresholdText;
    // 图片样式的图片
    private ImageView iconImage;
    // 优惠券样式图层
    private RelativeLayout couponLayout;
    // 优惠券样式的背景图片
    private View backgroundView;

    private final CouponItem payInfo;
    /**
     * Replaced by the item's auto-close time in startCountdown and used only when auto-close is
     * on.
     */
    private int countdownSeconds = 15;
    private Timer countdownTimer = null;
    /**
     * The time of the last accepted confirm click. It starts at 0, so the first click passes the
     * debounce.
     */
    private long lastClickTime;

    public PayMoreView(Context context, CouponItem info) {
        super(context);
        payInfo = info;
        initView(context);
        bindViews();
        startCountdown();

        CouponPopReport.reportExposure(info);
        CouponPopReport.reportButtonExposure(info);
    }

    private void initView(Context context) {

        Context appContext = YSDKCore.getInstance().getAppContext();
        int orientation = DeviceInfo.getOrientation(appContext);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_pay_pop_window_vertical"), this);
        } else {
            inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_pay_pop_window"), this);
            // The background view exists only in the landscape layout, so it stays null in
            // portrait, and later code checks it for null.
            backgroundView = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_background"));
        }

    }

    // 显示Toast
    private void showToast(final String text) {
        // The toast is shown on the main thread whichever thread calls, including the request
        // callback in receiveCoupon, and it uses the application context.
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                Context appContext = YSDKCore.getInstance().getAppContext();
                Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private void hidePopWindow() {
        Logger.debug("YSDKPayMoreView", "hidePopWindow");
        // Cancelling first means no later auto-close tick calls this again after a manual close.
        cancelCountdown();
        PayWindowManager.getInstance().dismissPayDialog();
    }

    // 倒计时结束后隐藏窗口
    private void startCountdown() {
        if (payInfo.isAutoClose()) {
            // An expire time of 0 or less falls back to 10. For example, 3 gives three one-second
            // ticks and hides about three seconds after construction, while 0 hides after ten. The
            // ticks run on the Timer thread.
            countdownSeconds = payInfo.getAutoCloseExpireTime() <= 0 ? 10 : payInfo.getAutoCloseExpireTime();
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        hidePopWindow();
                    }
                }
            }, 1000, 1000);
        }
    }


    private void bindViews() {
        // 绑定view
        closeButton = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_close"));
        confirmButton = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_button"));

        titleText = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_title"));
        subTitleText = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_sub_title"));
        valueText = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_value"));
        thresholdText = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_threshold"));

        iconImage = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_icon"));
        couponLayout = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_pay_pop_window_coupon"));

        // 关闭按钮
        closeButton.setOnClickListener(this);
        // 按钮
        confirmButton.setOnClickListener(this);

        // 为相关view设置文字，图片等内容
        titleText.setText(payInfo.getTitle());
        confirmButton.setText(payInfo.getButtonText());
        // Types other than 1 and 2 keep the inflated visibility and fill in only the title and the
        // button text.
        int popupType = payInfo.getPopupType();
        switch (popupType) {
            // 优惠券样式
            case 1:
                iconImage.setVisibility(View.GONE);
                couponLayout.setVisibility(View.VISIBLE);
                if (null != backgroundView) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                subTitleText.setText(payInfo.getSubTitle());
                valueText.setText(payInfo.getCouponValue());
                thresholdText.setText(payInfo.getThresholdText());
                break;
            // 全屏覆盖式图片样式
            case 2:
                iconImage.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                if (null != backgroundView) {
                    backgroundView.setVisibility(View.GONE);
                }
                // 异步下载
                final String iconUrl = payInfo.getIconUrl();
                // The download runs in the background, and the result is posted to the main thread
                // before it touches the ImageView. A failed download leaves the image empty.
                if (!TextUtils.isEmpty(iconUrl)) {
                    ThreadManager.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            DisplayUtils.loadBitmap(iconUrl, new DisplayUtils.BitmapCallback() {
                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess(final Bitmap bitmap) {
                                    ThreadManager.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iconImage.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;

        }
    }

    // 跳转到个人中心
    private void jumpToTab() {
        if (TextUtils.isEmpty(payInfo.getButtonJumpUrl())) {
            return;
        }

        Uri uri = Uri.parse(payInfo.getButtonJumpUrl());
        // getQueryParameter gives null when tab_id is absent, and that null is passed on to
        // jumpToTab together with the full URL.
        String tabId = uri.getQueryParameter("tab_id");
        FloatWindowManager.getInstance().jumpToTab(tabId, payInfo.getButtonJumpUrl());
    }

    // 领取一个优惠券
    private void receiveCoupon() {
        int popupConfId = payInfo.getPopupConfId();
        CouponPageRequest request = new CouponPageRequest(popupConfId, new ResponseCallback<CouponPageResponse>() {

            @Override
            public void onResponse(CouponPageResponse response) {
                // retCode 0 counts as success. Any other code shows the server message as a toast
                // and leaves the button unchanged.
                if (0 == response.retCode) {
                    ThreadManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            payInfo.setShown(true);

                            CouponPopReport.reportButtonExposure(payInfo);
                            if (confirmButton != null) {
                                // Changing the text is what moves the next confirm click in
                                // onClick from claiming to the recharge branch.
                                confirmButton.setText(payInfo.getAfterRecvButtonText());
                            }
                        }
                    });
                    showToast("领取宝券成功!");
                } else {
                    showToast(response.msg);
                }
            }
        });

        RequestDispatcher.getInstance().post(request);
    }

    // 标记该消息已读
    private void markMessageRead() {
        String msgId = payInfo.getMessageId();
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        // Appends the encoded id and a comma to the stored list. An id already present is not
        // checked for, so each close adds one more entry.
        String info = SpStore.getString("message_id_set_key", "") + CodecUtils.encode(msgId) + ",";
        SpStore.putString("message_id_set_key", info);
    }

    // 取消倒计时
    public void cancelCountdown() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            Logger.info("YSDKPayMoreView", "on click close");
            CouponPopReport.reportClose(payInfo);
            markMessageRead();
            hidePopWindow();
        } else if (view == confirmButton) {
            //防抖按钮点击跳转
            if ((System.currentTimeMillis() - lastClickTime) < 2000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Logger.info("YSDKPayMoreView", "on click confirmBtn");
            CouponPopReport.reportButtonClick(payInfo);

            int popupType = payInfo.getPopupType();
            switch (popupType) {
                //跳转个人中心
                case 2:
                    // Hides before jumping, so the pop-up is gone before the tab opens.
                    hidePopWindow();
                    jumpToTab();
                    break;
                case 1:
                    String buttonText = confirmButton.getText().toString().trim();
                    // Trimmed text equal to the original button text means the coupon has not been
                    // claimed yet.
                    if (buttonText.equals(payInfo.getButtonText())) {
                        //立即领取
                        receiveCoupon();
                    } else {
                        //去充值
                        cancelCountdown();
                        // This path closes through closePayDialog rather than the dismissPayDialog
                        // used by hidePopWindow. It then closes all Midas payment windows and
                        // restores the floating icon if needed.
                        PayWindowManager.getInstance().closePayDialog();
                        APMidasPayAPI.closeAll();
                        //打开充值窗情况
                        FloatWindowManager.getInstance().restoreIconIfNeeded();
                        showToast("优惠已到账，充值更高金额享优惠~");
                    }
                    break;
            }
        }
    }
}
