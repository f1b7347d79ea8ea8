/*
 * Provides the shared frame for the phone-login dialogs. A subclass names its layout, and onCreate
 * inflates it through the plugin context, makes the window full screen, transparent, centered and
 * non-cancelable, wires the shared back and close buttons, and then calls the subclass's
 * initContentViews and initEvents in that order. Button clicks go to the OnBackCloseClickListener
 * that a subclass registers. Login results, cancel, close and resend requests go to the
 * PhoneLoginObserver passed at construction, and every notify method tolerates a null observer.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 手机号登录系列弹窗的基类，便于公用处理
 */
public abstract class BasePhoneLoginDialog extends Dialog {
    /**
     * Receives login outcomes and user actions. May be null: the notify methods then skip it, and
     * the two verify methods also hide the loading indicator.
     */
    protected PhoneLoginObserver observer;
    /**
     * Looked up in initCommonView. It stays null if the layout has no such view, and
     * setBackButtonVisible then does nothing.
     */
    private View backButton;
    /**
     * Set by subclasses through setClickListener. While it is null, back and close clicks are only
     * logged.
     */
    private OnBackCloseClickListener clickListener;

    /**
     * Resolved by ResourceIds.getLayoutId and inflated with the plugin context's inflater in
     * onCreate.
     */
    protected abstract String getLayoutName();

    /**
     * Called after the content view is set and the shared buttons are wired, so findViewById
     * already finds the layout's views.
     */
    protected abstract void initContentViews();

    /**
     * Called last in onCreate, after initContentViews, so the views it attaches listeners to
     * already exist.
     */
    protected abstract void initEvents();

    protected interface OnBackCloseClickListener {
        void onBackClick(View v);

        void onCloseClick(View v);
    }

    /**
     * An Activity context also becomes the owner activity, which initFullScreen passes to the
     * notch check. Other contexts leave the owner unset.
     */
    public BasePhoneLoginDialog(Context context, PhoneLoginObserver observer) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.observer = observer;
    }

    protected void setClickListener(OnBackCloseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void notifyClosed() {
        if (observer != null) {
            observer.onClose();
        }
    }

    protected void notifyCancel() {
        if (observer != null) {
            observer.onCancel();
        }
    }

    protected void requestResend() {
        if (observer != null) {
            observer.onResend();
        }
    }

    /**
     * 通知用户已验证
     */
    public void notifyVerifySuccess(VerifyTokenRet verifyTokenRet) {
        Logger.debug("YSDK.BasePhoneLoginDialog", "notifyVerifySucc");
        if (observer != null) {
            observer.onVerifySuccess(verifyTokenRet);
        } else {
            Logger.error("YSDK.BasePhoneLoginDialog", "notifyVerifySucc observable is null");
            // With no observer the verify result is dropped, so the loading indicator is hidden
            // here rather than left on screen.
            LoadingManager.getInstance().hide();
        }
    }

    /**
     * 通知用户验证失败
     */
    public void notifyVerifyFail(int ret, int flag, String msg) {
        Logger.debug("YSDK.BasePhoneLoginDialog", "notifyVerifyFail");
        if (observer != null) {
            observer.onVerifyFail(ret, flag, msg);
        } else {
            Logger.error("YSDK.BasePhoneLoginDialog", "notifyVerifyFail observable is null");
            LoadingManager.getInstance().hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context c = YSDKCore.getInstance().getPluginContext();
        LayoutInflater inflate = LayoutInflater.from(c);
        // The inflater comes from the plugin context rather than the dialog's own context, so the
        // layout id is looked up through that context. The view has no parent until
        // setContentView.
        View mainView = inflate.inflate(ResourceIds.getLayoutId(getLayoutName()), null);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is set after the no-title request above. Android requires window features to
        // be requested before content is added, so swapping the two calls throws.
        setContentView(mainView);

        // Order matters. initWindowStyle runs after initFullScreen, and its setLayout replaces the
        // MATCH_PARENT size set there. initCommonView hides the back button before the subclass
        // hooks run, so a subclass can show it from initContentViews.
        initFullScreen();
        initWindowStyle();
        initCommonView();
        initContentViews();
        initEvents();
    }

    /**
     * 设置window的全屏状态。
     */
    private void initFullScreen() {
        // Any exception is swallowed, which leaves the window with whatever settings were applied
        // before it.
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.getDecorView().setPadding(0, 0, 0, 0);
            // lp is the window's attribute object and is edited in place to fill the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            // 适配刘海屏
            Activity activity = getOwnerActivity();
            // On a display with a notch, content may extend into the cutout along the short edges.
            // The UI flags let the layout extend under the system bars while keeping stable
            // insets.
            if (NotchUtils.hasNotch(activity)) {
                WindowManager.LayoutParams windowAttributes = window.getAttributes();
                windowAttributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(windowAttributes);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception ex) {
            // 避免闪退
        }
    }

    private void initWindowStyle() {
        // 点击外部不消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window w = getWindow();
        if (w != null) {
            // A fully transparent window background, so only the inflated layout's own shapes are
            // visible.
            w.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.CENTER);
            w.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // setCancelable(false) stops the default back-key cancel, so the back key is handled here.
        // On key down the observer gets onCancel, the dialog is dismissed and the event is
        // consumed. Other keys and actions go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (observer != null) {
                observer.onCancel();
            }
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initCommonView() {
        try {
            // Views are looked up by resource name. A layout without them leaves backButton or
            // closeButton null, and their click wiring is skipped.
            backButton = findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_login_back"));
            // Every dialog starts with the back button hidden. Subclasses show it with
            // setBackButtonVisible(true).
            setBackButtonVisible(false);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.debug("YSDK.BasePhoneLoginDialog", "initCommonView back click");
                        if (clickListener != null) {
                            clickListener.onBackClick(v);
                        }
                    }
                });
            }

            View closeButton = findViewById(ResourceIds.getIdId("com_tencent_ysdk_phone_login_close"));
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("YSDK.BasePhoneLoginDialog", "initCommonView close click");
                        if (clickListener != null) {
                            clickListener.onCloseClick(v);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors here are only logged, so the dialog still shows, possibly without working
            // shared buttons.
            Logger.error("YSDK.BasePhoneLoginDialog", "initCommonView fail " + e.getMessage());
        }
    }

    protected void setBackButtonVisible(boolean visible) {
        if (backButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
