/*
 * Manages the floating assistant icon behind the YSDK_ICON_SWITCH setting, which defaults to on
 * and is rechecked by the lifecycle and create/remove calls. init builds handlers on SDK thread
 * loopers 0 and 1 and registers a login listener. A successful login calls createIcon, whose
 * message 1 makes the create handler send the menu request. The callback stores the menu config
 * and icon sources and, if nothing is shown yet, posts message 2 so the main handler queues the
 * show task. A failed login posts message 3 to remove the icon. iconShown ties these steps
 * together.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconModule extends BaseModule implements IconApi {
    /**
     * Handler on looper 0; it runs the show (2), remove (3) and tips (4) messages. It stays null
     * when the switch was off at init.
     */
    private Handler mainHandler = null;
    /**
     * Handler on looper 1; it acts only on message 1, which sends the menu request.
     */
    private Handler createHandler = null;
    /**
     * Dynamic icon from the last successful menu response; its name is preferred when the source
     * name is reported.
     */
    private FloatingAnimConfig primaryIconSource;
    /**
     * Default icon from the same response; its name is reported when there is no primary source.
     */
    private FloatingAnimConfig secondaryIconSource;
    /**
     * Set once a show has been posted, so later responses do not show a second icon; removal and
     * onDestroy clear it.
     */
    private boolean iconShown = false;
    /**
     * Version read from config, default YSDK_2; it is returned only while the switch is on.
     */
    private String iconVersion = "";

    public IconModule() {
        this.moduleName = "icon";
    }

    @Override
    public void init() {
        super.init();
        // With the switch off nothing is set up: the handlers stay null and no login listener
        // exists, so createIcon and removeIcon recheck the switch before touching a handler.
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            iconVersion = ConfigReader.getString("YSDK_ICON_VERSION", "YSDK_2");

            Looper mainLooper = YSDKCore.getInstance().getThreadLooper(0);
            this.mainHandler = new IconMessageHandler(mainLooper);

            Looper createLooper = YSDKCore.getInstance().getThreadLooper(1);
            this.createHandler = new CreateIconHandler(createLooper);

            IconLoginListener listener = new IconLoginListener();
            LoginManager.addLoginNotifyListener(listener);
        } else {
            Logger.debug("YSDK ICON", "icon is closed_init");
        }
    }

    private void requestGameAssistant() {
        ResponseCallback iconConfigCallback = new IconConfigCallback();
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginResult();
        String accessToken;
        // Guest logins send the pay token in the access-token slot; every other platform sends the
        // real access token.
        if (ePlatform.Guest.val() == userLoginRet.platform) {
            accessToken = userLoginRet.getPayToken();
        } else {
            accessToken = userLoginRet.getAccessToken();
        }

        GameAssistMenuRequest gameAssistMenuRequest = new GameAssistMenuRequest(
                ePlatform.getEnum(userLoginRet.platform),
                userLoginRet.open_id,
                accessToken,
                FloatMenuConfig.getInstance().getExtraParam(),
                iconConfigCallback);
        RequestDispatcher.getInstance().post(gameAssistMenuRequest);

        // Only reports that a request was made; it runs right after the post, without waiting for
        // the response.
        requestCreateIcon();
    }

    @Override
    public void onResume() {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "onResume");
            FloatWindowManager.getInstance().onActivityResume();
        } else {
            Logger.warn("onResume icon module is closed");
        }
    }

    @Override
    public void onPause() {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "onPause");
            FloatWindowManager.getInstance().onActivityPause();
        } else {
            Logger.warn("onPause icon module is closed");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "onDestroy");
            FloatWindowManager.getInstance().closeAllViews();
            // Resetting the flag lets the next successful menu response show the icon again.
            iconShown = false;
        } else {
            Logger.warn("onDestroy icon module is closed");
        }
    }

    @Override
    public void createIcon() {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "createGameAssistant");
            // The request itself runs on the create handler's looper, not on the caller's thread.
            createHandler.sendEmptyMessage(1);
        } else {
            Logger.warn("createGameAssistant icon module is closed");
        }
    }

    @Override
    public void removeIcon() {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "removeGameAssistant");
            // Removal runs later, on the main handler's looper, through removeIconAsync.
            this.mainHandler.sendEmptyMessage(3);
        }else{
            Logger.warn("createGameAssistant icon module is closed");
        }
    }

    @Override
    public String getIconVersion() {
        if (ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger.info("YSDK ICON", "getIconVersion");
            return iconVersion;
        }
        // With the switch off, an empty string is returned instead of the configured version.
        Logger.warn("createGameAssistant icon module is closed");
        return "";
    }

    private void removeIconAsync() {
        // Closes the views and clears iconShown so a later response can show the icon again, then
        // reports the removal with the icon source and the window manager's status map.
        FloatWindowManager.getInstance().closeAllViews();
        iconShown = false;

        Map<String, String> data = new HashMap<>();
        data.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        data.putAll(FloatWindowManager.getInstance().buildIconStatusMap());
        ReportEvent.report("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", data
                , ReportAction.Click, "icon");
    }

    public void showAssistantAsync(Object msgId) {
        Logger.info("YSDK ICON", "showGameAssistantAsync " + (msgId == null));
        try {
            // A non-String msgId, null included, becomes an empty tag; when the call comes from
            // showIcon it is the response's icon path.
            final String tag;
            if (msgId instanceof String) {
                tag = (String) msgId;
            } else {
                tag = "";
            }
            FloatingWindowTask task = new FloatingWindowTask(1) {
                @Override
                protected void execute() {
                    // The sources are read when the task runs, not when it is queued, and are
                    // passed secondary first, then primary.
                    FloatWindowManager.getInstance().setIconSources(tag, IconModule.this.secondaryIconSource,
                            IconModule.this.primaryIconSource);
                }
            };
            FloatingWindowManager.getInstance().enqueue(task);
        } catch (Exception e) {
            Logger.error("YSDK ICON", e);
        }
    }

    private void requestCreateIcon() {
        ReportEvent.report("YSDK_Icon_Request", 0, "createGameAssistantAsync", null
                , ReportAction.Default, "icon");
    }

    private void showIcon(String iconPath) {
        Logger.info("YSDK ICON", "showGameAssistant");

        // Message 2 carries the icon path in obj; IconMessageHandler hands it on to
        // showAssistantAsync.
        Message message = new Message();
        message.what = 2;
        message.obj = iconPath;
        this.mainHandler.sendMessage(message);
    }

    public void onAfterShow(int paramInt) {
    }

    @Override
    public void showIconBubble(MsgItem msgItem) {
        Logger.info(RedPointManager.TAG, "showIconBubble");
        FloatWindowManager.getInstance().setIconMessage(msgItem);
    }

    @Override
    public void notifyStateChange(String tag, boolean showRedPoint) {
        Log.d(RedPointManager.TAG, "Icon notifyStateChange need Show RedPoint:" + showRedPoint);
        FloatWindowManager.getInstance().notifyRedPointChanged();
    }

    private void showTipsAsync() {
        Logger.info("YSDK ICON", "showGameAssistantTipsAsync");
        try {
            FloatingWindowTask task = new FloatingWindowTask(1) {
                @Override
                protected void execute() {
                    Logger.info("YSDK ICON", "executeWithTryCatch showTipsView!");
                    FloatWindowManager.getInstance().showTipsForIcon();
                }
            };
            FloatingWindowManager.getInstance().enqueue(task);
        } catch (Exception e) {
            Logger.error("YSDK ICON", e);
        }
    }

    private void reportGetMenuResponse(MenuInfoResponse response) {
        Map<String, String> data = new HashMap<>();

        // A null response reports only the error code; the other keys come from the stored menu
        // config and from the response.
        if (response == null) {
            data.put("error_code", String.valueOf(StatReporter.MsgBoxErrorCode.ICON_CONFIG_RESPONSE_NULL));
        } else {
            List<?> tabs = FloatMenuConfig.getInstance().getTabs();
            // Tabs count as valid only when the list exists and is non-empty, and are reported as
            // 1 or 0.
            boolean tabIsValid = tabs != null && !tabs.isEmpty();
            data.put("is_tab_valid", tabIsValid ? "1" : "0");
            data.put("icon_can_be_showed", (!FloatMenuConfig.getInstance().canShowIcon()) ? "0" : "1");

            // request_status is always 0 on this path; the outcome is carried by error_code.
            data.put("request_status", String.valueOf(0));
            data.put("error_code", String.valueOf(response.errorCode));

            data.put("icon_source", String.valueOf(response.getIconPicSource()));
            data.put("tab_status", ComponentConfig.tabStatusFormatter.format(response.menuItems));

            // The name comes from the primary source, falling back to the secondary; with neither,
            // the key is left out. After an error response these still hold the sources of the
            // last successful one.
            if ((primaryIconSource != null) || (secondaryIconSource != null)) {
                String source = (primaryIconSource == null) ? secondaryIconSource.getName()
                        : primaryIconSource.getName();
                data.put("icon_source_name", source);
            }
        }

        ReportEvent.report("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", data
                , ReportAction.Default, "icon");
    }

    private class IconMessageHandler extends Handler {
        public IconMessageHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 2 shows, 3 removes and 4 shows tips; any other code is ignored.
            switch (msg.what) {
                default:
                    break;
                case 4:
                    IconModule.this.showTipsAsync();
                    break;
                case 3:
                    IconModule.this.removeIconAsync();
                    break;
                case 2:
                    IconModule.this.showAssistantAsync(msg.obj);
                    break;
            }
        }
    }

    private class CreateIconHandler extends Handler {
        public CreateIconHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any code other than 1 is ignored.
            if (msg.what == 1) {
                IconModule.this.requestGameAssistant();
            }
        }
    }

    private class IconConfigCallback implements ResponseCallback {
        @Override
        public void onResponse(Object result) {
            MenuInfoResponse response = (MenuInfoResponse) result;
            Logger.info("YSDK ICON", String.valueOf(response));
            // Only a non-null response with error code 0 updates the config. Any other response
            // marks the config bad and shows nothing, and both paths are reported.
            if (response != null && 0 == response.errorCode) {
                FloatMenuConfig.getInstance().setIconSourceId(response.iconSourceId);
                FloatMenuConfig.getInstance().setIconSourceName(response.iconSourceName);
                FloatMenuConfig.getInstance().setIconTitle(response.iconSourceName);
                FloatMenuConfig.getInstance().setIconStatus(response.iconStatus);
                FloatMenuConfig.getInstance().setIconVersion(response.iconVersion);
                FloatMenuConfig.getInstance().setTabs(response.menuItems);
                FloatMenuConfig.getInstance().setResponse(response);
                // An empty menu marks the icon unavailable and the fallback shown, yet the show
                // below still runs.
                if (response.menuItems.size() == 0) {
                    FloatMenuConfig.getInstance().setIconAvailable(false);
                    FloatMenuConfig.getInstance().setFallbackShown(true);
                }
                Logger.info("YSDK ICON", "onResponse set icon configure");

                // These are overwritten on every successful response, so a show task still waiting
                // in the queue picks up the newest sources.
                IconModule.this.primaryIconSource = response.getDynamicIcon();
                IconModule.this.secondaryIconSource = response.getDefaultIcon();

                // iconShown is set as soon as the show is posted, before the task runs, so a
                // second response arriving in between posts no second show.
                if (!IconModule.this.iconShown) {
                    IconModule.this.showIcon(response.iconPath);
                    IconModule.this.onAfterShow(1);
                    IconModule.this.iconShown = true;
                }
            } else {
                FloatMenuConfig.getInstance().setBadResponse(true);
                Logger.info("YSDK ICON", "load icon get bad response, don't show icon");
            }

            reportGetMenuResponse(response);
        }
    }

    private class IconLoginListener implements LoginNotifyListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Null notifications are ignored.
            if (ret == null) {
                return;
            }
            // Success means ret and flag are both 0, and then only login types 0 and 1 create the
            // icon; other types do nothing. Any failure removes the icon, but only if one was
            // shown.
            if (ret.ret == 0 && ret.flag == 0) {
                if (ret.getLoginType() == 0 || 1 == ret.getLoginType()) {
                    createIcon();
                }
            } else {
                if (IconModule.this.iconShown) {
                    removeIcon();
                }
            }
        }
    }
}
