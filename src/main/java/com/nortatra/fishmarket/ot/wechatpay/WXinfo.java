/*
 * Wraps WeChat Pay order parameters in a single field named order.
 */
package com.nortatra.fishmarket.ot.wechatpay;

public class WXinfo {
    public WxPayReqConfig order;
}
