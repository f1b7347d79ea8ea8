package com.tencent.ysdk.shell;

/** A remote activity icon: its image, how long it shows (plus extra seconds) and where a tap leads. */
public class IconActivityInfo {
    private final String iconUrl;
    private final int showSeconds;
    private final int extraSeconds;
    private final String jumpUrl;

    public IconActivityInfo(String iconUrl, int showSeconds, int extraSeconds, String jumpUrl) {
        this.iconUrl = iconUrl;
        this.showSeconds = showSeconds;
        this.extraSeconds = extraSeconds;
        this.jumpUrl = jumpUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    public int getExtraSeconds() {
        return extraSeconds;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
