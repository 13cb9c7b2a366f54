// Stand-in for the shop backend's account endpoints (verify codes, login, register, password reset,
// profile updates, app version, about page), part of the in-memory backend used by the tests and the
// README's start command.
package com.nortatra.fishmarket.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static com.nortatra.fishmarket.backend.Backend.Req;
import static com.nortatra.fishmarket.backend.Backend.fail;
import static com.nortatra.fishmarket.backend.Backend.ok;

/**
 * Account area. Parameters: phone, password, code, type; member plus nickname / birthday (yyyy-MM-dd) /
 * file headPic / oldPassword, newPassword, confirmPassword; platform.
 */
final class AccountApi {

    private static final String PHONE = "1[3-9]\\d{9}";

    private AccountApi() {
    }

    static void routes(Map<String, Backend.Route> m) {
        m.put("app/getVerifyCode.htm", AccountApi::verifyCode);
        m.put("app/login.htm", AccountApi::login);
        m.put("app/registe.htm", AccountApi::register);
        m.put("app/resetPwd.htm", AccountApi::resetPwd);
        m.put("app/user/nickname/update.htm", AccountApi::nickname);
        m.put("app/user/birthday/update.htm", AccountApi::birthday);
        m.put("app/user/headPic/update.htm", AccountApi::headPic);
        m.put("app/user/password/update.htm", AccountApi::password);
        m.put("app/version.htm", AccountApi::version);
        m.put("app/aboutUs.htm", AccountApi::aboutUs);
    }

    /** type registe needs a new phone, reset_password and balance_pay a known one. */
    private static Object verifyCode(Req r) {
        String phone = r.p("phone");
        String type = r.p("type");
        if (!phone.matches(PHONE)) {
            return fail("phone_error");
        }
        JSONObject member = State.memberByPhone(phone);
        switch (type) {
            case "registe":
                if (member != null) {
                    return fail("phone_exist_error");
                }
                break;
            case "reset_password":
                if (member == null) {
                    return fail("phone_not_exist_error");
                }
                break;
            case "balance_pay":
                if (member == null) {
                    return fail("user_not_exist_error");
                }
                break;
            default:
                return fail("unknown_verify_type_error");
        }
        State.issueCode(phone, type);
        return ok();
    }

    private static Object login(Req r) {
        JSONObject m = State.memberByPhone(r.p("phone"));
        if (m == null) {
            return fail("phone_error");
        }
        if (!m.getString("password").equals(r.p("password"))) {
            return fail("password_error");
        }
        if ("deleted".equals(m.getString("status"))) {
            return fail("user_exist");
        }
        if ("frozen".equals(m.getString("status"))) {
            return fail("user_frozen");
        }
        return ok("member", State.userView(m));
    }

    private static Object register(Req r) {
        String phone = r.p("phone");
        if (phone.isEmpty() || r.p("password").isEmpty() || r.p("code").isEmpty()) {
            return fail("param_error");
        }
        if (!phone.matches(PHONE)) {
            return fail("phone_error");
        }
        if (State.memberByPhone(phone) != null) {
            return fail("phone_exist_error");
        }
        String error = State.checkCode(phone, "registe", r.p("code"));
        if (error != null) {
            return fail(error);
        }
        JSONObject m = new JSONObject();
        m.put("id", State.newId());
        m.put("phone", phone);
        m.put("password", r.p("password"));
        m.put("nickname", "渔友" + phone.substring(7));
        m.put("pic", Backend.url() + "img/avatar-0.png");
        m.put("birthday", "");
        m.put("balance", "0.00");
        m.put("score", "0");
        m.put("consumptionAmount", "0.00");
        m.put("status", "normal");
        m.put("signDate", "");
        for (String list : new String[]{"cart", "favorites", "attentions", "addresses", "vouchers", "orders", "scoreLog", "payLog"}) {
            m.put(list, new JSONArray());
        }
        State.arr("members").add(m);
        return ok("member", State.userView(m));
    }

    private static Object resetPwd(Req r) {
        String phone = r.p("phone");
        if (phone.isEmpty() || r.p("password").isEmpty() || r.p("code").isEmpty()) {
            return fail("param_error");
        }
        if (!phone.matches(PHONE)) {
            return fail("phone_error");
        }
        JSONObject m = State.memberByPhone(phone);
        if (m == null) {
            return fail("phone_not_exist_error");
        }
        String error = State.checkCode(phone, "reset_password", r.p("code"));
        if (error != null) {
            return fail(error);
        }
        m.put("password", r.p("password"));
        return ok();
    }

    private static Object nickname(Req r) {
        JSONObject m = State.member(r);
        if (m == null || r.p("nickname").isEmpty()) {
            return fail("param_error");
        }
        m.put("nickname", r.p("nickname"));
        return ok();
    }

    private static Object birthday(Req r) {
        JSONObject m = State.member(r);
        if (m == null || !r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail("param_error");
        }
        m.put("birthday", r.p("birthday"));
        return ok();
    }

    /** Multipart upload of file field headPic; the reply's data.pic is where it is served. */
    private static Object headPic(Req r) {
        JSONObject m = State.member(r);
        byte[] file = r.files.get("headPic");
        if (m == null || file == null || file.length == 0) {
            return fail("param_error");
        }
        String pic = State.saveUpload(r.fileNames.get("headPic"), file);
        m.put("pic", pic);
        return ok("pic", pic);
    }

    private static Object password(Req r) {
        if (r.p("oldPassword").isEmpty() || r.p("newPassword").isEmpty() || r.p("confirmPassword").isEmpty()) {
            return fail("param_error");
        }
        JSONObject m = State.member(r);
        if (m == null) {
            return fail("member_exist_error");
        }
        if (!r.p("newPassword").equals(r.p("confirmPassword"))) {
            return fail("password_sure_error");
        }
        if (!m.getString("password").equals(r.p("oldPassword"))) {
            return fail("password_error");
        }
        m.put("password", r.p("newPassword"));
        return ok();
    }

    /** data.version is a one-element list (UpdateAppModel). */
    private static Object version(Req r) {
        JSONArray list = new JSONArray();
        list.add(State.db.getJSONObject("version").clone());
        return ok("version", list);
    }

    private static Object aboutUs(Req r) {
        String text = State.db.getJSONObject("about").getString(r.p("type"));
        JSONObject v = State.db.getJSONObject("version");
        return Backend.html("关于我们", "<h2>关于我们</h2><p>" + Backend.esc(text == null ? "暂无介绍" : text) + "</p>"
                + "<p>当前版本：" + Backend.esc(v.getString("version")) + "</p>");
    }
}
