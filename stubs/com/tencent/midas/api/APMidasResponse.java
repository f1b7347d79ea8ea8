/* Stand-in for Midas' APMidasResponse (com.tencent.midas, the maker's billing SDK): the pay answer. */
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_SUCC = 0;
    public static final int PAYRESULT_ERROR = -1;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_PARAMERROR = 3;
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int resultCode;
    public int payState;
    public int realSaveNum;
    public String resultMsg = "";
}
