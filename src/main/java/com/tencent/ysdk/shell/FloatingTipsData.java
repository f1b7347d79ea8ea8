/*
 * A mutable bean in which each field starts at a default and changes only through its setter. The
 * alias getters near the end read the same fields as the plain getters. Strings start as "" rather
 * than null, the countdown at 5, the restore time at 10, and collapsed and auto-show at true. The
 * setters accept any value, null included.
 */
package com.tencent.ysdk.shell;

/**
 * A tip of the floating icon as YSDK's server sends it (MsgListResponse fills it from a reply's data_v2): its type,
 * texts, highlight, pictures, links, countdown and the message it belongs to. The tips view reads the type as its
 * layout and pop style, the countdown as the count of seconds to show, the toast text as its text.
 */
public class FloatingTipsData {
    /**
     * Backs getToastType, getLayoutType and getPopStyle alike, so one setToastType call changes
     * all three.
     */
    private int toastType = 1;
    private String buttonText = "";
    private String toastText = "";
    private String highlightText = "";
    private String highlightColor = "";
    private String unfoldIconUrl = "";
    private String jumpUrl = "";
    private boolean collapsed = true;
    /**
     * Also read by getCount and isCountdownHidden, so setCountdownSeconds changes both.
     */
    private int countdownSeconds = 5;
    private String collapseIconUrl = "";
    private String collapseJumpUrl = "";
    /**
     * Only stored and returned here; nothing in this class reads it to act on.
     */
    private int restoreDefaultTime = 10;
    private String messageId = "";
    private String messageContent = "";
    private int businessId = 0;
    private String scene = "";
    private boolean autoShow = true;

    public int getToastType() {
        return toastType;
    }

    public void setToastType(int toastType) {
        this.toastType = toastType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getToastText() {
        return toastText;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getUnfoldIconUrl() {
        return unfoldIconUrl;
    }

    public void setUnfoldIconUrl(String unfoldIconUrl) {
        this.unfoldIconUrl = unfoldIconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public String getCollapseIconUrl() {
        return collapseIconUrl;
    }

    public void setCollapseIconUrl(String collapseIconUrl) {
        this.collapseIconUrl = collapseIconUrl;
    }

    public String getCollapseJumpUrl() {
        return collapseJumpUrl;
    }

    public void setCollapseJumpUrl(String collapseJumpUrl) {
        this.collapseJumpUrl = collapseJumpUrl;
    }

    public int getRestoreDefaultTime() {
        return restoreDefaultTime;
    }

    public void setRestoreDefaultTime(int restoreDefaultTime) {
        this.restoreDefaultTime = restoreDefaultTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public int getLayoutType() {
        return toastType;
    }

    public int getPopStyle() {
        return toastType;
    }

    /**
     * Returns countdownSeconds unchanged, negative values included.
     */
    public int getCount() {
        return countdownSeconds;
    }

    /**
     * Returns toastText, the same value as getToastText.
     */
    public String getText() {
        return toastText;
    }

    /**
     * Returns messageId, the same value as getMessageId.
     */
    public String getId() {
        return messageId;
    }

    /** The tips view hides its countdown when the tip has no seconds to count. */
    public boolean isCountdownHidden() {
        // Zero and negative values both hide it, e.g. setCountdownSeconds(-3) gives true, while 1
        // gives false.
        return countdownSeconds <= 0;
    }

    public boolean canJump() {
        // Checks only jumpUrl, so collapseJumpUrl plays no part. A null or empty jumpUrl gives
        // false.
        return !android.text.TextUtils.isEmpty(jumpUrl);
    }

    private android.graphics.Bitmap iconBitmap;

    /** The tip's picture once loaded (from unfoldIconUrl); null until then. */
    public android.graphics.Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Stores the picture as given; nothing in this class loads it from a URL.
     */
    public void setIconBitmap(android.graphics.Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
}
