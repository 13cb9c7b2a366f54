/*
 * Changes the account password. Two checkboxes switch the new and confirm fields between masked
 * and plain text. The confirm button checks the three trimmed inputs in a fixed order before
 * posting them. The reply is judged by its status: "1" closes the screen, and any other status is
 * mapped to a toast from its msg code.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;

import okhttp3.Request;

/**
 * 修改密码页面
 */
public class EditPwdActivity extends BaseActivity implements ResultCallBack, CompoundButton.OnCheckedChangeListener {

    private CheckBox mCheckBoxInputPwd;
    private CheckBox mCheckBoxConfirmPwd;
    private EditText mEditTextNewPwd;
    private EditText mEditTextConfirm;
    /**
     * Holds the current password, which is the first value checked and the first one sent.
     */
    private EditText mEditTextWonePwd;
    private TextView tv_update_confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initView();
        initData();

    }

    private void initView() {
        tv_update_confirm = (TextView) findViewById(R.id.tv_update_confirm);
        mCheckBoxInputPwd = (CheckBox) findViewById(R.id.cb_is_gone_input_pwd);
        mCheckBoxConfirmPwd = (CheckBox) findViewById(R.id.cb_is_gone_confirm_pwd);
        mEditTextNewPwd = (EditText) findViewById(R.id.et_input_new_pwd);
        mEditTextConfirm = (EditText) findViewById(R.id.et_confirm_new_pwd);
        mEditTextWonePwd = (EditText) findViewById(R.id.et_input_wone_pwd);
        // One listener serves both checkboxes, and onCheckedChanged tells them apart by view id.
        mCheckBoxInputPwd.setOnCheckedChangeListener(EditPwdActivity.this);
        mCheckBoxConfirmPwd.setOnCheckedChangeListener(EditPwdActivity.this);
        tv_update_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDatePwdPost();
            }
        });
    }


    private void initData() {
        back();
        setTitleName(R.string.update_pwd_text);
        rightIsGong(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.cb_is_gone_input_pwd:
                // Checked shows the text plainly; unchecked restores the password variation
                // combined with the text class, which masks it again.
                if (mCheckBoxInputPwd.isChecked()) {
                    mEditTextNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示为普通文本
                } else {
                    mEditTextNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//显示密码*号
                }
                break;
            case R.id.cb_is_gone_confirm_pwd:
                if (mCheckBoxConfirmPwd.isChecked()) {
                    mEditTextConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示为普通文本
                } else {
                    mEditTextConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//显示密码*号
                }
                break;
            default:
                break;
        }
    }

    private void upDatePwdPost() {
        String wonePwd = mEditTextWonePwd.getText().toString().trim();
        String newPwd = mEditTextNewPwd.getText().toString().trim();
        String confirmPwd = mEditTextConfirm.getText().toString().trim();


        // The checks stop at the first failure: empty old password, empty new, empty confirm, then
        // a mismatch. Input is trimmed, so spaces alone count as empty. For example, old "a", new
        // "b1" and confirm "b2" reach the last check and show the mismatch toast.
        if (TextUtils.isEmpty(wonePwd)) {
            ToastUtil.showToast(EditPwdActivity.this, "请输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(EditPwdActivity.this, "请输入新密码");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast(EditPwdActivity.this, "请确认新密码");
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToast(EditPwdActivity.this, "两次密码输入不一致");
        } else {
            // The confirm value is sent together with the new one, even though the two already
            // matched here.
            OKHttpUtils.postAsync(EditPwdActivity.this, HttpAddress.UPDATA_PWD_URL, new RequestParams(this).getUpDataPwdParams(wonePwd, newPwd, confirmPwd), this, true, 1);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {

        try {
            String status = JsonUtil.getString(result, "status", "");
            if ("1".equals(status)) {
                ToastUtil.showToast(this, R.string.updata_pwd_success);
                finish();
            } else {
                // Each msg code is tested on its own. An unlisted or missing code shows no toast
                // at all, and the screen stays open.
                String msg=JsonUtil.getString(result,"msg","");

                if ("param_error".equals(msg)){
                    ToastUtil.showToast(EditPwdActivity.this,"请求失败");
                }
                if ("member_exist_error".equals(msg)){
                    ToastUtil.showToast(EditPwdActivity.this,"用户不存在");
                }
                if ("password_sure_error".equals(msg)){
                    ToastUtil.showToast(EditPwdActivity.this,"两次密码不一致");
                }
                if ("password_error".equals(msg)){
                    ToastUtil.showToast(EditPwdActivity.this,"原密码有误");
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply falls back to the generic request-failed
            // toast.
            ToastUtil.showToast(EditPwdActivity.this, "请求失败");
        }

    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // A transport failure only shows a toast; the inputs stay as typed so the user can retry.
        ToastUtil.showToast(EditPwdActivity.this, "网络请求失败");
    }


}
