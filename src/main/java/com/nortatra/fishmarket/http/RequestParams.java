/*
 * Builds the form fields for the app's HTTP calls as a String-to-String map. The constructor reads
 * the saved user once and keeps its id in member. Each getXxxParams method adds its fields through
 * add, often starting with getParams to include member, and returns this so calls can be chained.
 * As a HashMap, a repeated key overwrites the earlier value, and reusing one instance for a second
 * request also sends the first request's fields.
 */
package com.nortatra.fishmarket.http;

import android.content.Context;

import com.nortatra.fishmarket.bean.UserBean;
import com.nortatra.fishmarket.ot.UserBeanUtil;

import java.util.HashMap;

/**
 * 请求参数：每个 getXxxParams 放入该接口的表单字段并返回自身。
 * 与登录用户有关的接口都带 member（当前登录用户 id，未登录为 ""）。
 */
public class RequestParams extends HashMap<String, String> {

    /** 分页接口的默认每页条数 */
    private static final int PAGE_SIZE = 10;
    /** 热门关键字每页条数（界面满 12 个才翻页） */
    private static final int KEYWORD_PAGE_SIZE = 12;

    /** 当前登录用户 id */
    public String member;

    public RequestParams(Context context) {
        UserBean user = UserBeanUtil.getUserBean(context);
        // Falls back to an empty string when no user is saved or the user has no id, so every
        // request built on getParams still sends a member field.
        member = user == null || user.id == null ? "" : user.id;
    }

    /** 放入字段，null 按 "" 发送 */
    private RequestParams add(String key, Object value) {
        // Every value is stored as text, so 1 becomes "1". A null value becomes "" rather than the
        // "null" that String.valueOf would give.
        put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    private RequestParams page(int pageNo, int pageSize) {
        // Example: page(2, 10) adds pageNo "2" and pageSize "10".
        return add("pageNo", pageNo).add("pageSize", pageSize);
    }

    /** 只带登录用户 */
    public RequestParams getParams() {
        // member holds the value read at construction, so a login after that point is not
        // reflected in this instance.
        return add("member", member);
    }

    /** 版本检查 */
    public RequestParams getUpDataVersionParams() {
        return add("platform", "android");
    }

    /** 短信验证码，type：registe / reset_password / balance_pay */
    public RequestParams getCodeParams(String phone, String type) {
        // No member field is added here, nor in the login, register and find-password calls below.
        return add("phone", phone).add("type", type);
    }

    public RequestParams getLoginParams(String phone, String password) {
        return add("phone", phone).add("password", password);
    }

    public RequestParams getRegistParams(String phone, String password, String code) {
        return add("phone", phone).add("password", password).add("code", code);
    }

    public RequestParams getFindPwdParams(String phone, String password, String code) {
        return add("phone", phone).add("password", password).add("code", code);
    }

    public RequestParams getChangeNicknameParams(String nickname) {
        // getParams runs first, so member goes with every user-specific field.
        return getParams().add("nickname", nickname);
    }

    /** birthday 格式 yyyy-MM-dd */
    public RequestParams getUpdataBirthdayParams(String birthday) {
        return getParams().add("birthday", birthday);
    }

    public RequestParams getUpDataPwdParams(String oldPassword, String newPassword, String confirmPassword) {
        return getParams().add("oldPassword", oldPassword).add("newPassword", newPassword)
                .add("confirmPassword", confirmPassword);
    }

    /** 某分类下的品牌 */
    public RequestParams getBrandListParams(String type, int pageNo) {
        // Uses the default page size of 10 and sends no member.
        return add("type", type).page(pageNo, PAGE_SIZE);
    }

    public RequestParams getBrandDetailsParams(String brandId) {
        return getParams().add("brandId", brandId);
    }

    public RequestParams getBrandAttParams(String brandId) {
        return getParams().add("brandId", brandId);
    }

    public RequestParams getCencelAttentionParams(String brandId) {
        return getParams().add("brandId", brandId);
    }

    public RequestParams getBrandAttentionParams(int pageNo) {
        return getParams().page(pageNo, PAGE_SIZE);
    }

    /** 品牌下的商品 */
    public RequestParams getProductListParams(String brandId, int pageNo) {
        return add("brandId", brandId).page(pageNo, PAGE_SIZE);
    }

    /** 推荐商品，orderBy 如 salesDESC */
    public RequestParams getRecommendListParams(String orderBy, int pageNo, int pageSize) {
        // Here the caller chooses the page size instead of the default.
        return add("orderBy", orderBy).page(pageNo, pageSize);
    }

    /** flg 0 猜你喜欢：同分类商品；1 排行：全店商品，都按 orderBy 排序 */
    public RequestParams getProduceLikeParams(String type, String orderBy, int flg) {
        // Only flg 0 sends type, and any other flg leaves it out. Every call asks for page 1 with
        // 6 items.
        if (flg == 0) {
            add("type", type);
        }
        return add("orderBy", orderBy).page(1, 6);
    }

    public RequestParams getProductDetailsParams(String productId) {
        return getParams().add("productId", productId);
    }

    /** 同一商品组（product）的规格列表 */
    public RequestParams getShowWindowParams(String product) {
        return add("product", product);
    }

    public RequestParams getProductAppraisalParams(String product, int pageNo) {
        return add("product", product).page(pageNo, PAGE_SIZE);
    }

    /** 评价订单中的一件商品，orderItemId 为订单条目 id */
    public RequestParams getProductEvaluaParams(String orderItemId, String content, int productScore,
                                                int serviceScore, int receiveScore) {
        return getParams().add("orderItemId", orderItemId).add("content", content)
                .add("productScore", productScore).add("serviceScore", serviceScore)
                .add("receiveScore", receiveScore);
    }

    public RequestParams getProductCollectParams(String productId) {
        return getParams().add("productId", productId);
    }

    /** 收藏列表每页 20 条（满 20 条才可上拉加载更多） */
    public RequestParams getCollectListParams(int pageNo) {
        return getParams().page(pageNo, 20);
    }

    public RequestParams getSearchListParams(int pageNo) {
        // Pages of 12 keywords, with no member and no other field.
        return page(pageNo, KEYWORD_PAGE_SIZE);
    }

    /** orderBy：salesDESC/salesASC/priceDESC/priceASC/scoreDESC/scoreASC */
    public RequestParams getSearchProductParams(String keyword, String orderBy, int pageNo) {
        return add("keyword", keyword).add("orderBy", orderBy).page(pageNo, PAGE_SIZE);
    }

    /** 加入购物车（一件） */
    public RequestParams getAddShopCarParams(String productId) {
        // The quantity is fixed at 1 and sent as "1".
        return getParams().add("productId", productId).add("quantity", 1);
    }

    public RequestParams getIsSelectedParams(String cartItemId) {
        return getParams().add("cartItemId", cartItemId);
    }

    public RequestParams getIsSelectedBrandParams(String businessId) {
        return getParams().add("businessId", businessId);
    }

    public RequestParams getUpCountParams(String cartItemId, String quantity) {
        return getParams().add("cartItemId", cartItemId).add("quantity", quantity);
    }

    /** cartItemIds 以逗号分隔 */
    public RequestParams getShopDeleteparams(String cartItemIds) {
        return getParams().add("cartItemIds", cartItemIds);
    }

    /** vouchers："商家id_优惠券id,..." */
    public RequestParams getSubmitIndentParams(String addressId, String vouchers) {
        // The vouchers string is sent as given, so the caller must join the pairs in the
        // documented form.
        return getParams().add("addressId", addressId).add("vouchers", vouchers);
    }

    /** 立即购买的商品信息 */
    public RequestParams getProduceMessageParams(String productId, String quantity) {
        return getParams().add("productId", productId).add("quantity", quantity);
    }

    public RequestParams getSubmitOrderParams(String addressId, String productId, String price,
                                              String quantity, String vouchers) {
        // price and quantity come in as strings and go out unchanged, with no check on their
        // number format.
        return getParams().add("addressId", addressId).add("productId", productId).add("price", price)
                .add("quantity", quantity).add("vouchers", vouchers);
    }

    /** 订单列表每页 20 条（满 20 条才可上拉加载更多） */
    public RequestParams getOrderListParams(int status, int pageNo) {
        // status is an int sent as text, alongside a page size of 20.
        return getParams().add("status", status).page(pageNo, 20);
    }

    public RequestParams getOrderDetailsParams(String sn) {
        return getParams().add("sn", sn);
    }

    /** 取消订单与确认收货共用 */
    public RequestParams getCancelOrderParams(String sn) {
        return getParams().add("sn", sn);
    }

    public RequestParams getDrawbackParams(String sn, String reason, String amount, String intro) {
        // Any null among reason, amount or intro is sent as an empty string.
        return getParams().add("sn", sn).add("reason", reason).add("amount", amount).add("intro", intro);
    }

    /** paySn 为支付流水号或订单编号 */
    public RequestParams getBalancePayParams(String paySn, String code) {
        return getParams().add("paySn", paySn).add("code", code);
    }

    public RequestParams getWXPayParams(String paySn) {
        return getParams().add("paySn", paySn);
    }

    public RequestParams getSaveParams(String name, String phone, String address, String addressId) {
        // A null addressId is sent as an empty string, together with the name, phone and address
        // fields.
        return getParams().add("addressId", addressId).add("name", name).add("phone", phone)
                .add("address", address);
    }

    public RequestParams getSetDefaultParams(String addressId) {
        return getParams().add("addressId", addressId);
    }

    public RequestParams getDeleteParams(String addressId) {
        return getParams().add("addressId", addressId);
    }

    public RequestParams getScoreListParams(int pageNo) {
        return getParams().page(pageNo, PAGE_SIZE);
    }

    public RequestParams getPayLogParams(int pageNo) {
        // Same fields as getScoreListParams: member plus a page of 10.
        return getParams().page(pageNo, PAGE_SIZE);
    }

    /** 充值金额（元） */
    public RequestParams getTopUpParams(String amount) {
        // The amount string is passed through without any conversion.
        return getParams().add("amount", amount);
    }
}
