/*
 * Callback taking an int result with a BubbleDelegate, plus a cancel notice.
 */
package com.tencent.ysdk.shell;

public interface ResultCallback {
    void onResult(int result, BubbleDelegate info);

    void cancel();
}
