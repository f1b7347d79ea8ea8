/* Stand-in for Midas' IAPMidasPayCallBack (com.tencent.midas, the maker's billing SDK). */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
