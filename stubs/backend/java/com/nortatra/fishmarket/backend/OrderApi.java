// Stand-in for the shop backend's order and payment endpoints (submit from cart, buy now, list, detail,
// cancel, receive, balance pay, WeChat / Alipay / recharge signing, refund, logistics page), part of the
// in-memory backend used by the tests and the README's start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;

import static com.nortatra.fishmarket.backend.Backend.Req;
import static com.nortatra.fishmarket.backend.Backend.esc;
import static com.nortatra.fishmarket.backend.Backend.fail;
import static com.nortatra.fishmarket.backend.Backend.ok;
import static com.nortatra.fishmarket.backend.Backend.page;

/**
 * Order area. Order status: 1 unpaid, 2 paid (to ship), 3 shipped, 4 finished, 5 cancelled (listed
 * nowhere), 6 refunding, 7 refunded, 8 refund refused. List status parameter: 0 all, 1-4 that status,
 * 7 the refund ones (6, 7, 8). Parameters: member, addressId, vouchers ("businessId_voucherId,..."),
 * productId, quantity, status, pageNo, pageSize, sn, paySn (a payment's paySn or one order's sn), code,
 * amount, reason, intro.
 */
final class OrderApi {

    private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "交易成功", "已取消", "退款中", "已退款", "退款失败"};

    private OrderApi() {
    }

    static void routes(Map<String, Backend.Route> m) {
        m.put("app/order/submit.htm", OrderApi::submit);
        m.put("app/order/buy.htm", OrderApi::buy);
        m.put("app/order/page.htm", OrderApi::list);
        m.put("app/order/detail.htm", OrderApi::detail);
        m.put("app/order/cancel.htm", OrderApi::cancel);
        m.put("app/order/receive.htm", OrderApi::receive);
        m.put("app/order/balance/pay.htm", OrderApi::balancePay);
        m.put("app/order/wechat/pay.htm", OrderApi::wechatPay);
        m.put("app/order/dataSign.htm", OrderApi::alipaySign);
        m.put("app/order/rechargeSign.htm", OrderApi::rechargeSign);
        m.put("app/order/refund.htm", OrderApi::refund);
        m.put("app/order/logistics.htm", OrderApi::logistics);
    }

    /** One order per business from the selected cart lines, all under one paySn; the lines leave the cart. */
    private static Object submit(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("addressId").isEmpty()) {
            return fail("param_error");
        }
        JSONObject address = State.byId(m.getJSONArray("addresses"), r.p("addressId"));
        if (address == null) {
            return fail("address_exist_error");
        }
        Map<String, List<JSONObject>> byBrand = new LinkedHashMap<>();
        for (JSONObject line : State.objs(m.getJSONArray("cart"))) {
            if (line.getIntValue("isSelected") == 1) {
                byBrand.computeIfAbsent(State.product(line.getString("productId")).getString("brand"),
                        k -> new ArrayList<>()).add(line);
            }
        }
        if (byBrand.isEmpty()) {
            return fail("cartitems_exist_error");
        }
        Map<String, JSONObject> vouchers = vouchers(m, r.p("vouchers"));
        if (vouchers == null) {
            return fail("param_error");
        }
        String error = check(byBrand);
        if (error != null) {
            return fail(error);
        }
        String paySn = "P" + sn();
        double total = 0;
        for (List<JSONObject> lines : byBrand.values()) {
            JSONObject biz = State.business(State.brandOf(State.product(lines.get(0).getString("productId"))));
            total += State.num(create(m, address, lines, vouchers.get(biz.getString("id")), paySn).getString("amountPaid"));
            m.getJSONArray("cart").removeAll(lines);
        }
        return payment(paySn, total);
    }

    /** One product bought straight away (the price sent is the one shown; the catalogue price is used). */
    private static Object buy(Req r) {
        JSONObject m = State.member(r);
        JSONObject p = State.product(r.p("productId"));
        int quantity = r.i("quantity", 0);
        if (m == null || p == null || quantity < 1 || r.p("addressId").isEmpty()) {
            return fail("param_error");
        }
        JSONObject address = State.byId(m.getJSONArray("addresses"), r.p("addressId"));
        if (address == null) {
            return fail("address_exist_error");
        }
        Map<String, JSONObject> vouchers = vouchers(m, r.p("vouchers"));
        if (vouchers == null) {
            return fail("param_error");
        }
        JSONObject line = new JSONObject();
        line.put("productId", p.getString("id"));
        line.put("quantity", quantity);
        List<JSONObject> lines = new ArrayList<>();
        lines.add(line);
        Map<String, List<JSONObject>> byBrand = new HashMap<>();
        byBrand.put(p.getString("brand"), lines);
        String error = check(byBrand);
        if (error != null) {
            return fail(error);
        }
        String paySn = "P" + sn();
        JSONObject order = create(m, address, lines, vouchers.get(State.business(State.brandOf(p)).getString("id")), paySn);
        return payment(paySn, State.num(order.getString("amountPaid")));
    }

    private static Object list(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        int status = r.i("status", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : State.objs(m.getJSONArray("orders"))) {
            int s = o.getIntValue("status");
            if (status == 0 ? s != 5 : status == 7 ? s >= 6 : s == status) {
                list.add(State.orderView(o));
            }
        }
        return page(list, r, "orderList");
    }

    private static Object detail(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONObject o = State.order(m, r.p("sn"));
        return o == null ? fail("order_exist_error") : ok("order", State.orderView(o));
    }

    /** Only unpaid orders; the stock and the voucher come back. */
    private static Object cancel(Req r) {
        return move(r, 1, 5, (m, o) -> {
            for (JSONObject it : State.objs(o.getJSONArray("items"))) {
                JSONObject p = State.product(it.getString("productId"));
                p.put("stock", p.getIntValue("stock") + it.getIntValue("quantity"));
                p.put("salesVolume", p.getIntValue("salesVolume") - it.getIntValue("quantity"));
            }
            JSONObject voucher = State.byId(m.getJSONArray("vouchers"), o.getString("voucher"));
            if (voucher != null) {
                voucher.put("used", false);
            }
        });
    }

    /** Only shipped orders. */
    private static Object receive(Req r) {
        return move(r, 3, 4, (m, o) -> {
        });
    }

    /** Moves the member's order sn from status from to status to, then runs then with the member and the order. */
    private static Object move(Req r, int from, int to, BiConsumer<JSONObject, JSONObject> then) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONObject o = State.order(m, r.p("sn"));
        if (o == null) {
            return fail("order_exist_error");
        }
        if (o.getIntValue("status") != from) {
            return fail("order_status_error");
        }
        o.put("status", to);
        then.accept(m, o);
        return ok();
    }

    /** Pays every unpaid order under paySn from the balance, after the balance_pay SMS code is checked. */
    private static Object balancePay(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("paySn").isEmpty() || r.p("code").isEmpty()) {
            return fail("param_error");
        }
        String error = State.checkCode(m.getString("phone"), "balance_pay", r.p("code"));
        if (error != null) {
            return fail(error);
        }
        List<JSONObject> orders = unpaid(m, r.p("paySn"));
        double total = 0;
        for (JSONObject o : orders) {
            total += State.num(o.getString("amountPaid"));
        }
        if (orders.isEmpty() || total <= 0) {
            return fail("amount_error");
        }
        double balance = State.num(m.getString("balance"));
        if (balance + 0.005 < total) {
            return fail("balance_not_enough_error");
        }
        m.put("balance", State.money(balance - total));
        m.put("consumptionAmount", State.money(State.num(m.getString("consumptionAmount")) + total));
        for (JSONObject o : orders) {
            o.put("status", 2);
        }
        State.addPayLog(m, "余额支付", total);
        JSONObject data = new JSONObject();
        data.put("amount", State.money(total));
        data.put("balance", m.getString("balance"));
        return ok(data);
    }

    /** WeChat pay request for the unpaid orders under paySn (data.order, as WXinfo reads it). */
    private static Object wechatPay(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        double total = 0;
        for (JSONObject o : unpaid(m, r.p("paySn"))) {
            total += State.num(o.getString("amountPaid"));
        }
        if (total <= 0) {
            return fail("amount_error");
        }
        Map<String, String> req = new TreeMap<>();
        req.put("appid", "wxfishmarket0001");
        req.put("partnerid", "1900000109");
        // The prepay id is built here from paySn and the total in fen, so a total of 12.50 gives
        // 1250. In WeChat Pay, the prepayid is issued by WeChat's unified-order call, not made up
        // by the merchant.
        req.put("prepayid", "wx" + r.p("paySn") + Math.round(total * 100));
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        JSONObject order = new JSONObject();
        order.putAll(req);
        order.remove("package");
        order.put("packageStr", req.get("package"));
        order.put("sign", hex(digest("MD5", text.append("key=fishmarket").toString())).toUpperCase());
        return ok("order", order);
    }

    /** Alipay order string for paySn; amount must be what is owed. Form fields paySn, amount. */
    private static Object alipaySign(Req r) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject m : State.objs(State.arr("members"))) {
            orders.addAll(unpaid(m, r.p("paySn")));
        }
        double total = 0;
        for (JSONObject o : orders) {
            total += State.num(o.getString("amountPaid"));
        }
        if (orders.isEmpty() || Math.abs(total - State.num(r.p("amount"))) > 0.005) {
            return fail("amount_error");
        }
        String biz = "{\"out_trade_no\":\"" + r.p("paySn") + "\",\"total_amount\":\"" + State.money(total)
                + "\",\"subject\":\"渔市订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String unsigned = "app_id=2021000000000001&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(State.now()) + "&version=1.0";
        // This sign is a plain SHA-256 hash of the unsigned string, in Base64, with no key. Under
        // Alipay's RSA2 sign type, the sign is a SHA256withRSA signature made with the app's
        // private key.
        String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned));
        return ok("orderInfo", unsigned + "&sign=" + enc(sign));
    }

    /** Recharge request for amount (data.xml, trade_status UNPAY until the money arrives). */
    private static Object rechargeSign(Req r) {
        double amount = State.num(r.p("amount"));
        if (State.member(r) == null) {
            return fail("param_error");
        }
        if (amount <= 0) {
            return fail("amount_error");
        }
        return ok("xml", "<xml><out_trade_no>R" + sn() + "</out_trade_no><total_fee>" + State.money(amount)
                + "</total_fee><trade_status>UNPAY</trade_status></xml>");
    }

    /** Refund of a paid or shipped order; amount defaults to what was paid and may not exceed it. */
    private static Object refund(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("reason").isEmpty()) {
            return fail("param_error");
        }
        JSONObject o = State.order(m, r.p("sn"));
        if (o == null) {
            return fail("order_exist_error");
        }
        int status = o.getIntValue("status");
        if (status != 2 && status != 3) {
            return fail("order_status_error");
        }
        double paid = State.num(o.getString("amountPaid"));
        double amount = r.p("amount").isEmpty() ? paid : State.num(r.p("amount"));
        if (amount <= 0 || amount > paid + 0.005) {
            return fail("amount_error");
        }
        JSONObject refund = new JSONObject();
        refund.put("reason", r.p("reason"));
        refund.put("amount", State.money(amount));
        refund.put("intro", r.p("intro"));
        refund.put("createDate", State.now());
        o.put("refund", refund);
        o.put("status", 6);
        return ok();
    }

    /** Shipment page for orderNo (an order's id or sn). */
    private static Object logistics(Req r) {
        JSONObject o = null;
        for (JSONObject m : State.objs(State.arr("members"))) {
            if (o == null) {
                o = State.order(m, r.p("orderNo"));
            }
        }
        if (o == null) {
            return Backend.html("物流信息", "<p>未找到该订单</p>");
        }
        int status = o.getIntValue("status");
        StringBuilder steps = new StringBuilder("<li>" + esc(o.getString("createDate")) + " 订单已提交</li>");
        if (status >= 2 && status != 5) {
            steps.append("<li>商家已收款，正在备货</li>");
        }
        if (status == 3 || status == 4) {
            steps.append("<li>已由").append(esc(o.getString("shippingMethodName"))).append("揽收，运输中</li>");
        }
        if (status == 4) {
            steps.append("<li>已签收</li>");
        }
        return Backend.html("物流信息", "<h3>订单编号：" + esc(o.getString("sn")) + "</h3><p>状态：" + STATUS[status]
                + "</p><p>配送方式：" + esc(o.getString("shippingMethodName")) + "</p><p>收货人："
                + esc(o.getString("consignee")) + " " + esc(o.getString("phone")) + "</p><p>收货地址："
                + esc(o.getString("address")) + "</p><ul>" + steps + "</ul>");
    }

    /** businessId -> voucher from "businessId_voucherId,..."; null if one is not the member's, not usable or twice. */
    private static Map<String, JSONObject> vouchers(JSONObject m, String spec) {
        Map<String, JSONObject> map = new HashMap<>();
        for (String pair : spec.split(",")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] parts = pair.split("_", 2);
            JSONObject v = parts.length < 2 ? null : State.byId(m.getJSONArray("vouchers"), parts[1]);
            if (v == null || !State.usable(v) || map.containsValue(v)) {
                return null;
            }
            map.put(parts[0], v);
        }
        return map;
    }

    /** Shipping and stock of lines grouped by brand; null when they can be ordered. */
    private static String check(Map<String, List<JSONObject>> byBrand) {
        for (Map.Entry<String, List<JSONObject>> e : byBrand.entrySet()) {
            if (State.shipping(State.brand(e.getKey())) == null) {
                return "shipping_method_exist_error";
            }
            for (JSONObject line : e.getValue()) {
                if (line.getIntValue("quantity") > State.product(line.getString("productId")).getIntValue("stock")) {
                    return "product_stock_error";
                }
            }
        }
        return null;
    }

    /** A new unpaid order of lines (one business) to address; stock goes down, the voucher is used. */
    private static JSONObject create(JSONObject m, JSONObject address, List<JSONObject> lines, JSONObject voucher, String paySn) {
        JSONObject o = new JSONObject();
        o.put("id", State.newId());
        o.put("sn", sn());
        o.put("paySn", paySn);
        o.put("status", 1);
        o.put("createDate", State.now());
        o.put("addressId", address.getString("id"));
        o.put("consignee", address.getString("name"));
        o.put("phone", address.getString("phone"));
        o.put("address", address.getString("address"));
        JSONArray items = new JSONArray();
        double sum = 0;
        for (JSONObject line : lines) {
            JSONObject p = State.product(line.getString("productId"));
            JSONObject it = new JSONObject();
            it.put("id", State.newId());
            it.put("productId", p.getString("id"));
            it.put("quantity", line.getIntValue("quantity"));
            it.put("price", p.getString("price"));
            items.add(it);
            sum += State.num(p.getString("price")) * line.getIntValue("quantity");
            p.put("stock", p.getIntValue("stock") - line.getIntValue("quantity"));
            p.put("salesVolume", p.getIntValue("salesVolume") + line.getIntValue("quantity"));
        }
        o.put("items", items);
        double discount = 0;
        if (voucher != null) {
            discount = Math.min(sum, State.num(voucher.getString("vouchersMoney")));
            voucher.put("used", true);
            o.put("voucher", voucher.getString("id"));
        }
        o.put("couponDiscount", State.money(discount));
        State.fillOrder(m, o);
        m.getJSONArray("orders").add(0, o);
        return o;
    }

    /** The member's unpaid orders under a payment's paySn, or the unpaid order with that sn. */
    private static List<JSONObject> unpaid(JSONObject m, String paySn) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : State.objs(m.getJSONArray("orders"))) {
            if (o.getIntValue("status") == 1 && (o.getString("paySn").equals(paySn) || o.getString("sn").equals(paySn))) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject payment(String paySn, double amount) {
        JSONObject payment = new JSONObject();
        payment.put("paySn", paySn);
        payment.put("amount", State.money(amount));
        return ok("payment", payment);
    }

    /** A new order / payment number: date and a running number. */
    private static String sn() {
        return State.today().replace("-", "") + State.newId();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
