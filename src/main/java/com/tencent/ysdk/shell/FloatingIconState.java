/*
 * Process-wide singleton holding two floating-icon flags, pending and closed by user, plus a
 * static check of whether the icon may be shown at all.
 */
package com.tencent.ysdk.shell;

public class FloatingIconState {
    private static volatile FloatingIconState instance;
    private boolean closedByUser = false;
    private boolean pending = false;

    /**
     * The icon is on only when the YSDK_ICON_SWITCH config is true (true by default), the app is
     * not in a cloud environment, and the device is not marked to hide it. The first check that
     * fails returns false.
     */
    public static boolean isIconSwitchOn() {
        if (!ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
            return false;
        }
        if (CloudConfig.getInstance().isCloudEnv()) {
            return false;
        }
        return !DeviceInfo.shouldHideIcon();
    }

    public static FloatingIconState getInstance() {
        if (instance == null) {
            synchronized (FloatingIconState.class) {
                if (instance == null) {
                    instance = new FloatingIconState();
                }
            }
        }
        return instance;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setClosedByUser(boolean closedByUser) {
        this.closedByUser = closedByUser;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isClosedByUser() {
        return this.closedByUser;
    }
}
