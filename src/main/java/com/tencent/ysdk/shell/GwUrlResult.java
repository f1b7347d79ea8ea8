/*
 * Carries the carrier gateway's answer for one-tap phone login: a result code and message, plus
 * the gateway address and SMS ids that only the getters expose.
 */
package com.tencent.ysdk.shell;

/** The carrier gateway's address for one-tap phone login, with the ids of its SMS exchange. */
public class GwUrlResult {
    /**
     * Starts at -1, but every constructor call overwrites it with the given code.
     */
    public int ret = -1;
    public String msg = "";
    private String gwUrl = "";
    private String msgId = "";
    private String smsSeq = "";

    public GwUrlResult(int ret, String msg, String gwUrl, String msgId, String smsSeq) {
        this.ret = ret;
        this.msg = msg;
        this.gwUrl = gwUrl;
        this.msgId = msgId;
        this.smsSeq = smsSeq;
    }

    public String getGwUrl() {
        return gwUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSmsSeq() {
        return smsSeq;
    }

    @Override
    public String toString() {
        // Leaves msgId and smsSeq out of the text.
        return "GwUrlResult{ret=" + ret + ", msg=" + msg + ", gwUrl=" + gwUrl + "}";
    }
}
