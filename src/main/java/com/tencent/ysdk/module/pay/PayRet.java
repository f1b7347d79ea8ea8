package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/** Result of a payment: ret/flag as every result, payState the state of the payment itself. */
public class PayRet extends BaseRet {
    public static final int PAYSTATE_PAYUNKOWN = -1;
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int payState = PAYSTATE_PAYUNKOWN;

    @Override
    public String toString() {
        return super.toString() + ", payState=" + payState;
    }
}
