package com.tencent.ysdk.shell;

/** The carrier gateway's token exchange (one-tap phone login). */
public class GwTokenClient {
    public interface TokenListener {
        void onGetGwTokenFail(int code, String msg);

        void onGetGwTokenSucc(String tokenListStr);
    }
}
