/*
 * Login screen that prefills the phone number, and the password when the remember flag is set,
 * from shared preferences. LoginAssist receives the input views and performs the login request and
 * the remember-password handling. Clicks open the find-password screen, start a login, or switch
 * to registration. setAlias sends the member id through mHandler, which registers it as the push
 * alias with a one-tag set. A timeout result (code 6002) is retried through the same handler after
 * 60 seconds when a network is available.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.LoginAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.ot.JPushExampleUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_regist;//注册
    private TextView btn_login;
    private TextView tv_login_dg_pwd;

    private EditText et_login_phone;

    private EditText et_login_pwd;
    private CheckBox cb_login_cm_pwd;

    /**
     * This is assigned in initData, which runs after initView has registered the checkbox
     * listener. The listener calls it only on a later toggle.
     */
    private LoginAssist mLoginPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        btn_login = (TextView) findViewById(R.id.btn_login);
        tv_login_dg_pwd = (TextView)findViewById(R.id.tv_login_dg_pwd);

        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

        cb_login_cm_pwd = (CheckBox) findViewById(R.id.cb_login_cm_pwd);//记住密码
        cb_login_cm_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mLoginPresenter.isCmPwd();
            }
        });

        btn_regist.setOnClickListener(this);//注册
        btn_login.setOnClickListener(this);//登录
        tv_login_dg_pwd.setOnClickListener(this);//找回密码
    }

    /**
     * 初始化数据
     */
    private void initData() {
        back();
        setTitleName(R.string.login_text);
        rightIsGong(false);

        //初始化登录辅助类
        mLoginPresenter = new LoginAssist(this, et_login_phone, et_login_pwd, cb_login_cm_pwd);
        //获取手机号码，设置登录面显示
        et_login_phone.setText(SharedPreferencesUtil.getString(this, "cm_phone", ""));
        //判断密码是否记住，如果“是”，用户密码显示
        if (SharedPreferencesUtil.getBoolean(this, "is_cm_pwd", false)) {
            // The password is read only when "is_cm_pwd" is true; otherwise the field stays empty.
            String pwd = SharedPreferencesUtil.getString(this, "cm_password", "");
            et_login_pwd.setText(pwd);
        }
    }

    private void submit(){
        String phone = et_login_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this,"phone不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = et_login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            Toast.makeText(this,"pwd不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_dg_pwd:
                 // Opening the find-password screen leaves this screen on the back stack, so
                 // returning from it comes back here.
                 Intent intent = new Intent(this, FindPasswordActivity.class);
                 startActivity(intent);

            break;
            case R.id.btn_login://登录按钮
                Log.i("taglv_tag", "登录");
                 mLoginPresenter.loginPost();
            break;
            case R.id.btn_regist://注册
                // Moving to registration finishes this screen.
                startActivity(new Intent(this,RegistActivity.class));
                finish();
            break;
        }
    }

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * 登录成功后，以会员 id 作为本机的推送别名
     */
    public void setAlias(String memberId) {
        // msg.obj carries the member id. The first attempt and any timeout retry both go through
        // handleMessage, so they take the same path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, memberId));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 does nothing further and only 6002 schedules a retry. Every other code ends
            // here without another attempt.
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // 设置超时，有网络时60秒后重试
                    if (JPushExampleUtil.isConnected(getApplicationContext())) {
                        // The retry delay is 1000 * 60 = 60000 ms and reuses the alias from this
                        // result. The retry repeats as long as 6002 keeps coming back while the
                        // device is connected.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("jpush", "No network");
                    }
                    break;

                default:
                    String logs = "Failed with errorCode = " + code;
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // A new single-tag set is built on each attempt, and the alias is cast back
                    // from msg.obj to a String.
                    Set<String> tagSet = new HashSet<String>();
                    tagSet.add("初二");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, tagSet, mAliasCallback);
                    break;
            }
        }
    };
}
