/*
 * Holds the certification query reply and reduces it to a CertificationRect. getResult() picks the
 * flag-carrying form when code is 0, and the code/msg form otherwise.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/**
 * 实名认证查询回包：{"ret":0,"isRealName":1,"adultType":1}
 */
public class CertificationResponse extends BaseResponse {
    /**
     * -1 marks a flag the reply did not carry; parseBody keeps -1 when a key is absent.
     */
    private int isRealName = -1;
    private int adultType = -1;

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        isRealName = response.optInt("isRealName", -1);
        adultType = response.optInt("adultType", -1);
    }

    public CertificationRect getResult() {
        return code == 0 ? new CertificationRect(isRealName, adultType) : new CertificationRect(code, msg);
    }
}
