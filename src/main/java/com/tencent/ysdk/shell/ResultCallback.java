package com.tencent.ysdk.shell;

public interface ResultCallback {
    void onResult(int result, ResultInfo info);

    void cancel();
}
