package com.tencent.ysdk.module.immersiveicon;

/** The game's listener for a state change of the immersive icon (a feature shown or hidden, a red point). */
public interface OnStateChangeListener {
    void onStateChange(String state, boolean showRedPoint);
}
