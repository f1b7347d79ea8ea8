/*
 * A floating tip bubble placed beside an entry icon, with its side and content taken from a
 * FloatingTipsData and its removal reported through a TipsDismissListener. The constructor picks
 * the left or right layout from the icon's x position, starts a one-second Timer countdown, binds
 * the child views, loads the icon, highlights the keyword in the text, positions the children with
 * layoutForPosition and reports exposure. The countdown end, the back control and the jump path
 * all end in dismiss, which stops the timer and tells the listener. Clicks are also forwarded to
 * the optional TipsActionListener with code 1 for the icons and 2 for the button.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingTipsView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    private ImageView couponImage;
    private ImageView floatingIcon;
    private Button obtainButton;
    private ImageButton backButton;
    private TextView contentText;
    private TextView downCountText;
    private ImageView backButtonImage;

    private TipsActionListener clickListener;

    /**
     * Called with 2 for an obtain-button click and 1 for a click on the coupon image or the
     * floating icon.
     */
    public interface TipsActionListener {
        void onTipsAction(int layout);
    }

    // 浮窗展示信息
    private FloatingTipsData tipsInfo;
    // 倒计时
    private int countdown = 5;
    /**
     * Runs on its own thread. dismiss cancels it and sets it to null, so later dismiss calls skip
     * the cancel.
     */
    private Timer countdownTimer = null;
    // 消散回调
    private TipsDismissListener dismissListener;

    public FloatingTipsView(Context context, int x, FloatingTipsData info, TipsDismissListener listener) {
        super(context);
        dismissListener = listener;
        tipsInfo = info;
        ThreadManager.getInstance();

        // A position in the right half of the screen selects the mirrored right-hand layout. For
        // example, on a 1080 px wide screen x = 600 is above 540 and picks the right layout, while
        // x = 540 does not.
        int resId = x > 0.5D * DisplayUtils.getScreenWidth(context) ? ResourceIds.getLayoutId("com_tencent_ysdk_floating_tips_view_right") : ResourceIds.getLayoutId("com_tencent_ysdk_floating_tips_view");
        LayoutInflater.from(context).inflate(resId, this);

        Logger.debug("FloatingTipsView", "screenWidth:"+ DisplayUtils.getScreenWidth(context) + ", x:"+x);

        // 浮窗停留倒计时文本
        downCountText = findViewById(ResourceIds.getIdId("down_count_text"));
        // The countdown starts from the data's value. A value of 0 or less still gets one tick,
        // which takes it below zero and dismisses after about a second.
        countdown = info.getCountdownSeconds();
        downCountText.setText(String.valueOf(countdown) + "s");
        countdownTimer = new Timer();
        // The first tick comes after one second, then one every second. The text update is posted
        // to the main thread because Timer runs on a background thread; the decrement and the
        // dismiss check stay on the timer thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!tipsInfo.isCountdownHidden()) {
                            String countdownText = String.valueOf(countdown) + "s";
                            downCountText.setText(countdownText);
                        }
                    }
                });

                // 倒计时结束，消散浮窗
                countdown--;
                // Starting from 5, the fifth tick brings the count to 0 and dismisses, about five
                // seconds after construction; dismiss cancels the timer so no further ticks run.
                if (countdown <= 0) {
                    dismiss(true, 0.35f);
                }
            }
        }, 1000, 1000);

        couponImage = findViewById(ResourceIds.getIdId("coupon_min_img_view"));
        couponImage.setOnTouchListener(this);
        couponImage.setOnClickListener(this);

        floatingIcon = findViewById(ResourceIds.getIdId("floating_icon"));
        floatingIcon.setOnClickListener(this);

        // 任务立即领取按钮
        obtainButton = findViewById(ResourceIds.getIdId("obtain_btn"));
        obtainButton.setText(info.getButtonText());
        obtainButton.setOnTouchListener(this);
        obtainButton.setOnClickListener(this);

        backButton = findViewById(ResourceIds.getIdId("floating_back_btn"));
        backButton.setOnTouchListener(this);
        backButton.setOnClickListener(this);

        backButtonImage = findViewById(ResourceIds.getIdId("floating_back_btn_image"));
    	loadIcon();
        // The back arrow is turned around for the right-hand layout, using the same half-screen
        // test as the layout choice.
        if (x > 0.5D * DisplayUtils.getScreenWidth(context)) {
            backButtonImage.setRotation(180);
        }

        // 文本展示：...<奖励><更多描述>
        contentText = findViewById(ResourceIds.getIdId("content_text"));
        updateContentText();

        // 布局
        layoutForPosition(info.getLayoutType(), x);

        // The tip and its button text are reported as exposed once, at construction.
        IconNoticeReport.reportExposure(info);
        IconNoticeReport.reportButtonExposure(info, info.getButtonText());
    }

    // 根据入口位置和高度位置来布局
    void layoutForPosition(int layout,int x) {
        Context context = getContext();

        MarginLayoutParams backParams = (MarginLayoutParams) backButton.getLayoutParams();
        MarginLayoutParams txtParams = (MarginLayoutParams) contentText.getLayoutParams();
        MarginLayoutParams obtainBtnParams = (MarginLayoutParams) obtainButton.getLayoutParams();
        // 需要注意下，正常左边，很有可能是右边的镜像代码
        switch (layout) {
            case 0:
            case 1:
                floatingIcon.setVisibility(View.VISIBLE);
                couponImage.setVisibility(View.GONE);
                updateVisibility(layout, x);
                break;
            case 2:
                obtainButton.setVisibility(View.GONE);
                floatingIcon.setVisibility(View.GONE);
                couponImage.setVisibility(View.VISIBLE);
                // 露出图标
                if (x > 0.5D * DisplayUtils.getScreenWidth(context)) {
                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 40);
                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 0);
                } else {
                    backParams.leftMargin = DisplayUtils.dp2px(getContext(), 0);

                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 12);
                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 40);
                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 0);
                }
                // updateVisibility edits the same margin objects fetched above, so a hidden
                // countdown can still replace a 0 margin with 12 dp before the params are applied
                // below.
                updateVisibility(layout, x);
                break;
            case 3:
                couponImage.setVisibility(View.VISIBLE);
                floatingIcon.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                backButtonImage.setVisibility(View.VISIBLE);
                obtainButton.setVisibility(View.VISIBLE);
                downCountText.setVisibility(View.GONE);
                if (x > 0.5D * DisplayUtils.getScreenWidth(context)) {
                    backParams.leftMargin = DisplayUtils.dp2px(getContext(), 0);
                    backParams.rightMargin = DisplayUtils.dp2px(getContext(), 8);

                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 40);
                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 0);

                    obtainBtnParams.rightMargin = DisplayUtils.dp2px(getContext(), 8);
                    obtainBtnParams.leftMargin = DisplayUtils.dp2px(getContext(), 0);
                } else {
                    backParams.leftMargin = DisplayUtils.dp2px(getContext(), 8);
                    backParams.rightMargin = DisplayUtils.dp2px(getContext(), 0);

                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 40);
                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 0);

                    obtainBtnParams.leftMargin = DisplayUtils.dp2px(getContext(), 8);
                    obtainBtnParams.rightMargin = DisplayUtils.dp2px(getContext(), 0);
                }
                break;
        }

        // Applying the params after the switch is what makes the margin changes take effect,
        // including those made in updateVisibility.
        contentText.setLayoutParams(txtParams);
        backButton.setLayoutParams(backParams);
        obtainButton.setLayoutParams(obtainBtnParams);
    }

    public void setClickListener(TipsActionListener listener) {
        clickListener = listener;
    }

    // 消散浮窗
    void dismiss(boolean dismissIcon, final float alpha) {
        // Synchronized because dismiss is reached both from the timer thread and from click
        // handling on the main thread. The listener is called on every call, even when the timer
        // was already stopped.
        synchronized (this) {
            if (null != countdownTimer) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            // 回调浮窗消散
            if (null != dismissListener) {
                // Receives true with alpha 0.35 on countdown end, on a back click or on a blocked
                // jump, and false with 0.0 only right before a delayed jump.
                dismissListener.onTipsDismissed(dismissIcon, alpha);
            }
        }
    }

    // 更新浮窗内容文字
    void updateContentText() {
        String tipsStr = tipsInfo.getToastText();
        String keywordStr = tipsInfo.getHighlightText();
        contentText.setText(tipsStr);

        // For example, the text "Get 10 coins" with keyword "10" gives start 4 and end 6, so only
        // those two characters are colored. A keyword that is not found leaves the plain text set
        // above.
        int keywordStartPos = tipsStr.indexOf(keywordStr);
        if (keywordStartPos >= 0) {
            int keywordEndPos = keywordStartPos + keywordStr.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsStr);
            // This default color is kept when the data gives no color, or gives one that
            // Color.parseColor rejects; the exception is logged.
            int color = Color.parseColor("#FFDD20");
            try {
                if(!TextUtils.isEmpty(tipsInfo.getHighlightColor()))
                    color = Color.parseColor(tipsInfo.getHighlightColor());
            } catch (Exception e) {
                Logger.error("FloatingTipsView", "parseColor error:" + e);
            }
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(color);
            builder.setSpan(highlightSpan, keywordStartPos, keywordEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
        }
    }

    // 更新浮窗各子内容控件显隐性
    void updateVisibility(int layout, int x){
        Context context = getContext();
    	MarginLayoutParams txtParams = (MarginLayoutParams) contentText.getLayoutParams();
        MarginLayoutParams obtainBtnParams = (MarginLayoutParams) obtainButton.getLayoutParams();
        // When the countdown is hidden, the back control and the countdown text go away and a 12
        // dp margin fills the freed side. For type 2 this is the text margin, otherwise the obtain
        // button margin; it goes on the left for right-side placement and on the right for
        // left-side placement.
        if (tipsInfo.isCountdownHidden()) {
            backButton.setVisibility(View.GONE);
            backButtonImage.setVisibility(View.GONE);
            downCountText.setVisibility(View.GONE);
            if (layout == 2){
                if (x > 0.5D * DisplayUtils.getScreenWidth(context)){
                    txtParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                } else {
                    txtParams.rightMargin = DisplayUtils.dp2px(getContext(), 12);
                }
            } else {
                if (x > 0.5D * DisplayUtils.getScreenWidth(context)){
                    obtainBtnParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                } else {
                    obtainBtnParams.rightMargin = DisplayUtils.dp2px(getContext(), 12);
                }
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButtonImage.setVisibility(View.VISIBLE);
            downCountText.setVisibility(View.VISIBLE);
        }
    }

    // 加载icon
    void loadIcon() {
        if (tipsInfo != null && tipsInfo.getIconBitmap() != null) {
            ImageView imgView ;
            Runnable task ;
            // Types 0 and 1 put the bitmap into the floating icon and higher types into the coupon
            // image, matching the visibility chosen in layoutForPosition.
            if (tipsInfo.getLayoutType() <= 1) {
                imgView = floatingIcon;
                task = new Runnable() {
                    public void run() {
                        floatingIcon.setImageBitmap(tipsInfo.getIconBitmap());
                    }
                };
            } else {
                imgView = couponImage;
            task = new Runnable() {
                public void run() {
                    couponImage.setImageBitmap(tipsInfo.getIconBitmap());
                }
            };
        }

            // Posting defers setting the bitmap to the view's queue; for a view not yet attached,
            // it runs once the view is attached.
            imgView.post(task);
        }
    }

    // 点击领取按钮或者入口图标（跳转到指定页面）
    @Override
    public void onClick(View view) {
        // The two if statements test different views, so one click triggers at most one branch.
        if (view.equals(obtainButton)) {
            //C2S 埋点 按钮点击
            if (clickListener != null) {
                clickListener.onTipsAction(2);
            }
            IconNoticeReport.reportButtonClick(tipsInfo, tipsInfo.getButtonText());
            jumpToSpecifiedTab();
        }

        if (view.equals(couponImage) || view.equals(floatingIcon)) {
            //C2S 埋点 图标点击
            IconNoticeReport.reportClickToJump(tipsInfo);
            if (clickListener != null) {
                clickListener.onTipsAction(1);
            }
            jumpToSpecifiedTab();
        } else if (view.equals(backButton)) {
        	//C2S 埋点 透出按钮点击
            dismiss(true, 0.35f);
            IconNoticeReport.reportClickToLess(tipsInfo);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Gives press feedback only: alpha 0.5 while pressed and 1.0 on release or cancel.
                // Returning false lets the click listener still receive the click.
                v.setAlpha(0.5f);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                return false;
        }
        return false;
    }

    // 跳转到个人中心
    private void jumpToSpecifiedTab() {
        // A missing URL or a data flag that forbids jumping turns the click into a plain
        // dismiss(true, 0.35f).
        if (TextUtils.isEmpty(tipsInfo.getJumpUrl()) || !tipsInfo.canJump()) {
            Logger.info("FloatingTipsView", "jump2SpecifiedTab canjump:" + tipsInfo.canJump() + ", jumpurl:" + tipsInfo.getJumpUrl());
            dismiss(true, 0.35f);
            return;
        }

        // The tip is removed first, and the jump runs 20 ms later on the main thread.
        dismiss(false, 0.0f);
        // 延时跳转
        ThreadManager.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(tipsInfo.getJumpUrl());
                    // A non-empty tab_id query parameter jumps by tab id. A parse failure is
                    // logged and falls through to the index lookup.
                    String tabId = uri.getQueryParameter("tab_id");
                    if (null != tabId && !tabId.isEmpty()) {
                        FloatWindowManager.getInstance().jumpToTab(tabId, tipsInfo.getJumpUrl());
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("FloatingTipsView", "jump2SpecifiedTab e:" + e);
                }

                // Falls back to an index found from the URL, clamped to at least 0, so a lookup
                // result of -1 selects tab 0.
                int tabIndex = Math.max(FloatWindowManager.getInstance().getTabIndex(tipsInfo.getJumpUrl()), 0);
                FloatWindowManager.getInstance().selectTab(tabIndex);
            }
        }, 20);

    }
}
