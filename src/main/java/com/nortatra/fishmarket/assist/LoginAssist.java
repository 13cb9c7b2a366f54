/*
 * Handles the login form: it checks the phone and password, posts them, and on a status of "1"
 * saves the login state and user profile to SharedPreferences. It also saves the password when
 * "remember password" is checked, posts EventBus events, sets the push alias and closes the
 * screen. The context must be a LoginActivity, because the success path casts it to one. Failure
 * messages from the server are turned into toasts.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.bean.UserInfo;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.UserBeanUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Request;

public class LoginAssist implements ResultCallBack {

    private Context context;
    private EditText mEditTextPhone, mEditTextPwd;
    private CheckBox mCheckBoxCmPwd;
    private String phone, pwd;

    public LoginAssist(Context context, EditText mEditTextPhone, EditText mEditTextPwd, CheckBox mCheckBoxCmPwd) {
        this.context = context;
        this.mEditTextPhone = mEditTextPhone;
        this.mEditTextPwd = mEditTextPwd;
        this.mCheckBoxCmPwd = mCheckBoxCmPwd;
    }

    /**
     * 检查和登录
     */
    public void loginPost() {
        // Both trimmed values are stored in fields so that analysisData can save the same phone
        // and password once the response comes back.
        phone = mEditTextPhone.getText().toString().trim();
        pwd = mEditTextPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "请输入您的手机号");
        } else if (!phone.matches("[1][3-9]\\d{9}")) {
            ToastUtil.showToast(context, "请输入有效的手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(context, "请输入密码");
        } else {
            // The string resource is the loading text shown during the request; flag 1 is passed,
            // but onSuccess does not check it.
            OKHttpUtils.postAsync(context, HttpAddress.LOGIN_URL, new RequestParams(context).
                    getLoginParams(phone, pwd), this, R.string.hint_text_login_loading_data, 1);
        }


    }


    @Override
    public void onSuccess(String response, int flag) {
        try {

            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                analysisData(response);
                // analysisData has to run first, because it stores the user bean whose id is read
                // here for the alias.
                LoginActivity mLoginActivity = (LoginActivity) context;
                mLoginActivity.setAlias(UserBeanUtil.getUserBean(context).id);
                mLoginActivity.finish();
            } else {
                // Each known msg code gets its own toast; any other code leaves the screen with no
                // message.
                String msg = JsonUtil.getString(response, "msg", "");
                if ("phone_error".equals(msg)) {
                    ToastUtil.showToast(context, "手机号错误");
                }
                if ("password_error".equals(msg)) {
                    ToastUtil.showToast(context, "密码错误");
                }

                if ("user_exist".equals(msg)) {
                    ToastUtil.showToast(context, "用户已删除");
                }

                if ("user_frozen".equals(msg)) {
                    ToastUtil.showToast(context, "用户已冻结");
                }
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }

    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    private void analysisData(String response) {
        // MyFragmentAssist reads "is_login" to decide whether its menu rows open their pages or
        // the login screen.
        SharedPreferencesUtil.putBoolean(context, "is_login", true);
        SharedPreferencesUtil.putString(context, "cm_phone", phone);
        // When the box is unchecked, the stored password is left as it is here; isCmPwd clears it
        // when the box is unticked.
        if (mCheckBoxCmPwd.isChecked()) {
            SharedPreferencesUtil.putBoolean(context, "is_cm_pwd", true);
            SharedPreferencesUtil.putString(context, "cm_password", pwd);
        }


        String data = JsonUtil.getString(response, "data", "");
        UserInfo userinfo = JSON.parseObject(data, UserInfo.class);

        // Member fields are saved under separate keys as well as in the whole bean through
        // UserBeanUtil.
        SharedPreferencesUtil.putString(context, "updata_item", userinfo.member.itemSum);
        SharedPreferencesUtil.putString(context, "updata_score", userinfo.member.score);
        SharedPreferencesUtil.putString(context, "user_pic", userinfo.member.pic);
        SharedPreferencesUtil.putString(context, "change_user_name", userinfo.member.nickname);
        SharedPreferencesUtil.putString(context, "user_birthday", userinfo.member.birthday);
        UserBeanUtil.setUserBean(context, userinfo.member);

        // MyEvent(3) and the cart item count are posted so that other screens can update after
        // login.
        EventBus.getDefault().post(new MyEvent(3));
        EventBus.getDefault().post(new ShopCountEvent(userinfo.member.itemSum));
    }

    /**
     * 点击记住密码执行的事件
     */
    public void isCmPwd() {
        // Unticking stores false and sets the saved password to null, so it is no longer kept.
        if (mCheckBoxCmPwd.isChecked()) {
            SharedPreferencesUtil.putBoolean(context, "is_cm_pwd", true);
        } else {
            SharedPreferencesUtil.putBoolean(context, "is_cm_pwd", false);
            SharedPreferencesUtil.putString(context, "cm_password", null);
        }

    }


}
