package com.tencent.ysdk.module.pay;

/** The game's listener for a payment's result. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
