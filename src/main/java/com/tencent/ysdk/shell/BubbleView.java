/*
 * A rounded bubble beside the floating icon that shows message text under the control of a
 * MenuController. show() asks the controller to display a tag, and the MenuListener callbacks set
 * state and widen or collapse the TextView. Most BubbleDelegate calls are forwarded to the
 * delegate field. Touches go through dispatchTouchEvent, which either reopens the menu or hides it
 * and reports a close. onDraw paints a rounded rectangle sized from the layout params, or, in the
 * error state, from the last width the controller reported.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮标旁显示消息文字的气泡视图
 */
public class BubbleView extends FrameLayout implements BubbleDelegate, MenuController.MenuListener {

    /**
     * State values returned by getState. STATE_READY is the only one in which a handled tap does
     * not reopen the menu.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_MESSAGE = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_MENU_SHOWN = 3;
    /**
     * Identifies the delayed message queued on handler after the text is expanded; any touch
     * removes it.
     */
    private static final int MSG_DELETE = 12288;

    private int state;

    private int padding, radius;

    // 圆角矩形
    private RectF rect;
    // 填充
    private Paint fillPaint;
    // 边框
    private Paint strokePaint;

    /**
     * Last width used for drawing. onDraw refreshes it from the layout params, except in
     * STATE_ERROR, where the value from onMenuState is drawn instead.
     */
    private int bubbleWidth;

    private TextView textView;
    private Handler handler;
    private BubbleDelegate delegate;
    private MenuController controller;
    private MsgItem msgItem;

    // 上报一次小球点击关闭事件
    private void reportBubbleClose() {
        // msgItem is only set by show(), so a close before any message was shown reports nothing.
        if (msgItem == null) {
            // 预防性发生
            return;
        }
        Map<String, String> defaultParams = new HashMap<String, String>();
        defaultParams.put("app_name", PackageInfoUtil.getAppName(YSDKCore.getInstance().getAppContext()));
        defaultParams.put("media_type", YSDKCore.getInstance().getPackageName());
        defaultParams.put("media_version", PackageInfoUtil.getAppVersion(YSDKCore.getInstance().getAppContext()));
        defaultParams.put("media_channel", YSDKCore.getInstance().getChannelId());
        defaultParams.put("log_version", YSDKCore.getInstance().getSdkVersion());
        defaultParams.put("bubbleType", Integer.toString(msgItem.getMessageType()));
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        // The account type sent with this event is always 0, whatever the login platform.
        GameReporter.reportEvent("YSDK_Bubble_Click_For_Close", 0, "bubble show", userLoginRet.platform, userLoginRet.open_id,
            defaultParams, System.currentTimeMillis(), true);
    }

    @Override
    public void setListener(BubbleListener listener) {
        delegate.setListener(listener);
    }

    public void notifyController() {
        if (controller != null) {
            controller.hideMenu(this);
        }
    }

    @Override
    public void handleStateChange(FloatingTipsData stateResp) {

    }

    @Override
    public void handleEvent(ResultCallback response) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onShown() {

    }

    public void attachController(MenuController controller) {
        this.controller = controller;
        // Registers this view so it receives the MenuListener callbacks below.
        controller.registerListener(this);
    }

    /**
     * 重置状态并清空文字
     */
    @Override
    public void onMenuReady() {
        state = STATE_READY;
        textView.setText("");
    }

    /**
     * 记录状态
     *
     */
    @Override
    public void onMenuShown() {
        state = STATE_MENU_SHOWN;
    }

    /**
     * 展开文字，并延时发送删除消息
     */
    @Override
    public void onMenuClicked() {
        state = STATE_MESSAGE;
        // If a delayed message is already pending, the text was expanded earlier, so only the
        // state changes and the 2000 ms timer is not restarted.
        if (handler.hasMessages(MSG_DELETE)) {
            return;
        }
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(lp);
        handler.sendEmptyMessageDelayed(MSG_DELETE, 2000);
    }

    public void show(MsgItem item) {
        msgItem = item;
        // Without an attached controller, only msgItem is stored and state is left as it was.
        if (null != controller) {
            state = STATE_MESSAGE;
            controller.showMenuWithTag(this, item.getMsgAction().getText());
        }

    }

    /**
     * 收起文字
     */
    @Override
    public void onMenuClosed() {
        state = STATE_MENU_SHOWN;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // A width of 0 collapses the text part of the bubble.
        lp.width = 0;
        textView.setLayoutParams(lp);
    }

    /**
     * 记录错误状态并收起文字
     */
    @Override
    public void onMenuError() {
        state = STATE_ERROR;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = 0;
        textView.setLayoutParams(lp);
    }

    @Override
    public void onDismiss() {

    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void refreshDelegate() {
        delegate.refreshDelegate();
    }

    @Override
    public void hideDelegate() {
        delegate.hideDelegate();
    }

    @Override
    public void setEnabledFlag(boolean flag) {
        delegate.setEnabledFlag(flag);
    }

    @Override
    public void setStateWithDelegate(boolean flag, BubbleDelegate delegate) {
        this.delegate.setStateWithDelegate(flag, delegate);
    }

    @Override
    public void onCollapse() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        delegate.setIcon(bitmap);
    }

    @Override
    public void setIconSize(int size) {
        delegate.setIconSize(size);
    }

    @Override
    public View getDelegateView() {
        return delegate.getDelegateView();
    }

    @Override
    public int getDelegateKind() {
        return delegate.getDelegateKind();
    }

    @Override
    public int getMargin() {
        return radius;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public BubbleAnchor getAnchor() {
        return delegate.getAnchor();
    }

    @Override
    public void onMenuState(int width) {
        // The stored width is what onDraw uses while in STATE_ERROR; invalidate schedules that
        // redraw.
        bubbleWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = 0;
        int height = getLayoutParams().height;
        if (state != STATE_ERROR) {
            width = getLayoutParams().width;
            bubbleWidth = width;
        } else {
            width = bubbleWidth;
        }
        // Example: with padding 2, width 120 and height 40, the rectangle spans 2..118 by 2..38
        // and each corner radius is ceil(40 / 2) = 20, which gives pill-shaped ends.
        rect.left = rect.top = padding;
        rect.right = width - padding;
        rect.bottom = height - padding;
        float r = (float)Math.ceil(height / 2f);
        canvas.drawRoundRect(rect, r, r, fillPaint);
        canvas.drawRoundRect(rect, r, r, strokePaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the controller shows a menu, returning false leaves the touch unconsumed by this
        // view.
        if (controller != null && controller.isMenuShowing()) {
            return false;
        }
        boolean handleOk = super.dispatchTouchEvent(event);
        // Any touch cancels the pending delayed message, whether or not a child handled it.
        handler.removeMessages(MSG_DELETE);
        // If no child handled the touch, a finger-up hides the menu and reports the close. If a
        // child handled it, a finger-up reopens the menu unless state is STATE_READY. Either way
        // the event counts as consumed.
        if (!handleOk) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                notifyController();
                // 上报一次小球关闭事件
                reportBubbleClose();
            }
            return true;
        } else {
            if (state != STATE_READY) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    controller.showMenu(this);
                }
            }
            return true;
        }

    }

    protected BubbleView(Context context, BubbleDelegate delegate) {
        super(context);
        this.delegate = delegate;
        // onDraw paints the bubble behind the text (a FrameLayout skips onDraw otherwise)
        setWillNotDraw(false);
        rect = new RectF();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#CC000000"));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
        handler = new Handler(Looper.getMainLooper());
    }

}
