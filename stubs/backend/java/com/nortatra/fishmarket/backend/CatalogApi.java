// Stand-in for the shop backend's catalogue endpoints (banners, home page, categories, brands, products,
// specs, reviews, keywords, search, buy-now preview and the product description page), part of the
// in-memory backend used by the tests and the README's start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.nortatra.fishmarket.backend.Backend.Req;
import static com.nortatra.fishmarket.backend.Backend.esc;
import static com.nortatra.fishmarket.backend.Backend.fail;
import static com.nortatra.fishmarket.backend.Backend.ok;
import static com.nortatra.fishmarket.backend.Backend.page;

/**
 * Catalogue area. Parameters: type, brandId, productId, product (the product group id), orderBy
 * (salesDESC/salesASC/priceDESC/priceASC/scoreDESC/scoreASC), keyword, pageNo, pageSize, member,
 * quantity; for a review orderItemId, content, productScore, serviceScore, receiveScore.
 */
final class CatalogApi {

    private CatalogApi() {
    }

    static void routes(Map<String, Backend.Route> m) {
        m.put("app/promotion/list.htm", CatalogApi::promotions);
        m.put("app/index/config.htm", CatalogApi::home);
        m.put("app/brand/type/list.htm", CatalogApi::types);
        m.put("app/brand/page.htm", CatalogApi::brandPage);
        m.put("app/brand/detail.htm", CatalogApi::brandDetail);
        m.put("app/product/page.htm", CatalogApi::productPage);
        m.put("app/product/detail.htm", CatalogApi::productDetail);
        m.put("app/product/attribute/list.htm", CatalogApi::specs);
        m.put("app/product/comment/list.htm", CatalogApi::commentPage);
        m.put("app/product/comment.htm", CatalogApi::comment);
        m.put("app/index/getKeywordPage.htm", CatalogApi::keywordPage);
        m.put("app/index/search.htm", CatalogApi::search);
        m.put("app/product/buy.htm", CatalogApi::buyPreview);
        m.put("app/product/desc.htm", CatalogApi::description);
    }

    private static Object promotions(Req r) {
        return ok("promotionList", State.arr("promotions"));
    }

    /** Categories, brands with a few of their products, and the newest products ("today fresh"). */
    private static Object home(Req r) {
        JSONObject data = new JSONObject();
        data.put("types", State.arr("types"));
        JSONArray brands = new JSONArray();
        for (JSONObject b : State.objs(State.arr("brands"))) {
            JSONObject o = brandBrief(b);
            JSONArray products = new JSONArray();
            for (JSONObject p : State.listed()) {
                if (p.getString("brand").equals(b.getString("id")) && products.size() < 4) {
                    products.add(State.brief(p));
                }
            }
            o.put("productList", products);
            brands.add(o);
        }
        data.put("brands", brands);
        List<JSONObject> newest = State.listed();
        newest.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
        JSONArray products = new JSONArray();
        for (JSONObject p : newest.subList(0, Math.min(4, newest.size()))) {
            products.add(State.brief(p));
        }
        data.put("products", products);
        return ok(data);
    }

    private static Object types(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject t : State.objs(State.arr("types"))) {
            JSONObject o = (JSONObject) t.clone();
            o.put("brandCount", String.valueOf(brandsOfType(t.getString("id")).size()));
            list.add(o);
        }
        return ok("typeList", list);
    }

    private static Object brandPage(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : brandsOfType(r.p("type"))) {
            list.add(brandBrief(b));
        }
        return page(list, r, "brandList");
    }

    private static Object brandDetail(Req r) {
        JSONObject b = State.brand(r.p("brandId"));
        if (b == null) {
            return fail("brand_exist_error");
        }
        JSONObject m = State.member(r);
        JSONObject o = brandBrief(b);
        o.put("introduction", b.getString("introduction"));
        o.put("isAttention", m != null && m.getJSONArray("attentions").contains(b.getString("id")) ? "1" : "0");
        o.put("busines", State.business(b));
        return ok("brand", o);
    }

    /** Products filtered by brandId and/or type, sorted by orderBy. */
    private static Object productPage(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : State.listed()) {
            if ((r.p("brandId").isEmpty() || p.getString("brand").equals(r.p("brandId")))
                    && (r.p("type").isEmpty() || State.type(p).equals(r.p("type")))) {
                list.add(p);
            }
        }
        return page(briefs(sort(list, r.p("orderBy"))), r, "productList");
    }

    private static Object productDetail(Req r) {
        JSONObject p = State.product(r.p("productId"));
        if (p == null) {
            return fail("product_exist_error");
        }
        JSONObject m = State.member(r);
        JSONObject brand = State.brandOf(p);
        List<JSONObject> comments = State.comments(p.getString("product"));
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "product", "attribute", "price", "brand"}) {
            o.put(k, p.getString(k));
        }
        o.put("type", State.type(p));
        o.put("business", State.business(brand).getString("id"));
        o.put("businessPhone", State.business(brand).getString("phone"));
        o.put("productName", p.getString("name"));
        o.put("picArr", p.getJSONArray("pics"));
        o.put("pic", State.pic(p));
        o.put("commentCount", String.valueOf(comments.size()));
        o.put("commentList", comments.isEmpty() ? null : new JSONArray(new ArrayList<Object>(comments.subList(0, Math.min(2, comments.size())))));
        o.put("isFavorite", m != null && m.getJSONArray("favorites").contains(p.getString("id")) ? 1 : 0);
        return ok("productInfo", o);
    }

    /** The specs of a product group: each is a product of its own (id) with its attribute. */
    private static Object specs(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject p : State.objs(State.arr("products"))) {
            if (p.getString("product").equals(r.p("product"))) {
                JSONObject o = new JSONObject();
                o.put("id", p.getString("id"));
                o.put("attribute", p.getString("attribute"));
                list.add(o);
            }
        }
        return list.isEmpty() ? fail("product_exist_error") : ok("attributeList", list);
    }

    private static Object commentPage(Req r) {
        return page(State.comments(r.p("product")), r, "commentList");
    }

    /**
     * Review of an item of one of the member's finished orders; it joins the product group's comments and
     * the group's scoreRate becomes the share of good reviews (4 or 5 stars) in percent.
     */
    private static Object comment(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("content").isEmpty()) {
            return fail("param_error");
        }
        JSONObject item = null;
        JSONObject order = null;
        for (JSONObject o : State.objs(m.getJSONArray("orders"))) {
            JSONObject found = State.byId(o.getJSONArray("items"), r.p("orderItemId"));
            if (found != null) {
                item = found;
                order = o;
            }
        }
        if (item == null) {
            return fail("order_exist_error");
        }
        if (order.getIntValue("status") != 4) {
            return fail("order_status_error");
        }
        JSONObject p = State.product(item.getString("productId"));
        JSONObject c = new JSONObject();
        c.put("id", State.newId());
        c.put("product", p.getString("product"));
        c.put("member", m.getString("id"));
        c.put("nickname", m.getString("nickname"));
        c.put("pic", m.getString("pic"));
        c.put("content", r.p("content"));
        c.put("attribute", p.getString("attribute"));
        c.put("createDate", State.now());
        c.put("score", Math.max(1, Math.min(5, r.i("productScore", 5))));
        State.arr("comments").add(c);
        int good = 0;
        List<JSONObject> all = State.comments(p.getString("product"));
        for (JSONObject one : all) {
            good += one.getIntValue("score") >= 4 ? 1 : 0;
        }
        for (JSONObject spec : State.objs(State.arr("products"))) {
            if (spec.getString("product").equals(p.getString("product"))) {
                spec.put("scoreRate", String.valueOf(Math.round(good * 100.0 / all.size())));
            }
        }
        return ok();
    }

    /** Hot keywords, most searched first; a page past the end is an empty list. */
    private static Object keywordPage(Req r) {
        List<JSONObject> list = State.objs(State.arr("keywords"));
        list.sort((a, b) -> b.getIntValue("searchCount") - a.getIntValue("searchCount"));
        return page(list, r, "keywordList");
    }

    /** Products whose full name or brand name contains the keyword. */
    private static Object search(Req r) {
        String keyword = r.p("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : State.listed()) {
            if (State.fullName(p).contains(keyword) || State.brandOf(p).getString("name").contains(keyword)) {
                list.add(p);
            }
        }
        return page(briefs(sort(list, r.p("orderBy"))), r, "productList");
    }

    /** What buying quantity of one product would cost (business, item, shipping) and usable vouchers. */
    private static Object buyPreview(Req r) {
        JSONObject m = State.member(r);
        JSONObject p = State.product(r.p("productId"));
        int quantity = r.i("quantity", 1);
        if (m == null || p == null || quantity < 1) {
            return fail("param_error");
        }
        if (quantity > p.getIntValue("stock")) {
            return fail("product_stock_error");
        }
        JSONObject brand = State.brandOf(p);
        JSONObject ship = State.shipping(brand);
        JSONObject item = new JSONObject();
        item.put("name", State.fullName(p));
        item.put("price", p.getString("price"));
        item.put("pic", State.pic(p));
        item.put("quantify", String.valueOf(quantity));
        JSONObject business = new JSONObject();
        business.put("id", State.business(brand).getString("id"));
        business.put("name", State.business(brand).getString("name"));
        business.put("pic", State.business(brand).getString("pic"));
        business.put("amount", State.money(State.num(p.getString("price")) * quantity
                + (ship == null ? 0 : State.num(ship.getString("price")))));
        JSONArray items = new JSONArray();
        items.add(item);
        business.put("cartItems", items);
        business.put("shippingMethodList", brand.getJSONArray("shippingMethods"));
        JSONObject data = new JSONObject();
        data.put("business", business);
        data.put("voucherList", State.usableVouchers(m));
        return ok(data);
    }

    /** The product group's picture-and-text page (WebView). */
    private static Object description(Req r) {
        StringBuilder body = new StringBuilder();
        JSONObject first = null;
        for (JSONObject p : State.objs(State.arr("products"))) {
            if (!p.getString("product").equals(r.p("product"))) {
                continue;
            }
            if (first == null) {
                first = p;
                body.append("<h2>").append(esc(p.getString("name"))).append("</h2><p>")
                        .append(esc(p.getString("description"))).append("</p><table border=\"1\">")
                        .append("<tr><th>规格</th><th>价格</th><th>库存</th></tr>");
            }
            body.append("<tr><td>").append(esc(p.getString("attribute"))).append("</td><td>￥")
                    .append(esc(p.getString("price"))).append("</td><td>").append(p.getIntValue("stock")).append("</td></tr>");
        }
        if (first == null) {
            return Backend.html("商品详情", "<p>商品不存在</p>");
        }
        body.append("</table>");
        for (Object pic : first.getJSONArray("pics")) {
            body.append("<img src=\"").append(esc((String) pic)).append("\" width=\"100%\"/>");
        }
        return Backend.html(first.getString("name"), body.toString());
    }

    private static JSONObject brandBrief(JSONObject b) {
        JSONObject o = new JSONObject();
        o.put("id", b.getString("id"));
        o.put("name", b.getString("name"));
        o.put("logo", b.getString("logo"));
        o.put("business", State.business(b).getString("id"));
        return o;
    }

    private static List<JSONObject> brandsOfType(String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : State.objs(State.arr("brands"))) {
            if (b.getString("type").equals(type)) {
                list.add(b);
            }
        }
        return list;
    }

    private static List<JSONObject> briefs(List<JSONObject> products) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products) {
            list.add(State.brief(p));
        }
        return list;
    }

    /** Sorts by sales, price or score, ascending or descending; other values keep the catalogue order. */
    static List<JSONObject> sort(List<JSONObject> list, String orderBy) {
        Comparator<JSONObject> c;
        if (orderBy.startsWith("sales")) {
            c = Comparator.comparingInt(p -> p.getIntValue("salesVolume"));
        } else if (orderBy.startsWith("price")) {
            c = Comparator.comparingDouble(p -> State.num(p.getString("price")));
        } else if (orderBy.startsWith("score")) {
            c = Comparator.comparingDouble(p -> State.num(p.getString("scoreRate")));
        } else {
            return list;
        }
        list.sort(orderBy.endsWith("DESC") ? c.reversed() : c);
        return list;
    }
}
