/*
 * Form for creating or editing a shipping address. Intent extras choose the title and whether the
 * fields and id are prefilled. Saving validates the fields in order, posts them to the server, and
 * on status "1" broadcasts AddressEvent(1) and closes the screen.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.event.AddressEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Request;

public class AddAddressActivity extends BaseActivity implements ResultCallBack {

    private EditText mEditTextName, mEditTextPhone, mEditTextAddress;
    private TextView btn_new_save;
    private int flg;
    /**
     * Stays empty for a new address. When editing, it is taken from SHIPPING_ID and sent with the
     * save request.
     */
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaddress);
        initView();
        back();
        rightIsGong(false);
        // These two extras are read independently: "type" == 1 only changes the title, while
        // "address_manage" == 1 controls prefilling and the id.
        flg = getIntent().getIntExtra("address_manage", 0);

        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {

            setTitleName(R.string.edit_address_text);
        } else {
            setTitleName(R.string.new_address_text);
        }
        if (flg == 1) {
            id = getIntent().getStringExtra("SHIPPING_ID");
            mEditTextName.setText(getIntent().getStringExtra("SHIPPING_NAME"));
            mEditTextPhone.setText(getIntent().getStringExtra("SHIPPING_PHONE"));
            mEditTextAddress.setText(getIntent().getStringExtra("SHIPPING_ADDRESS"));
        }

    }

    private void initView() {
        btn_new_save = (TextView) findViewById(R.id.btn_new_save);
        mEditTextName = (EditText) findViewById(R.id.et_new_name);
        mEditTextPhone = (EditText) findViewById(R.id.et_new_phone);
        mEditTextAddress = (EditText) findViewById(R.id.et_new_address);
        btn_new_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                savePost();
            }
        });
    }


    /**
     * Checks run in order and stop at the first failure, which shows its toast: name, phone
     * present, phone format, address.
     */
    private void savePost() {
        String name = mEditTextName.getText().toString().trim();
        String phone = mEditTextPhone.getText().toString().trim();
        String address = mEditTextAddress.getText().toString().trim();


        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(AddAddressActivity.this, "请输入您的姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(AddAddressActivity.this, "请输入您的手机号");
        } else if (!phone.matches("[1][3-9]\\d{9}")) {
            ToastUtil.showToast(AddAddressActivity.this, "请输入有效的手机号");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(AddAddressActivity.this, "请输入您的详细地址");
        } else {
            // Only reached when every field is valid. The trimmed values and the id are sent with
            // flag 1.
            OKHttpUtils.postAsync(AddAddressActivity.this, HttpAddress.SAVE_ADDRESS_URL, new RequestParams(

                    AddAddressActivity.this).getSaveParams(name, phone, address, id), AddAddressActivity.this, R.string.hint_text_save_data, 1);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The flag is not checked, because the save is the only request made here. Success posts
        // AddressEvent(1) so subscribers can react, then closes the form; any other status keeps
        // the form open with a toast.
        String status = JsonUtil.getString(result, "status", "");
        if ("1".equals(status)) {
            EventBus.getDefault().post(new AddressEvent(1));
            AddAddressActivity.this.finish();
        } else {
            ToastUtil.showToast(AddAddressActivity.this, "保存失败");
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // A network failure shows the same message as a rejected save and leaves the form open.
        ToastUtil.showToast(AddAddressActivity.this, "保存失败");
    }
}
