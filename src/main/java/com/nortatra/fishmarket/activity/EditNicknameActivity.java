/*
 * Edits the user's nickname. The current value is loaded from shared preferences under
 * "change_user_name", and the title bar's right button posts the trimmed new value. When the
 * server replies with status "1", the new name is written back to the same key, a MyEvent(2) is
 * posted on EventBus, a toast is shown and the screen closes.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Request;

public class EditNicknameActivity extends BaseActivity implements ResultCallBack {

    private EditText mEditTextChangeNickname;
    private LinearLayout ll_clear_text;
    /**
     * Holds the value last sent, so onSuccess stores exactly what was posted instead of rereading
     * the field.
     */
    private String newName = "";
    private String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initView();
        initData();
    }

    private void initData() {
        back();
        setTitleName(R.string.change_nickname_text);
        rightText(getResources().getColor(R.color.colorTextMain),R.string.confirm_text);
        // Defaults to "", so nickname is never null and the equals check in post cannot throw.
        nickname= SharedPreferencesUtil.getString(EditNicknameActivity.this,"change_user_name","");
        mEditTextChangeNickname.setText(nickname);
    }

    private void initView() {
        mEditTextChangeNickname = (EditText)findViewById(R.id.et_change_nickname);
        ll_clear_text = (LinearLayout) findViewById(R.id.ll_clear_text);
        ll_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextChangeNickname.setText("");
            }
        });
        rightLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();

            }
        });
    }

    private void post() {
        newName=mEditTextChangeNickname.getText().toString().trim();

        // Only the typed text is trimmed: a stored "Tom" and a typed " Tom " compare equal, so
        // only a toast is shown and no request is made.
        if (nickname.equals(newName)){
            ToastUtil.showToast(EditNicknameActivity.this,"请修改昵称");
        }else {
            OKHttpUtils.postAsync(EditNicknameActivity.this, HttpAddress.CHANGE_NICKNAME_URL, new RequestParams(this).getChangeNicknameParams(newName), this, true, 1);
        }

    }


    @Override
    public void onSuccess(String result, int flag) {
        try {
            String status = JsonUtil.getString(result, "status", "");
            // Any other status, including a missing one, shows the failure toast and keeps the
            // screen open.
            if("1".equals(status)){
                SharedPreferencesUtil.putString(EditNicknameActivity.this,"change_user_name",newName);
                EventBus.getDefault().post(new MyEvent(2));
                ToastUtil.showToast(this,R.string.change_success_text);
                finish();
            }else {
                ToastUtil.showToast(EditNicknameActivity.this,"操作失败");
            }
        }catch (Exception e){
            GeneralUtil.tryShow(EditNicknameActivity.this,e);
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // A transport failure only shows a toast; the stored nickname is left unchanged.
        ToastUtil.showToast(EditNicknameActivity.this, "网络请求失败");
    }


}
