/*
 * Runs a two-step password reset over SMS code. Tapping the get-code view validates the phone
 * number and posts an asynchronous request tagged with flag 1. When that reply has status "1", a
 * 60-second countdown starts on the get-code view. Tapping the reset view validates the phone,
 * code and new password, then posts a request tagged with flag 2. The activity is both the click
 * listener and the network callback, and onSuccess uses the flag to route each reply either to the
 * countdown or to findDataAnalysis, which shows a result toast and closes the screen on success.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.timer.TimerCount;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;

import okhttp3.Request;

public class FindPasswordActivity extends BaseActivity implements ResultCallBack, View.OnClickListener {
    /**
     * This view both triggers the code request and is handed to the countdown timer, so the same
     * view shows the remaining time.
     */
    private TextView mTextViewGteCode;//获取验证码点击事件
    private TextView tv_find_pwd;//找回密码
    private EditText mEditTextPhone;//电话号码
    private EditText mEditTextInputCode;//输入验证码
    private EditText mEditTextFoundPwd; //要找回的密码
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);

        initView();
        initData();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        mTextViewGteCode = (TextView) findViewById(R.id.tv_find_get_code);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);

        mEditTextPhone = (EditText) findViewById(R.id.et_find_phone);
        mEditTextInputCode = (EditText) findViewById(R.id.et_find_input_code);
        mEditTextFoundPwd = (EditText) findViewById(R.id.et_found_pwd);

        mTextViewGteCode.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        back();
        setTitleName(R.string.find_password_text);
        rightIsGong(false);
    }

    /**
     * 获取验证码
     */
    private void getCodePost() {
        Log.i("taglv_tag", "member = " + new RequestParams(this).member);
        String phone = mEditTextPhone.getText().toString().trim();//手机号码
        String type = "reset_password";

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请输入您的手机号");
        }else if(!phone.matches("[1][3-9]\\d{9}")){
            ToastUtil.showToast(this,"请输入有效的手机号");
        }else {
            // The loading hint resource and flag 1 go with the request, and onSuccess uses the
            // flag to tell this reply apart from the reset reply.
            OKHttpUtils.postAsync(this,HttpAddress.SERVICE_REGISTER_CODE,new RequestParams(this).getCodeParams(phone,type),this, R.string.hint_text_getCode_loading_data,1);
        }
    }

    /**
     * 用验证码找回密码
     */
    private void findPwdPost() {
        String phone = mEditTextPhone.getText().toString().trim();//手机号码
        String code = mEditTextInputCode.getText().toString().trim();//验证码
        String pwd = mEditTextFoundPwd.getText().toString().trim();//新密码

        // The checks run in order, and the first one that fails shows a single toast and sends
        // nothing. The request is posted only when the phone is valid and both the code and the
        // password are non-empty.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请输入您的手机号");
        }else if(!phone.matches("[1][3-9]\\d{9}")){
            ToastUtil.showToast(this,"请输入有效的手机号");
        }else if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(this,"请输入验证码");
        }else if(TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(this,"请创建密码");
        }else{
            // Flag 2 marks this as the reset reply, so onSuccess always sends it to
            // findDataAnalysis.
            OKHttpUtils.postAsync(this,HttpAddress.FIND_PWD_URL,new RequestParams(this).getFindPwdParams(phone,pwd,code),this, R.string.hint_text_dialog_loading_data,2);
        }
    }
    /**
     * 网络回调
     *
     * @param response 返回的字符串
     * @param flag     获取验证码为1,找回密码为2
     */
    @Override
    public void onSuccess(String response, int flag) {
        Log.i("taglv_tag", "response = " + response);

        // Only a get-code reply with status "1" starts the countdown. A failed get-code reply and
        // every reset reply go to findDataAnalysis. Because a successful get-code reply never
        // reaches it, the success-and-finish branch there is reached only by reset replies.
        if (flag == 1 && "1".equals(JsonUtil.getString(response, "status", ""))) {
            countdown();//获取验证码
        } else {
            findDataAnalysis(response);//找回密码，或获取验证码失败的提示
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    /**
     * 找回密码（及获取验证码失败时）的数据解析
     * @param response 返回的字符串
     */
    private void findDataAnalysis(String response) {
        // If the reply has no status field, the default "" fails the "1" check and is handled as
        // an error.
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            ToastUtil.showToast(this,R.string.find_post_success);//找回密码成功
            finish();//关闭找回密码页面
        } else {
            // Each of these comparisons tests the same msg against a different constant, so at
            // most one toast appears. An unrecognised or missing msg shows no toast at all.
            String msg = JsonUtil.getString(response, "msg", "");
            if ("param_error".equals(msg)) ToastUtil.showToast(this,"参数错误");
            if ("phone_not_exist_error".equals(msg)) ToastUtil.showToast(this,"手机号不存在");
            if ("verify_code_timeout_error".equals(msg)) ToastUtil.showToast(this,"验证码超时");
            if ("verify_code_error".equals(msg)) ToastUtil.showToast(this,"验证码错误");
            if ("phone_error".equals(msg)) ToastUtil.showToast(this,"手机号错误");
        }
    }

    /**
     * 获取验证码倒计时程序
     */
    private void countdown(){
        // The timer runs for 60000 ms with 1000 ms ticks, giving 60 ticks on the get-code view.
        // Each successful code request creates and starts a new timer.
        TimerCount timer = new TimerCount(60000,1000,mTextViewGteCode);
        timer.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match neither case and are ignored.
        switch (v.getId()){
            case R.id.tv_find_get_code://获取验证码
                getCodePost();
            break;
            case R.id.tv_find_pwd://找回密码
                findPwdPost();
            break;
        }
    }
}
