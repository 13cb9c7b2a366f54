/*
 * Collects the server endpoint addresses as string constants. SERVICE_URL comes from the JVM
 * system property "fishmarket.service.url" or a built-in default. Every constant except
 * IMG_SERVICE_URL and SERVICE_LOGIN_URL is that base with a path appended. All of them are static
 * finals computed during class initialization, so the property must be set before HttpAddress is
 * first used; changing it afterwards has no effect. Some addresses end in a query key such as
 * "?orderNo=" or "?product=", and callers append the value, as DetailsFragment does.
 */
package com.nortatra.fishmarket.http;

/**
 * Has only public static final String fields and no methods, so code uses it solely through its
 * constants.
 */
public class HttpAddress {
    /**
     * Unlike most constants below, this is a literal not built on SERVICE_URL.
     */
    public static final String IMG_SERVICE_URL="";

    /**
     * System.getProperty returns the default when the key is unset. SERVICE_URL comes from a
     * method call, so it and every address built from it are not compile-time constants and are
     * read at run time, not copied into callers. Paths are appended without a separator, so an
     * override must end in a slash: a base ending in "api" with no slash would give
     * "apiapp/login.htm" for LOGIN_URL.
     */
    public static final String SERVICE_URL = System.getProperty("fishmarket.service.url", "https://203.0.113.10:8089/djk101-app/");//应用服务
    /**
     * A fixed absolute address that does not follow the SERVICE_URL override.
     */
    public static final String SERVICE_LOGIN_URL = "https://test.example/service/a/app/login"; //应用登录
    /**获取移动验证码**/
    public static final String SERVICE_REGISTER_CODE = SERVICE_URL+"app/getVerifyCode.htm";

    /**应用登录**/
    public static final String LOGIN_URL = SERVICE_URL+"app/login.htm";
    /**应用注册**/
    public static final String REGIST_URL = SERVICE_URL+"app/registe.htm";
    /**应用找回密码**/
    public static final String FIND_PWD_URL = SERVICE_URL+"app/resetPwd.htm";

    /**签到**/
    public static final String SIGN_IN_URL = SERVICE_URL+"app/score/sign.htm";
    /**查看积分规则**/
    public static final String SCORE_RULE_URL = SERVICE_URL+"app/score/rule/list.htm";
    /**查看积分明细**/
    public static final String SCORE_LIST_DETAILS_URL = SERVICE_URL+"app/score/log/list.htm";

    /**修改昵称**/
    public static final String CHANGE_NICKNAME_URL = SERVICE_URL+"app/user/nickname/update.htm";
    /**修改生日**/
    public static final String UPDATA_UER_BIRTHDAY_URL = SERVICE_URL+"app/user/birthday/update.htm";
    /**上传头像**/
    public static final String UPLOAD_PIC_URL = SERVICE_URL+"app/user/headPic/update.htm";
    /**修改密码**/
    public static final String UPDATA_PWD_URL = SERVICE_URL+"app/user/password/update.htm";
    /**收藏列表**/
    public static final String COLLECT_LIST_URL = SERVICE_URL+"app/user/favorite/page.htm";
    /**商品详情收藏**/
    public static final String PRODUCT_COLLECT_URL = SERVICE_URL+"app/user/favorite.htm";
    /** 取消商品收藏**/
    public static final String COMM_PRODUCT_COLLECT_URL = SERVICE_URL+"app/user/favorite/cancel.htm";

    /**余额查询**/
    public static final String BALANCE_URL = SERVICE_URL+"app/user/balance.htm";
    /**优惠卷**/
    public static final String VOUCHERS_URL = SERVICE_URL+"app/user/myVouchers.htm";
    /**获取充值日志**/
    public static final String PAY_LOG_URL = SERVICE_URL+"app/user/getPayLog.htm";
    /**获取地址列表**/
    public static final String ADDRESS_LIST_URL = SERVICE_URL+"app/user/address/list.htm";
    /**设置默认地址**/
    public static final String SET_DEFAULT_URL = SERVICE_URL+"app/user/address/setDefault.htm";
    /**保存地址**/
    public static final String SAVE_ADDRESS_URL = SERVICE_URL+"app/user/address/save.htm";
    /**默认地址**/
    public static final String DEFAULE_ADDRESS_URL = SERVICE_URL+"app/user/address/default.htm";
    /**删除地址**/
    public static final String DELETE_ADDRESS_URL = SERVICE_URL+"app/user/address/delete.htm";
    /**关注列表**/
    public static final String ATTENTION_LIST_URL = SERVICE_URL+"app/user/attention/page.htm";
    /**是否关注**/
    public static final String IS_ATTENTION_URL = SERVICE_URL+"app/user/attention.htm";

    /**订单列表**/
    public static final String ORDER_LIST_URL = SERVICE_URL+"app/order/page.htm";
    /**订单列表详情**/
    public static final String ORDER_DEATILS_URL = SERVICE_URL+"app/order/detail.htm";
    /**取消订单**/
    public static final String CANCEL_ORDER_URL = SERVICE_URL+"app/order/cancel.htm";
    /**确定收货**/
    public static final String CANCEL_SHOUHUO_URL = SERVICE_URL+"app/order/receive.htm";
    /**物流信息**/
    public static final String LOGISTICS_MESSAGE_URL = SERVICE_URL+"app/order/logistics.htm?orderNo=";
    /**取消关注**/
    public static final String CANCEL_ATTENTION_URL = SERVICE_URL+"app/user/attention/cancel.htm";
    /**取消关注**/
    public static final String CANCLE_ATTENTION_URL = SERVICE_URL+"app/user/attention/cancel.htm";

    /**获取首页配置**/
    public static final String HOME_DATA_URL = SERVICE_URL+"app/index/config.htm";
    /**获取首页轮播图地址**/
    public static final String BANNER_URL = SERVICE_URL+"app/promotion/list.htm";

    /**获取列表**/
    public static final String PRODUCT_LIST_URL = SERVICE_URL+"app/product/page.htm";
    /**搜索列表**/
    public static final String SEARCH_LIST_URL = SERVICE_URL+"app/index/getKeywordPage.htm";
    /**搜索商品列表**/
    public static final String SEARCH_PRODUCT_URL = SERVICE_URL+"app/index/search.htm";
    /**获取产品详情**/
    public static final String PRODUCT_DETAILS_URL = SERVICE_URL+"app/product/detail.htm";
    /**商品返回信息**/
    public static final String PRODUCT_MESSAGE_URL = SERVICE_URL+"app/product/buy.htm";

    /**加入购物车**/
    public static final String ADD_SHOP_CAR_URL = SERVICE_URL+"app/cart/add.htm";
    /**购物车列表**/
    public static final String SHIP_LIST_URL = SERVICE_URL+"app/cart/list.htm";
    /**去结算**/
    public static final String Go_ACCOUNTS_URL = SERVICE_URL+"app/cart/checkout.htm";
    /**品牌列表**/
    public static final String BRAND_LIST_URL = SERVICE_URL+"app/brand/page.htm";
    /**品牌详情**/
    public static final String BRAND_DETAILS_URL = SERVICE_URL+"app/brand/detail.htm";
    /**品分类列表**/
    public static final String BREAK_CLASSILY_URL = SERVICE_URL+"app/brand/type/list.htm";
    /**取消勾选**/
    public static final String NO_SELECTED_URL = SERVICE_URL+"app/cart/unselect.htm";
    /**部分勾选**/
    public static final String YES_SELECTED_URL = SERVICE_URL+"app/cart/select.htm";
    /**取消全选**/
    public static final String NO_ALL_SELECTED_URL = SERVICE_URL+"app/cart/unselectAll.htm";
    /**全选**/
    public static final String YES_ALL_SELECTED_URL = SERVICE_URL+"app/cart/selectAll.htm";
    /**取消品牌全选**/
    public static final String NO_SELECTED_BRAND_URL = SERVICE_URL+"app/cart/business/unselectAll.htm";
    /**品牌全选**/
    public static final String YES_SELECTED_BRAND_URL = SERVICE_URL+"app/cart/business/selectAll.htm";
    /**删除**/
    public static final String SHOP_CAED_DELETE_URL = SERVICE_URL+"app/cart/delete.htm";

    /**余额支付**/
    public static final String BALANCE_PAY_URL = SERVICE_URL+"app/order/balance/pay.htm";
    /**提交订单**/
    public static final String SUBMIT_INDENT_URL = SERVICE_URL+"app/order/submit.htm";
    /**立即购买**/
    public static final String SUBMIT_ORDER_URL = SERVICE_URL+"app/order/buy.htm";

    /**
     * The full address is SERVICE_URL followed by "app/product/attribute/list.htm"; it changes
     * along with any override of the base.
     */
    public static final String SHOW_WINDOW_URL = SERVICE_URL+"app/product/attribute/list.htm";
    /**商品评价列表**/
    public static final String PRODUCT_APPRAISAL_LIST_URL = SERVICE_URL+"app/product/comment/list.htm";
    /**图文详情**/
    public static final String PRODUCT_IMAGE_TEXT_DETAILS_URL = SERVICE_URL+"app/product/desc.htm?product=";
    /**商品评价**/
    public static final String PRODUCT_EVALUA_URL = SERVICE_URL+"app/product/comment.htm";

    /**数量**/
    public static final String UP_COUNT_URL = SERVICE_URL+"app/cart/quantity/update.htm";


    /**app更新**/
    public static final String APP_UPDATA_VERSION_URL = SERVICE_URL+"app/version.htm";
    /**充值签名**/
    public static final String TOP_UP_URL = SERVICE_URL+"app/order/rechargeSign.htm";
    /**微信支付**/
    public static final String WX_PAY_URL = SERVICE_URL+"app/order/wechat/pay.htm";
    /**支付签名**/
    public static final String DIN_PAY_URL = SERVICE_URL+"app/order/dataSign.htm";
    /**关于我们**/
    public static final String ABOUT_US_URL = SERVICE_URL+"app/aboutUs.htm?type=android_app";
    /**申请退款**/
    public static final String DRAWBACK = SERVICE_URL+"app/order/refund.htm";
}
