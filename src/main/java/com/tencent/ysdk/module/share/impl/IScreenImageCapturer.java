package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** The game's screen capture, used by the share module's captureScreen(). */
public interface IScreenImageCapturer {
    Bitmap captureImage();
}
