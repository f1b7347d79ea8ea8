package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The immersive-icon module ("immersiveIcon"): the game's way into the floating icon ("icon" module). A feature is
 * performed by opening the float menu on the tab of that name (or on the tab_id / jump_url given with it), and the
 * game's state listeners hear which feature was shown.
 */
public class ImmersiveIconModule extends BaseModule {
    private final CopyOnWriteArrayList<OnStateChangeListener> listeners = new CopyOnWriteArrayList<OnStateChangeListener>();

    public ImmersiveIconModule() {
        this.moduleName = "immersiveIcon";
    }

    public String getIconVersion() {
        BaseModule icon = ModuleManager.getInstance().getModule("icon");
        return icon instanceof IconApi ? ((IconApi) icon).getIconVersion() : "";
    }

    public void performFeature(String feature) {
        performFeature(feature, null);
    }

    public void performFeature(String feature, HashMap data) {
        Logger.debug("YSDK_IMMERSIVE_ICON", "performFeature " + feature + " " + data);
        FloatWindowManager manager = FloatWindowManager.getInstance();
        manager.showFloatMenu();
        Object tabId = data == null ? null : data.get("tab_id");
        Object jumpUrl = data == null ? null : data.get("jump_url");
        if (tabId != null && jumpUrl != null) {
            manager.jumpToTab(String.valueOf(tabId), String.valueOf(jumpUrl));
        } else {
            manager.selectTabByName(feature);
        }
        for (OnStateChangeListener listener : listeners) {
            listener.onStateChange(feature, false);
        }
    }

    public void regOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
