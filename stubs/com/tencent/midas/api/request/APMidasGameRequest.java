/* Stand-in for Midas' APMidasGameRequest (com.tencent.midas, the maker's billing SDK): a game-currency recharge order. */
package com.tencent.midas.api.request;

public class APMidasGameRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String zoneId = "";
    public String saveValue = "";
    public boolean isCanChange = true;
    public byte[] resData;
}
