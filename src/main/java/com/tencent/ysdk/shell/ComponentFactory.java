/*
 * Maps a component config's type string to an Overlay. Only "accelerate" is recognised, and it
 * yields an AccelerateTipsView on the plugin context; a null config, an empty type or an unknown
 * type yields null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ComponentFactory {

    public static Overlay createComponent(ComponentConfig cfg) {
        if (cfg == null) {
            return null;
        }
        String type = cfg.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "accelerate":
                return new AccelerateTipsView(YSDKCore.getInstance().getPluginContext());

        }
        return null;
    }

}
