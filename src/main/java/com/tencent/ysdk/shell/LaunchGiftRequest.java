package com.tencent.ysdk.shell;

/** A launch-gift hand-over from a page: conf, sig and ts as the page sent them; ret, data and msg as the game gets them. */
public class LaunchGiftRequest {
    public String conf;
    public String sig;
    public long ts;
    public int ret = -1;
    public String data = "";
    public String msg = "";
}
