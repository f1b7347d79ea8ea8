package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/** An event of the icon (tab switch, red point cleared) posted on the EventCenter. */
public class IconEvent {
    public final String openId;
    public final String accessToken;
    public final ePlatform platform;
    public final String eventName;

    public IconEvent(String openId, String accessToken, ePlatform platform, String eventName) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.platform = platform;
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return "IconEvent{" + eventName + ", platform=" + platform + "}";
    }
}
