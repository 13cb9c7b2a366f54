// Stand-in for the shop backend's "my account" endpoints (addresses, favourites, followed brands,
// balance, vouchers, payment log, sign-in and points), part of the in-memory backend used by the tests
// and the README's start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.nortatra.fishmarket.backend.Backend.Req;
import static com.nortatra.fishmarket.backend.Backend.empty;
import static com.nortatra.fishmarket.backend.Backend.fail;
import static com.nortatra.fishmarket.backend.Backend.ok;
import static com.nortatra.fishmarket.backend.Backend.page;

/**
 * My-account area. Every call but the score rules needs member. Others: addressId (comma separated for
 * delete), name, phone, address, productId, brandId, pageNo, pageSize.
 */
final class MineApi {

    private MineApi() {
    }

    static void routes(Map<String, Backend.Route> m) {
        m.put("app/user/address/list.htm", MineApi::addresses);
        m.put("app/user/address/setDefault.htm", MineApi::setDefault);
        m.put("app/user/address/save.htm", MineApi::saveAddress);
        m.put("app/user/address/default.htm", MineApi::defaultAddress);
        m.put("app/user/address/delete.htm", MineApi::deleteAddress);
        m.put("app/user/favorite/page.htm", MineApi::favorites);
        m.put("app/user/favorite.htm", r -> favorite(r, true));
        m.put("app/user/favorite/cancel.htm", r -> favorite(r, false));
        m.put("app/user/attention/page.htm", MineApi::attentions);
        m.put("app/user/attention.htm", r -> attention(r, true));
        m.put("app/user/attention/cancel.htm", r -> attention(r, false));
        m.put("app/user/balance.htm", MineApi::balance);
        m.put("app/user/myVouchers.htm", MineApi::vouchers);
        m.put("app/user/getPayLog.htm", MineApi::payLog);
        m.put("app/score/sign.htm", MineApi::sign);
        m.put("app/score/rule/list.htm", MineApi::rules);
        m.put("app/score/log/list.htm", MineApi::scoreLog);
    }

    private static Object addresses(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : State.objs(m.getJSONArray("addresses"))) {
            list.add(addressView(m, a));
        }
        return ok("addressList", list);
    }

    private static Object setDefault(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONObject chosen = State.byId(m.getJSONArray("addresses"), r.p("addressId"));
        if (chosen == null) {
            return fail("address_exist_error");
        }
        for (JSONObject a : State.objs(m.getJSONArray("addresses"))) {
            a.put("isDefault", a == chosen ? 1 : 0);
        }
        return ok();
    }

    /** A new address when addressId is empty (the first one becomes the default), else an edit. */
    private static Object saveAddress(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("name").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty()) {
            return fail("param_error");
        }
        if (!r.p("phone").matches("1[3-9]\\d{9}")) {
            return fail("phone_error");
        }
        JSONArray all = m.getJSONArray("addresses");
        JSONObject a;
        if (r.p("addressId").isEmpty()) {
            a = new JSONObject();
            a.put("id", State.newId());
            a.put("isDefault", all.isEmpty() ? 1 : 0);
            all.add(a);
        } else {
            a = State.byId(all, r.p("addressId"));
            if (a == null) {
                return fail("address_exist_error");
            }
        }
        a.put("name", r.p("name"));
        a.put("phone", r.p("phone"));
        a.put("address", r.p("address"));
        return ok("address", addressView(m, a));
    }

    private static Object defaultAddress(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        for (JSONObject a : State.objs(m.getJSONArray("addresses"))) {
            if (a.getIntValue("isDefault") == 1) {
                return ok("address", addressView(m, a));
            }
        }
        return empty();
    }

    /** Removes the addresses; if the default goes, the first one left becomes the default. */
    private static Object deleteAddress(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        List<String> ids = Arrays.asList(r.p("addressId").split(","));
        JSONArray all = m.getJSONArray("addresses");
        if (!all.removeIf(a -> ids.contains(((JSONObject) a).getString("id")))) {
            return fail("address_exist_error");
        }
        boolean hasDefault = false;
        for (JSONObject a : State.objs(all)) {
            hasDefault |= a.getIntValue("isDefault") == 1;
        }
        if (!hasDefault && !all.isEmpty()) {
            all.getJSONObject(0).put("isDefault", 1);
        }
        return ok();
    }

    /** Favourite products, latest first (CollectInfo.productList). */
    private static Object favorites(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object id : m.getJSONArray("favorites")) {
            list.add(State.brief(State.product((String) id)));
        }
        return page(list, r, "productList");
    }

    private static Object favorite(Req r, boolean add) {
        return mark(r, "favorites", "productId", State.product(r.p("productId")) != null, "product_exist_error", add);
    }

    /** Puts the id in field key first in the member's list (add), or takes it out; missing when it names nothing. */
    private static Object mark(Req r, String list, String key, boolean exists, String missing, boolean add) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        if (!exists) {
            return fail(missing);
        }
        JSONArray ids = m.getJSONArray(list);
        ids.remove(r.p(key));
        if (add) {
            ids.add(0, r.p(key));
        }
        return ok();
    }

    /** Followed brands, latest first (ManageInfo.brandList). */
    private static Object attentions(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object id : m.getJSONArray("attentions")) {
            JSONObject b = State.brand((String) id);
            JSONObject o = new JSONObject();
            o.put("id", b.getString("id"));
            o.put("name", b.getString("name"));
            o.put("logo", b.getString("logo"));
            o.put("business", State.business(b).getString("id"));
            list.add(o);
        }
        return page(list, r, "brandList");
    }

    private static Object attention(Req r, boolean add) {
        return mark(r, "attentions", "brandId", State.brand(r.p("brandId")) != null, "brand_exist_error", add);
    }

    private static Object balance(Req r) {
        JSONObject m = State.member(r);
        return m == null ? fail("param_error") : ok("balance", m.getString("balance"));
    }

    /** All the member's vouchers; isValid 1 for the usable ones. */
    private static Object vouchers(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONArray list = new JSONArray();
        for (JSONObject v : State.objs(m.getJSONArray("vouchers"))) {
            list.add(State.voucherView(v));
        }
        return ok("voucherList", list);
    }

    private static Object payLog(Req r) {
        JSONObject m = State.member(r);
        return m == null ? fail("param_error") : page(m.getJSONArray("payLog"), r, "payLogs");
    }

    /** Once a day; adds the sign rule's points and returns the new total as data.score. */
    private static Object sign(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        if (State.today().equals(m.getString("signDate"))) {
            return fail("sign_repeat_error");
        }
        int points = 0;
        for (JSONObject rule : State.objs(State.arr("scoreRules"))) {
            if ("sign".equals(rule.getString("type"))) {
                points = rule.getIntValue("score");
            }
        }
        m.put("signDate", State.today());
        State.addScore(m, points, "每日签到");
        return ok("score", m.getString("score"));
    }

    private static Object rules(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject rule : State.objs(State.arr("scoreRules"))) {
            JSONObject o = new JSONObject();
            o.put("id", rule.getString("id"));
            o.put("type", rule.getString("type"));
            o.put("remark", rule.getString("remark"));
            list.add(o);
        }
        return ok("ruleList", list);
    }

    private static Object scoreLog(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject log : State.objs(m.getJSONArray("scoreLog"))) {
            JSONObject o = (JSONObject) log.clone();
            o.put("member", m.getString("id"));
            list.add(o);
        }
        return page(list, r, "logList");
    }

    private static JSONObject addressView(JSONObject m, JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        o.put("member", m.getString("id"));
        return o;
    }
}
