/*
 * Holds a goods token URL and a product id, both empty strings by default.
 */
package com.tencent.ysdk.module.pay;

/**
 * 道具直购参数
 */
public class PayBuyGoodsPara {
    public String goodsTokenUrl = "";
    public String prodcutId = "";
}
