/*
 * Full-screen dialog that asks the user to confirm hiding the floating icon and records the choice
 * per open_id. onCreate configures the window before inflating the layout, then applies the
 * full-screen and cutout settings and binds the views. Confirm reports the close, raises the
 * stored close count by one and calls the listener's onIconHidden. Cancel restores the icon
 * position, reports stillUse and calls onIconShown. From the third recorded close on, a no-tips
 * toggle is shown; when it is checked, either button stores the no-tips flag, which makes
 * needConfirmClose return false.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

public class IconCloseDialog extends Dialog {

    private ImmersiveIconListener closeListener;
    private View noTipsView;
    private TextView closeIconText;
    private ImageView closeIcon;
    /**
     * Toggled by the no-tips row and reported as chooseNoTips. Both buttons read it to decide
     * whether to store the no-tips flag.
     */
    private boolean noTipsChecked;

    /**
     * Drawable ids looked up by name in the constructor; updateNoTipsState swaps between them.
     */
    private int selectedIconRes;
    private int normalIconRes;
    private int inactiveTextColor;
    private int activeTextColor;

    public IconCloseDialog(Context context, ImmersiveIconListener closeListener) {
        super(context);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.closeListener = closeListener;

        selectedIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        normalIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");

        // Unchecked text uses partly transparent white (alpha a6), and checked text uses opaque
        // white.
        inactiveTextColor = Color.parseColor("#a6ffffff");
        activeTextColor = Color.parseColor("#ffffffff");
    }

    /**
     * 构建上报数据map
     *
     * @param count 用户已经关闭悬浮球的次数
     * @return 构建好的上报数据map
     */
    private Map buildReportParams(int count) {
        Map<String, String> reportData = new HashMap<>();

        // At 3 or more earlier closes the no-tips box is visible, so its real state is reported;
        // below that, the choice is reported as the string null. For example, a count of 2 gives
        // showNoTipsBox false, while a count of 3 gives true with chooseNoTips taken from the
        // checkbox.
        if (count >= 3) {
            reportData.put("showNoTipsBox", "true");
            reportData.put("chooseNoTips", String.valueOf(noTipsChecked));
        } else {
            reportData.put("showNoTipsBox", "false");
            reportData.put("chooseNoTips", "null");
        }
        reportData.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        return reportData;
    }

    private void reportConfirmClose() {
        // The params use the count read before the increment, which matches the visibility check
        // made when the views were bound.
        int count = IconCloseStore.getCloseCount(LoginManager.getInstance().getUserLoginRet().open_id);
        Map reportData = buildReportParams(count);

        reportData.put("closeResult", "close");

        // Only a confirmed close raises the count, since cancelling leaves it unchanged. The
        // no-tips row therefore appears once three closes have been confirmed.
        count = count + 1;
        IconCloseStore.setCloseCount(LoginManager.getInstance().getUserLoginRet().open_id, count);

        // Value 1 is what needConfirmClose tests against.
        if (noTipsChecked) {
            IconCloseStore.setNoTipsFlag(LoginManager.getInstance().getUserLoginRet().open_id, 1);
        }
        reportData.putAll(FloatWindowManager.getInstance().buildIconStatusMap());
        GameReporter.reportUserEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close", reportData,
                System.currentTimeMillis(), true);
    }

    private void updateNoTipsState(boolean noTipsChecked) {
        if (noTipsChecked) {
            closeIcon.setImageResource(selectedIconRes);
            closeIconText.setTextColor(activeTextColor);
        } else {
            closeIcon.setImageResource(normalIconRes);
            closeIconText.setTextColor(inactiveTextColor);
        }
    }

    /**
     * A catch-all wraps this so that a failed lookup or report only logs, and the click handler
     * still dismisses and notifies the listener.
     */
    private void reportCancelClose() {
        try {
            int count = IconCloseStore.getCloseCount(LoginManager.getInstance().getUserLoginRet().open_id);
            Map reportData = buildReportParams(count);
            reportData.put("closeResult", "stillUse");
            FloatWindowManager.getInstance().restoreIconPosition();
            if (noTipsChecked) {
                IconCloseStore.setNoTipsFlag(LoginManager.getInstance().getUserLoginRet().open_id, 1);
            }
            reportData.putAll(FloatWindowManager.getInstance().buildIconStatusMap());

            GameReporter.reportUserEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close",
                    reportData, System.currentTimeMillis(), true);
        } catch (Exception e) {
            Logger.debug("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Window.requestFeature is accepted only before
        // content is set.
        configureWindow();

        // The layout is inflated from the core's resource context rather than the dialog's own
        // context, and it is centred at wrap-content size inside the full-screen window.
        Context context = YSDKCore.getInstance().getResourceContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater
                .inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootViewLayoutParams.gravity = Gravity.CENTER;
        setContentView(rootView, rootViewLayoutParams);

        applyFullScreen();
        bindViews();
    }

    private void configureWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            ColorDrawable cd = new ColorDrawable(Color.parseColor("#d9000000"));
            win.setBackgroundDrawable(cd);
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            win.setAttributes(lp);
            win.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 绑定布局内的组件
     */
    private void bindViews() {

        findViewById(
                ResourceIds
                        .getIdId(
                                "com_tencent_ysdk_icon_confirm_close"
                        )
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportConfirmClose();

                // Dismisses before notifying, so the listener runs after the dialog has closed.
                dismiss();
                if (closeListener != null) {
                    closeListener.onIconHidden();
                }
            }
        });

        findViewById(
                ResourceIds
                        .getIdId(
                                "com_tencent_ysdk_icon_cancel_close"
                        )
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCancelClose();
                dismiss();
                if (closeListener != null) {
                    closeListener.onIconShown();
                }
            }
        });

        closeIcon = findViewById(ResourceIds.getIdId("com_tencent_ysdk_close_icon"));
        closeIconText = findViewById(ResourceIds.getIdId("com_tencent_ysdk_close_icon_text"));
        noTipsView = findViewById(ResourceIds.getIdId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
        noTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field and repaints the row. The stored flag is written only when one
                // of the buttons is pressed.
                noTipsChecked = !noTipsChecked;
                updateNoTipsState(noTipsChecked);

                try {
                    int count = IconCloseStore.getCloseCount(LoginManager.getInstance().getUserLoginRet().open_id);
                    Map reportData = buildReportParams(count);
                    reportData.put("chooseNoTips", String.valueOf(noTipsChecked));
                } catch (Exception e) {
                    GameReporter.reportError(null, e);
                    Logger.debugException("YSDK.IconCloseDialog", e);
                }
            }
        });

        //已经关闭3次及以上则展示“不再提示”选项
        int count = IconCloseStore.getCloseCount(LoginManager.getInstance().getUserLoginRet().open_id);
        if (count >= 3) {
            noTipsView.setVisibility(View.VISIBLE);
        }
        //上报曝光次数
        reportExposure();
    }

    /**
     * 判断是否需要弹出二次确认“确认关闭”浮层
     *
     * @return true 需要弹出提示
     */
    public static boolean needConfirmClose() {
        // Any stored value other than 1 keeps the confirmation step.
        return (IconCloseStore.getNoTipsFlag(LoginManager.getInstance().getUserLoginRet().open_id) != 1);
    }

    private void reportExposure() {
        Map<String, String> reportData = new HashMap<>();

        reportData.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        reportData.putAll(FloatWindowManager.getInstance().buildIconStatusMap());

        GameReporter.reportUserEvent("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show",
                reportData,
                System.currentTimeMillis(), true);
    }

    /**
     * 美化刘海屏展示，填充刘海内区域
     */
    private void applyFullScreen() {
        // Exceptions are swallowed, so if these settings fail the dialog still shows with the
        // window setup from configureWindow.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;

                // Android 9.0 绘制到屏幕刘海区域 start
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                // Android 9.0 绘制到屏幕刘海区域 end
            }
        } catch (Exception e) {
        }
    }
}
