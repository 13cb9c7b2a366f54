// Stand-in for the shop backend's shopping-cart endpoints (add, list grouped by business, checkout,
// select / unselect, quantity, delete), part of the in-memory backend used by the tests and the README's
// start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.nortatra.fishmarket.backend.Backend.Req;
import static com.nortatra.fishmarket.backend.Backend.empty;
import static com.nortatra.fishmarket.backend.Backend.fail;
import static com.nortatra.fishmarket.backend.Backend.ok;

/**
 * Cart area. Every call needs member. Others: productId, quantity, cartItemId, businessId, cartItemIds
 * (comma separated). A cart line is {id, productId, quantity, isSelected}.
 */
final class CartApi {

    private CartApi() {
    }

    static void routes(Map<String, Backend.Route> m) {
        m.put("app/cart/add.htm", CartApi::add);
        m.put("app/cart/list.htm", CartApi::list);
        m.put("app/cart/checkout.htm", CartApi::checkout);
        m.put("app/cart/select.htm", r -> selectItem(r, 1));
        m.put("app/cart/unselect.htm", r -> selectItem(r, 0));
        m.put("app/cart/selectAll.htm", r -> selectLines(r, 1, false));
        m.put("app/cart/unselectAll.htm", r -> selectLines(r, 0, false));
        m.put("app/cart/business/selectAll.htm", r -> selectLines(r, 1, true));
        m.put("app/cart/business/unselectAll.htm", r -> selectLines(r, 0, true));
        m.put("app/cart/quantity/update.htm", CartApi::quantity);
        m.put("app/cart/delete.htm", CartApi::delete);
    }

    /** Adds quantity (default 1) of the product; data.count is the number of cart lines. */
    private static Object add(Req r) {
        JSONObject m = State.member(r);
        int quantity = r.i("quantity", 1);
        if (m == null || quantity < 1) {
            return fail("param_error");
        }
        JSONObject p = State.product(r.p("productId"));
        if (p == null) {
            return fail("product_exist_error");
        }
        JSONArray cart = m.getJSONArray("cart");
        JSONObject line = null;
        for (JSONObject one : State.objs(cart)) {
            if (one.getString("productId").equals(p.getString("id"))) {
                line = one;
            }
        }
        int total = quantity + (line == null ? 0 : line.getIntValue("quantity"));
        if (total > p.getIntValue("stock")) {
            return fail("product_stock_error");
        }
        if (line == null) {
            line = new JSONObject();
            line.put("id", State.newId());
            line.put("productId", p.getString("id"));
            line.put("isSelected", 1);
            cart.add(line);
        }
        line.put("quantity", total);
        return ok("count", String.valueOf(cart.size()));
    }

    private static Object list(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        return m.getJSONArray("cart").isEmpty() ? empty() : ok("businessList", group(m, false));
    }

    /** The selected lines by business, each with its amount (goods plus shipping), and usable vouchers. */
    private static Object checkout(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONArray list = group(m, true);
        if (list.isEmpty()) {
            return fail("cartitems_exist_error");
        }
        JSONObject data = new JSONObject();
        data.put("businessList", list);
        data.put("voucherList", State.usableVouchers(m));
        return ok(data);
    }

    private static Object selectItem(Req r, int selected) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        JSONObject line = State.byId(m.getJSONArray("cart"), r.p("cartItemId"));
        if (line == null) {
            return fail("cartitems_exist_error");
        }
        line.put("isSelected", selected);
        return ok();
    }

    /** Selects (1) or unselects (0) every line of the cart, or only the lines of businessId. */
    private static Object selectLines(Req r, int selected, boolean ofBusiness) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        for (JSONObject line : State.objs(m.getJSONArray("cart"))) {
            if (!ofBusiness || businessOf(line).equals(r.p("businessId"))) {
                line.put("isSelected", selected);
            }
        }
        return ok();
    }

    private static Object quantity(Req r) {
        JSONObject m = State.member(r);
        int quantity = r.i("quantity", 0);
        if (m == null || quantity < 1) {
            return fail("param_error");
        }
        JSONObject line = State.byId(m.getJSONArray("cart"), r.p("cartItemId"));
        if (line == null) {
            return fail("cartitems_exist_error");
        }
        if (quantity > State.product(line.getString("productId")).getIntValue("stock")) {
            return fail("product_stock_error");
        }
        line.put("quantity", quantity);
        return ok();
    }

    private static Object delete(Req r) {
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("param_error");
        }
        List<String> ids = Arrays.asList(r.p("cartItemIds").split(","));
        JSONArray cart = m.getJSONArray("cart");
        if (!cart.removeIf(line -> ids.contains(((JSONObject) line).getString("id")))) {
            return fail("cartitems_exist_error");
        }
        return ok("count", String.valueOf(cart.size()));
    }

    private static String businessOf(JSONObject line) {
        return State.business(State.brandOf(State.product(line.getString("productId")))).getString("id");
    }

    /**
     * Cart lines grouped by business as ShopBean reads them. isChecked is 1 when all the group's lines are
     * selected; amount is the lines' total plus the default shipping fee.
     */
    static JSONArray group(JSONObject m, boolean selectedOnly) {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        Map<String, Double> amounts = new LinkedHashMap<>();
        for (JSONObject line : State.objs(m.getJSONArray("cart"))) {
            if (selectedOnly && line.getIntValue("isSelected") != 1) {
                continue;
            }
            JSONObject p = State.product(line.getString("productId"));
            JSONObject brand = State.brandOf(p);
            JSONObject biz = State.business(brand);
            JSONObject shop = shops.get(biz.getString("id"));
            if (shop == null) {
                JSONObject ship = State.shipping(brand);
                shop = new JSONObject();
                shop.put("id", biz.getString("id"));
                shop.put("name", biz.getString("name"));
                shop.put("pic", biz.getString("pic"));
                shop.put("isChecked", 1);
                shop.put("vouprice", "0");
                shop.put("shippingMethodList", brand.getJSONArray("shippingMethods"));
                shop.put("cartItems", new JSONArray());
                shops.put(biz.getString("id"), shop);
                amounts.put(biz.getString("id"), ship == null ? 0 : State.num(ship.getString("price")));
            }
            JSONObject item = new JSONObject();
            item.put("id", line.getString("id"));
            item.put("productAttribute", p.getString("id"));
            item.put("name", p.getString("name"));
            item.put("attribute", p.getString("attribute"));
            item.put("price", p.getString("price"));
            item.put("quantify", line.getIntValue("quantity"));
            item.put("pic", State.pic(p));
            item.put("isSelected", line.getIntValue("isSelected"));
            shop.getJSONArray("cartItems").add(item);
            if (line.getIntValue("isSelected") != 1) {
                shop.put("isChecked", 0);
            }
            amounts.merge(biz.getString("id"), State.num(p.getString("price")) * line.getIntValue("quantity"), Double::sum);
        }
        JSONArray list = new JSONArray();
        for (JSONObject shop : shops.values()) {
            shop.put("amount", State.money(amounts.get(shop.getString("id"))));
            list.add(shop);
        }
        return list;
    }
}
