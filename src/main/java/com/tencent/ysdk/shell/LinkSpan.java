/*
 * Makes a clickable text span without an underline; subclasses supply onClick.
 */
package com.tencent.ysdk.shell;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 协议链接：可点击、无下划线
 */
public abstract class LinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
