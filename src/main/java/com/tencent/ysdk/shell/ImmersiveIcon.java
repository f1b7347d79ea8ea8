/*
 * Contract for an immersive icon: a key, extra event reporting, a tag, per-key visibility and
 * registration of a state-change listener.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public interface ImmersiveIcon {
    String getKey();

    void reportExtra(String eventId, HashMap eventParam);

    void setIconTag(String tag);

    void setIconVisible(String key, boolean visible);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
