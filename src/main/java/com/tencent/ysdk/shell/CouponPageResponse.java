package com.tencent.ysdk.shell;

/**
 * 领取支付页优惠券的应答：retCode、msg
 */
public class CouponPageResponse extends BaseResponse {
}
