// Stand-in for the shop backend's database: the in-memory state of the backend replacement, loaded from
// backend-seed.json (catalogue, members with their carts, orders, vouchers, logs), plus the SMS verify
// codes sent and the uploaded files. Used by the tests and the README's start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The backend's data. Everything is fastjson JSONObjects as in the seed file; callers hold the
 * State.class lock (Backend does this for every request).
 */
final class State {

    /** Verify codes stay valid this long. */
    static final long CODE_TTL = 5 * 60 * 1000L;

    static JSONObject db;
    private static int nextId;
    /** "phone|type" -> {code, time sent} */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private State() {
    }

    /** (Re)loads everything from the seed; image and download paths become full URLs. */
    static synchronized void load() {
        try (InputStream in = State.class.getResourceAsStream("/backend-seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("\"img/", "\"" + Backend.url() + "img/")
                    .replace("\"download/", "\"" + Backend.url() + "download/");
            db = JSON.parseObject(text);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend-seed.json", e);
        }
        nextId = 10000;
        CODES.clear();
        UPLOADS.clear();
        for (JSONObject m : objs(arr("members"))) {
            for (JSONObject order : objs(m.getJSONArray("orders"))) {
                fillOrder(m, order);
            }
        }
    }

    static JSONArray arr(String key) {
        return db.getJSONArray(key);
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : a) {
            list.add((JSONObject) o);
        }
        return list;
    }

    static JSONObject byId(JSONArray a, String id) {
        for (JSONObject o : objs(a)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- members ----

    /** The member named by the "member" parameter, or null. */
    static JSONObject member(Backend.Req r) {
        return byId(arr("members"), r.p("member"));
    }

    static JSONObject memberByPhone(String phone) {
        for (JSONObject m : objs(arr("members"))) {
            if (m.getString("phone").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** The member as UserBean reads it; itemSum is the number of cart lines. */
    static JSONObject userView(JSONObject m) {
        JSONObject u = new JSONObject();
        for (String k : new String[]{"id", "nickname", "phone", "balance", "score", "consumptionAmount", "pic", "birthday"}) {
            u.put(k, m.getString(k));
        }
        u.put("itemSum", String.valueOf(m.getJSONArray("cart").size()));
        return u;
    }

    /** Adds a line to the member's score log (type 1 gained, 2 spent) and changes the score. */
    static void addScore(JSONObject m, int score, String remark) {
        m.put("score", String.valueOf(m.getIntValue("score") + score));
        JSONObject log = new JSONObject();
        log.put("id", newId());
        log.put("createDate", now());
        log.put("score", String.valueOf(Math.abs(score)));
        log.put("remark", remark);
        log.put("type", score >= 0 ? 1 : 2);
        m.getJSONArray("scoreLog").add(0, log);
    }

    static void addPayLog(JSONObject m, String method, double amount) {
        JSONObject log = new JSONObject();
        log.put("id", newId());
        log.put("paymentMethod", method);
        log.put("amount", money(amount));
        log.put("paymentDate", now());
        m.getJSONArray("payLog").add(0, log);
    }

    // ---- verify codes ----

    /** Makes a 6-digit code for phone and type and "sends" it (prints it, as the SMS gateway would). */
    static void issueCode(String phone, String type) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        CODES.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[SMS] to " + phone + " (" + type + "): your verify code is " + code);
    }

    static String lastCode(String phone, String type) {
        String[] c = CODES.get(phone + "|" + type);
        return c == null ? null : c[0];
    }

    /** Null when code is the one sent (it is then used up), otherwise the error code. */
    static String checkCode(String phone, String type, String code) {
        String[] c = CODES.get(phone + "|" + type);
        if (c == null || !c[0].equals(code)) {
            return "verify_code_error";
        }
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) {
            return "verify_code_timeout_error";
        }
        CODES.remove(phone + "|" + type);
        return null;
    }

    // ---- files ----

    /** Keeps an uploaded file and returns the URL it is served at. */
    static String saveUpload(String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
        String name = newId() + ext;
        UPLOADS.put(name, bytes);
        return Backend.url() + "upload/" + name;
    }

    static byte[] upload(String name) {
        return UPLOADS.get(name);
    }

    /** The APK behind the version's download URL (any bytes do for the stand-in). */
    static byte[] apk(String name) {
        JSONObject v = db.getJSONObject("version");
        if (!v.getString("download_url").endsWith("/" + name)) {
            return null;
        }
        return ("fishmarket " + v.getString("version") + " (" + v.getString("version_code") + ")\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- catalogue ----

    static JSONObject product(String id) {
        return byId(arr("products"), id);
    }

    static JSONObject brand(String id) {
        return byId(arr("brands"), id);
    }

    static JSONObject brandOf(JSONObject product) {
        return brand(product.getString("brand"));
    }

    static JSONObject business(JSONObject brand) {
        return brand.getJSONObject("busines");
    }

    /** The business's default shipping method, or null when it has none. */
    static JSONObject shipping(JSONObject brand) {
        JSONArray list = brand.getJSONArray("shippingMethods");
        for (JSONObject s : objs(list)) {
            if (s.getIntValue("isDefualt") == 1) {
                return s;
            }
        }
        return list.isEmpty() ? null : list.getJSONObject(0);
    }

    static String fullName(JSONObject p) {
        return p.getString("name") + " " + p.getString("attribute");
    }

    static String pic(JSONObject p) {
        return p.getJSONArray("pics").getString(0);
    }

    static String type(JSONObject p) {
        return brandOf(p).getString("type");
    }

    /** The products that lists show: the first spec of each product group. */
    static List<JSONObject> listed() {
        List<JSONObject> list = new ArrayList<>();
        Set<String> groups = new HashSet<>();
        for (JSONObject p : objs(arr("products"))) {
            if (groups.add(p.getString("product"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** A product as the list beans read it (BrandBean, StorItemBean, ProductsBean, CollectBean). */
    static JSONObject brief(JSONObject p) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "brand", "product", "attribute", "price", "marketPrice", "stock", "salesVolume", "scoreRate"}) {
            o.put(k, p.getString(k));
        }
        o.put("productName", p.getString("name"));
        o.put("fullName", fullName(p));
        o.put("pic", pic(p));
        o.put("isSeckilling", "0");
        o.put("isDiscount", "0");
        return o;
    }

    /** Comments of a product group, newest first. */
    static List<JSONObject> comments(String group) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : objs(arr("comments"))) {
            if (c.getString("product").equals(group)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
        return list;
    }

    // ---- vouchers ----

    static boolean usable(JSONObject v) {
        return !v.getBooleanValue("used") && v.getString("validTime").compareTo(now()) > 0;
    }

    static JSONObject voucherView(JSONObject v) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "vouchersMoney", "createDate", "modifyDate", "validTime"}) {
            o.put(k, v.getString(k));
        }
        o.put("isValid", usable(v) ? 1 : 0);
        return o;
    }

    static JSONArray usableVouchers(JSONObject m) {
        JSONArray list = new JSONArray();
        for (JSONObject v : objs(m.getJSONArray("vouchers"))) {
            if (usable(v)) {
                list.add(voucherView(v));
            }
        }
        return list;
    }

    // ---- orders ----

    /**
     * Completes an order from its items (productId, quantity and, once bought, price): item names and
     * pictures, business, default shipping, totals after couponDiscount, and the consignee.
     */
    static void fillOrder(JSONObject m, JSONObject order) {
        double sum = 0;
        JSONObject brand = null;
        for (JSONObject it : objs(order.getJSONArray("items"))) {
            JSONObject p = product(it.getString("productId"));
            brand = brandOf(p);
            if (!it.containsKey("price")) {
                it.put("price", p.getString("price"));
            }
            it.put("name", fullName(p));
            it.put("pic", pic(p));
            sum += num(it.getString("price")) * it.getIntValue("quantity");
        }
        JSONObject ship = shipping(brand);
        double fee = ship == null ? 0 : num(ship.getString("price"));
        order.put("brand", brand.getString("id"));
        order.put("business", business(brand).getString("id"));
        order.put("shippingMethod", ship == null ? "" : ship.getString("id"));
        order.put("shippingMethodName", ship == null ? "" : ship.getString("name"));
        order.put("fee", money(fee));
        order.put("amount", money(sum + fee));
        order.put("amountPaid", money(Math.max(0, sum + fee - num(order.getString("couponDiscount")))));
        JSONObject address = byId(m.getJSONArray("addresses"), order.getString("addressId"));
        if (!order.containsKey("consignee") && address != null) {
            order.put("consignee", address.getString("name"));
            order.put("phone", address.getString("phone"));
            order.put("address", address.getString("address"));
        }
    }

    /** The member's order with this sn or id, or null. */
    static JSONObject order(JSONObject m, String snOrId) {
        for (JSONObject o : objs(m.getJSONArray("orders"))) {
            if (o.getString("sn").equals(snOrId) || o.getString("id").equals(snOrId)) {
                return o;
            }
        }
        return null;
    }

    /** An order as OrderBean and OrderDetailsBean read it. */
    static JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "sn", "createDate", "amount", "amountPaid", "couponDiscount", "fee",
                "consignee", "phone", "address", "shippingMethod", "shippingMethodName", "business"}) {
            v.put(k, o.getString(k));
        }
        int status = o.getIntValue("status");
        JSONObject biz = business(brand(o.getString("brand")));
        v.put("orderStatus", status);
        v.put("orderPayment", o.getString("sn"));
        v.put("businessName", biz.getString("name"));
        v.put("businessLogo", biz.getString("pic"));
        v.put("shippingStatus", status == 3 || status == 4 ? "1" : "0");
        JSONArray items = new JSONArray();
        for (JSONObject it : objs(o.getJSONArray("items"))) {
            JSONObject i = new JSONObject();
            i.put("id", it.getString("id"));
            i.put("fullName", it.getString("name"));
            i.put("price", it.getString("price"));
            i.put("quantity", it.getString("quantity"));
            i.put("productAttribute", it.getString("productId"));
            i.put("thumbnail", it.getString("pic"));
            items.add(i);
        }
        v.put("orderItemList", items);
        return v;
    }
}
