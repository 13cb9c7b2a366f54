/*
 * Holds the WeChat Pay request parameters read from a response, together with the WeChat app id as
 * a constant.
 */
package com.nortatra.fishmarket.ot.wechatpay;

public class WxPayReqConfig {
    public static final String WXAppId   = "YOUR_WECHAT_APP_ID";
    //接受返回值的参数
    public              String appid     = "";
    public              String noncestr  = "";
    /**
     * Named packageStr because package is a reserved word in Java.
     */
    public              String packageStr   = "";
    public              String partnerid = "";
    public              String prepayid  = "";
    public              String sign      = "";
    public              String timestamp = "";
}
