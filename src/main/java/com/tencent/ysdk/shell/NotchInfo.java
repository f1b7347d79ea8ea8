/*
 * Holds a flag for whether the screen has a notch, plus the notch bounds as a Rect.
 */
package com.tencent.ysdk.shell;

import android.graphics.Rect;

/**
 * 刘海屏信息
 */
public class NotchInfo {

    private boolean hasNotch;
    private Rect rect = new Rect();

    public NotchInfo() {

    }

    /**
     * A null rect leaves hasNotch false and the rect empty. Otherwise the flag is set and the four
     * edges are copied into this object's own Rect, so later changes to the argument do not affect
     * it.
     */
    public NotchInfo(Rect rect) {
        if (rect == null) {
            return;
        }

        this.hasNotch = true;
        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }

    /**
     * Returns the internal Rect itself, so any changes a caller makes show up in this object.
     */
    public Rect getRect() {
        return rect;
    }

    public void setHasNotch(boolean hasNotch) {
        this.hasNotch = hasNotch;
    }

    public boolean hasNotch() {
        return hasNotch;
    }

    @Override
    public String toString() {
        return "NotchInfo{" +
                "mHasNotch=" + hasNotch +
                ", mRect=" + rect +
                '}';
    }
}
