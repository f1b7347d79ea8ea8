/*
 * Debug panel shown as an application-panel window. It lets a tester switch or clear the server
 * domain, copy debug info, hide the floating ball, fake anti-addiction instructions and fake a
 * failed timed login refresh. The constructor inflates the layout, finds widgets by resource name
 * through ResourceIds and routes every click to onClick. show fills in the domain and info text
 * from DebugToolManager and adds or updates the window, and dismiss removes it. onClick either
 * shows a toast after a DebugToolManager action or builds an instruction that
 * sendAntiAddictInstruction dispatches through AntiAddictionManager.
 */
package com.tencent.ysdk.shell;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfigView extends LinearLayout implements View.OnClickListener {
    private Button closeButton;
    private Button copyButton;
    private Button formalButton;
    private Button testButton;
    private Button clearButton;
    private TextView infoText;
    private TextView removeIconText;
    /**
     * Set only in show; until show runs, dismiss does nothing.
     */
    private WindowManager windowManager;
    //登录
    private Button loginTipsButton;
    private Button loginLogoutHalfHoursButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;
    //时长
    private Button timeTipsButton;
    private Button timeLogoutButton;
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;

    /**
     * Clicking this view fakes a failed timed refresh of the login state.
     */
    private View loginTimerView;

    public DebugConfigView(Context context) {
        super(context);
        // Inflates with this view as root, so the layout's widgets become children of this
        // LinearLayout and the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_debug_config_view_v2"), this);
        closeButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_close_button")));
        formalButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_formal_button")));
        testButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_test_button")));
        clearButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_clear_button")));
        infoText = ((TextView) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_info_text")));
        copyButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_copy_button")));
        removeIconText = ((TextView) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_remove_icon")));

        //登录
        loginTipsButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button")));
        loginLogoutHalfHoursButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button")));
        loginOpenUrlOneButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button")));
        loginOpenUrlTwoButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button")));

        timeTipsButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button")));
        timeLogoutButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button")));
        timeOpenUrlOneButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button")));
        timeOpenUrlTwoButton = ((Button) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button")));

        loginTimerView = findViewById(ResourceIds.getIdId("com_tencent_ysdk_timer_login"));

        ((TextView) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_env_val"))).setText(
                PlatformChannel.getChannelName());

        // The panel itself also listens for clicks; such clicks reach onClick and fall through to
        // the final else, which does nothing.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconText.setOnClickListener(this);

        //登录
        loginTipsButton.setOnClickListener(this);
        loginLogoutHalfHoursButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);
        //时长
        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);

        loginTimerView.setOnClickListener(this);


        setGravity(Gravity.START);
    }

    // 模拟防沉迷回调下发
    private void sendAntiAddictInstruction(int limitType, int instructionType, String title, String message, int modal, String ruleFamily, String openUrl) {
        // Builds a JSON instruction with the keys type, title, msg, modal, ruleFamily and url. It
        // wraps the JSON in a SingleInstructionModel and an AntiAddictRet with an empty second
        // argument, then dispatches it under limitType. On a JSONException the failure is logged
        // twice and nothing is dispatched.
        try {
            JSONObject json = new JSONObject();
            json.put("type", instructionType);
            json.put("title", title);
            json.put("msg", message);
            json.put("modal", modal);
            json.put("ruleFamily", ruleFamily);
            json.put("url", openUrl);

            SingleInstructionModel instructionModel = new SingleInstructionModel(json);

            AntiAddictRet ret = new AntiAddictRet(instructionModel, "");
            // onClick passes limitType 1 for the login-group buttons and 2 for the play-time-group
            // buttons.
            AntiAddictionManager.getInstance().dispatchResult(limitType, ret);
        } catch (JSONException e) {
            Logger.log("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger.log("DebugConfigView", e.getLocalizedMessage());
        }
    }

    private int getRemainingSeconds() {
        // onClick inserts this value into the message text as a number of seconds.
        return AntiAddictionManager.getInstance().getRemainingTime();
    }

    public void dismiss() {
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }

    /**
     * Refreshes the domain and info text on every call. An unattached view (no parent) is added to
     * the window; an attached one has its layout updated. Any Throwable is swallowed, so a failure
     * leaves the panel unchanged without an error.
     */
    public void show() {
        try {
            ((TextView) findViewById(ResourceIds.getIdId("com_tencent_ysdk_debug_config_current_domain_text"))).setText(
                    DebugToolManager.getInstance().getDebugUrl());
            infoText.setText(DebugToolManager.getInstance().getDebugInfo());
            windowManager = DebugToolManager.getInstance().getWindowManager();
            // An application panel window sized to its content, with a translucent pixel format.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            if (getParent() == null) {
                windowManager.addView(this, params);
            } else {
                windowManager.updateViewLayout(this, params);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * closeButton only dismisses the panel. Every other branch either keeps isToast true and sets
     * a toast text, or sets isToast false with instruction fields for sendAntiAddictInstruction.
     * loginTimerView and unknown views return early, so they produce neither a toast nor a
     * dispatch.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        } else {
            Application application = null;
            String toastText = null;
            String msg = null;
            String ruleFamily = null;
            int instructionType = -1;
            boolean isToast = true;
            String title = null;
            int modal = -1;
            int limitType = 0;
            // Each of the three domain actions only changes the DebugToolManager setting; the
            // toast tells the tester to restart the app for the change to take effect.
            if (view == testButton) {
                DebugToolManager.getInstance().useTestDomain();
                application = SdkContext.getInstance().getApplication();
                toastText = "已切换至沙箱环境，重启应用生效";
            } else if (view == formalButton) {
                DebugToolManager.getInstance().useProductionDomain();
                application = SdkContext.getInstance().getApplication();
                toastText = "已切换至正式环境，重启应用生效";
            } else if (view == clearButton) {
                DebugToolManager.getInstance().clearDebugDomain();
                application = SdkContext.getInstance().getApplication();
                toastText = "已清除环境配置，以ysdkconf中配置生效，重启应用生效";
            } else if (view == copyButton) {
                // Newlines in the debug info become commas before copying; for example, "a\nb" is
                // copied as "a,b".
                DebugToolManager.getInstance().copyToClipboard(DebugToolManager.getInstance().getDebugInfo().replace("\n", ","));
                application = SdkContext.getInstance().getApplication();
                toastText = "已复制进剪切板";
            } else if (view == removeIconText) {
                DebugToolManager.getInstance().hideFloating();
                application = SdkContext.getInstance().getApplication();
                toastText = "已移除调试页面的悬浮球，重启应用仍会展现";
            } else if (view == loginTipsButton) {    //默认的时长
                //登陆时长提醒
                instructionType = 1;
                modal = 0;
                ruleFamily = "xg_work_tip";
                title = "登录-游戏温馨提示";
                // The current remaining time is embedded; for example, a value of 1800 produces
                // "您今天的游戏时长为1800秒".
                msg = "您今天的游戏时长为" + getRemainingSeconds() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
                isToast = false;
                limitType = 1;
            } else if (view == loginLogoutHalfHoursButton) {
                //登录超30分钟
                instructionType = 2;
                modal = 1;
                ruleFamily = "xg_work_noplay";
                title = "登录-游戏温馨提示";
                msg = "您今天的游戏时长为" + getRemainingSeconds() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
                isToast = false;
                limitType = 1;
            } else if (view == loginOpenUrlOneButton) {
                //打开的链接是1
                instructionType = 3;
                modal = 0;
                ruleFamily = "xg_holiday_tip";
                title = "登录-游戏温馨提示";
                msg = "登录时长OPENURl==1";
                isToast = false;
                limitType = 1;
            } else if (view == loginOpenUrlTwoButton) {
                //打开的链接不是1
                instructionType = 3;
                modal = 1;
                ruleFamily = "xg_holiday_noplay";
                title = "登录-游戏温馨提示";
                msg = "登录时长OPENURl != 1";
                isToast = false;
                limitType = 1;
            } else if (view == timeTipsButton) {//默认的累计时长
                //累计游戏时间
                instructionType = 1;
                modal = 0;
                ruleFamily = "xg_alltime_noplaytime";
                title = "时长-游戏温馨提示";
                msg = "您今天的游戏时长为" + getRemainingSeconds() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
                isToast = false;
                limitType = 2;
            } else if (view == timeLogoutButton) {
                //累计游戏时间
                instructionType = 2;
                modal = 1;
                ruleFamily = "xg_alltime_noplaytime";
                title = "时长-游戏温馨提示";
                msg = "您今天的游戏时长为" + getRemainingSeconds() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
                isToast = false;
                limitType = 2;
            } else if (view == timeOpenUrlOneButton) {
                //打开的链接是1
                instructionType = 3;
                modal = 0;
                ruleFamily = "xg_alltime_noplaytime";
                title = "时长-游戏温馨提示";
                msg = "登录时长OPENURl==1";
                isToast = false;
                limitType = 2;
            } else if (view == timeOpenUrlTwoButton) {
                //打开的链接不是1
                instructionType = 3;
                modal = 1;
                ruleFamily = "xg_alltime_noplaytime";
                title = "时长-游戏温馨提示";
                msg = "登录时长OPENURl != 1";
                isToast = false;
                limitType = 2;
            } else if (view == loginTimerView) {
                //模拟定时刷新登录态失败
                UserLoginRet loginRet = new UserLoginRet();
                loginRet.flag = -1;
                loginRet.ret = -1;
                loginRet.setLoginType(2);
                loginRet.msg = "测试定时刷新登录态失败";
                LoginManager.getInstance().setLoginRet(loginRet);
                return;
            } else {
                // Any other view, including the panel itself, does nothing.
                return;
            }
            // application and toastText are set only in the branches that leave isToast true, so
            // the toast never gets the null defaults.
            if (isToast) {
                Toast.makeText(application, toastText, Toast.LENGTH_LONG).show();
            } else {
                // Every simulated instruction uses the same fixed URL string as its url field.
                sendAntiAddictInstruction(limitType, instructionType, title, msg, modal, ruleFamily, "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLEOPENID0000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
            }
        }
    }
}
