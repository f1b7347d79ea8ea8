/*
 * Builds a PayRet from the result map and passes it to PayModule's pending listener, with parse()
 * supplying defaults for missing or non-numeric fields.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.pay.PayRet;

import java.util.Map;

/**
 * 应用宝回传的支付结果，交给正在进行的支付
 */
public class PayCallbackDispatcher {
    private static final PayCallbackDispatcher instance = new PayCallbackDispatcher();

    public static PayCallbackDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Map dataMap) {
        PayRet ret = new PayRet();
        ret.ret = parse(dataMap.get("ret"), 1);
        // flag defaults to the parsed ret, so a map holding only "ret" of "0" yields ret 0 and
        // flag 0; an empty map gives ret 1 and flag 1, since "null" fails to parse.
        ret.flag = parse(dataMap.get("flag"), ret.ret);
        ret.payState = parse(dataMap.get("payState"), PayRet.PAYSTATE_PAYUNKOWN);
        Object msg = dataMap.get("msg");
        ret.msg = msg == null ? "" : msg.toString();
        PayModule.getInstance().notifyPendingPayResult(ret);
    }

    private static int parse(Object value, int def) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            return def;
        }
    }
}
