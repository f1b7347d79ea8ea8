package com.tencent.ysdk.shell;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** Holds the game's screen capturer for the share module's captureScreen(). */
public class ScreenCapturer {
    private IScreenImageCapturer capturer;

    public void setCapturer(IScreenImageCapturer capturer) {
        this.capturer = capturer;
    }

    public Bitmap capture() {
        return capturer == null ? null : capturer.captureImage();
    }
}
