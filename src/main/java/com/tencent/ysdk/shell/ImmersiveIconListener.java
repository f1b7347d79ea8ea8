/*
 * Declares the two callbacks for the immersive icon appearing and disappearing.
 */
package com.tencent.ysdk.shell;

public interface ImmersiveIconListener {

    void onIconShown();

    void onIconHidden();
}
