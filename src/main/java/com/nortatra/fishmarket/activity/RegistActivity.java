/*
 * Runs the registration screen: it checks the typed phone number, asks the server for an SMS code,
 * then submits phone, password and code to register. Both requests go through OKHttpUtils with
 * this activity as the callback, and the int passed with each request comes back as the flag that
 * onSuccess uses to route the reply. The phone field is filled when a button is pressed and read
 * again when the reply arrives, by countdown and analysisData. When registration succeeds, the
 * login state and user fields are written to SharedPreferences, two events are posted on the
 * EventBus, and the screen closes.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.UserInfo;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.UserBeanUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.timer.TimerCount;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Request;

/**
 * Serves as the click listener for both buttons and as the network callback for both requests, so
 * any new request needs its own flag value handled in onSuccess.
 */
public class RegistActivity  extends BaseActivity implements ResultCallBack,View.OnClickListener{

    private TextView mTextViewCode;//获取验证码
    private TextView btn_regist;//注册
    private EditText mEditTextPhone;//输入注册的手机号
    private EditText mEditTextCode;//输入的验证码
    private EditText mEditTextPwd;//输入的密码
    /**
     * Overwritten by each press of either button, so when a reply arrives it holds the number read
     * at the latest press, not necessarily the one sent with that request.
     */
    private String phone;//注册传的参数


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        back();
        setTitleName(R.string.registration_text);
        rightText(getResources().getColor(R.color.colorTitle),R.string.login_text);
        // The right title text opens the login screen and finishes this one, so going back from
        // login does not return here.
        rightLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity so that Back from the login screen skips the registration
                // form.
                Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initView() {
        mTextViewCode = (TextView) findViewById(R.id.regist_cm_code);
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        mEditTextPhone = (EditText) findViewById(R.id.et_regist_phone);
        mEditTextCode = (EditText) findViewById(R.id.et_input_code);
        mEditTextPwd = (EditText) findViewById(R.id.et_input_pwd);
        mTextViewCode.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist://注册
                registPost();
                break;
            case R.id.regist_cm_code://获取验证码
                getCodePost();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCodePost() {

        String type="registe";
        phone = mEditTextPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请输入您的手机号");
        }else{
            // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9; for example
            // 13000000000 passes, while 12000000000 (second digit 2) and a 10-digit number fail.
            if (!phone.matches("[1][3-9]\\d{9}")){
                ToastUtil.showToast(this,"请输入有效的手机号");
            }else{
                // The trailing 1 is returned as the flag, so the reply is handled by getCodeData;
                // the string resource is passed to the request together with it.
                OKHttpUtils.postAsync(this,HttpAddress.SERVICE_REGISTER_CODE,new RequestParams(this).getCodeParams(phone,type),this, R.string.hint_text_getCode_loading_data,1);
            }
        }
    }

    /**
     * 注册
     */
    private void registPost(){
        phone =mEditTextPhone.getText().toString().trim();
        String code =mEditTextCode.getText().toString().trim();
        String pwd =mEditTextPwd.getText().toString().trim();

        // Checks run in a fixed order (phone present, phone format, code present, password
        // present) and only the first one that fails shows a toast. The password is only checked
        // for being non-empty after trimming.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请输入您的手机号");
        }else{
            if (!phone.matches("[1][3-9]\\d{9}")){
                ToastUtil.showToast(this,"请输入有效的手机号");
            }else{
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "请输入验证码");
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.showToast(this, "请输入密码");
                    } else {
                        // The trailing 2 routes the reply to registMpt through onSuccess.
                        OKHttpUtils.postAsync(this, HttpAddress.REGIST_URL, new RequestParams(this).getRegistParams(phone, pwd, code), this, R.string.hint_text_register_loading_data, 2);
                    }
                }
            }
           
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Any flag other than 1 or 2 is ignored.
        if (flag == 1){//获取验证码
            getCodeData(result);
        }

        if (flag == 2){//注册
            registMpt(result);
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // The same toast is shown for failures of both requests; only the log tells them apart
        // through the flag.
        Log.i("taglv_tag", "flag = " + flag);
        ToastUtil.showToast(this, "网络请求失败");

    }


    /**
     * 判断获取验证码的状态
     * @param result
     */
    private void getCodeData(String result) {
        // A missing status reads as "", which falls into the error branch.
        String status = JsonUtil.getString(result,"status","");

        if ("1".equals(status)){
            // The resend countdown starts only after the server confirms that the code was sent.
            countdown();
        }else{
            // Each known msg code maps to its own toast; an msg value not in this list shows
            // nothing.
            String msg = JsonUtil.getString(result,"msg","");
            if ("phone_exist_error".equals(msg)){
                ToastUtil.showToast(this,"手机号已存在");
            }
            if ("phone_not_exist_error".equals(msg)){
                ToastUtil.showToast(this,"手机号不存在");
            }
            if ("phone_error".equals(msg)){
                ToastUtil.showToast(this,"手机号有误");
            }
            if ("user_not_exist_error".equals(msg)){
                ToastUtil.showToast(this,"用户不存在");
            }
            if ("phone_binded_error".equals(msg)){
                ToastUtil.showToast(this,"手机号已绑定");
            }
            if ("unknown_verify_type_error".equals(msg)){
                ToastUtil.showToast(this,"验证类型有误");
            }
            if ("message_send_error".equals(msg)){
                ToastUtil.showToast(this,"短信发送失败");
            }
            
            if ("user_not_exist_error".equals(msg)){
                ToastUtil.showToast(this,"用户不存在");
            }
        }
    }

    /**
     * 判断注册的状态
     * @param result
     */
    private void registMpt(String result) {
        // Any exception while reading the reply or storing the user data shows a parse-failure
        // toast, and the activity then stays open.
        try {
            String status = JsonUtil.getString(result, "status", "");

            if ("1".equals(status)) {
                analysisData(result);
                // Reached only after analysisData returns without throwing, so the screen closes
                // only once the user data is stored and the events are posted.
                finish();
            } else {
                String msg = JsonUtil.getString(result, "msg", "");

                if ("param_error".equals(msg)) {
                    ToastUtil.showToast(this, "注册失败");
                }

                if ("phone_exist_error".equals(msg)) {
                    ToastUtil.showToast(this, "手机号已存在");
                }

                if ("verify_code_timeout_error".equals(msg)) {
                    ToastUtil.showToast(this, "验证码超时");
                }

                if ("verify_code_error".equals(msg)) {
                    ToastUtil.showToast(this, "验证码错误");
                }

                if ("phone_error".equals(msg)) {
                    ToastUtil.showToast(this, "手机号有误");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(this,"数据解析失败");
        }
    }
    /**
     * 获取验证码倒计时
     */
    private void countdown() {
        //震动倒计时提示
        TranslateAnimation amin = new TranslateAnimation(mEditTextPhone.getWidth(),mEditTextPhone.getWidth()+10,mEditTextPhone.getHeight(),mEditTextPhone.getHeight());

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "空了");
            amin.setInterpolator(new CycleInterpolator(2));
            amin.setDuration(300);
            amin.start();
            mEditTextPhone.setAnimation(amin);
        } else {
            /**
             * 倒计时的工具类
             * @params 共60000毫秒，每1秒读秒
             * @params hintView 显示倒计时的TextView
             */
            TimerCount timer = new TimerCount(60000,1000,mTextViewCode);
            timer.start();

        }
    }

    private void analysisData(String result) {
        // "is_login" is the same key SearchResultActivity reads before it allows add-to-cart, and
        // "updata_item" is the key it overwrites with the cart count.
        SharedPreferencesUtil.putBoolean(this,"is_login",true);
        SharedPreferencesUtil.putString(this,"cm_phone",phone);

        // The "data" object is read back as a JSON string and parsed with fastjson into UserInfo.
        // The stored strings are then copied from its member object.
        String data = JsonUtil.getString(result,"data","");

        UserInfo userinfo = JSON.parseObject(data, UserInfo.class);
        SharedPreferencesUtil.putString(this,"updata_item",userinfo.member.itemSum);
        SharedPreferencesUtil.putString(this,"updata_score",userinfo.member.score);
        SharedPreferencesUtil.putString(this,"user_pic",userinfo.member.pic);
        SharedPreferencesUtil.putString(this,"change_user_name",userinfo.member.nickname);
        SharedPreferencesUtil.putString(this,"user_birthday",userinfo.member.birthday);
        UserBeanUtil.setUserBean(this,userinfo.member);
        Log.i("taglv_tag", "yes....");
        // The events go out only after the preferences are written, so subscribers that read those
        // keys when notified see the new values. ShopCountEvent carries the same itemSum that was
        // stored under "updata_item".
        EventBus.getDefault().post(new MyEvent(3));
        EventBus.getDefault().post(new ShopCountEvent(userinfo.member.itemSum));
    }

}
