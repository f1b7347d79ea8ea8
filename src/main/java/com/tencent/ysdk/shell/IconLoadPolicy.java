package com.tencent.ysdk.shell;

/** Switch for loading the icon's remote image; this app has no setting that turns it off. */
public class IconLoadPolicy {
    public static boolean isDisabled() {
        return false;
    }
}
