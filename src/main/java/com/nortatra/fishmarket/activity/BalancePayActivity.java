/*
 * Pays an order from the account balance after an SMS code is confirmed. The phone number comes
 * from the stored user bean and the pay serial from the intent_paysn extra. Get-code posts a code
 * request with flag 1, and confirm posts the serial and the typed code with flag 2. The flag
 * routes each response in onSuccess, and the pay status is handed on to BusinessDetailsAvtivity
 * before this screen closes.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.UserBeanUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.timer.TimerCount;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;

import okhttp3.Request;

public class BalancePayActivity extends BaseActivity implements
		ResultCallBack, View.OnClickListener {

	private TextView tv_con_pay;
	private TextView mTextViewPhone;
	private TextView mTextViewGteCode;
	private EditText mEditTextInputCode;

	private String phone;
	/**
	 * Null if the launching intent carried no intent_paysn extra.
	 */
	private String paySn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_pay);
		initView();
		back();
		setTitleName("余额支付");
		rightIsGong(false);
		phone = UserBeanUtil.getUserBean(this).phone;
		mTextViewPhone.setText("手机号码：" + phone);
		paySn = getIntent().getStringExtra("intent_paysn");
	}

	private void initView() {
		tv_con_pay = (TextView) findViewById(R.id.tv_con_pay);
		mTextViewPhone = (TextView) findViewById(R.id.tv_pay_phone);
		mTextViewGteCode = (TextView) findViewById(R.id.tv_pay_get_code);
		mEditTextInputCode = (EditText) findViewById(R.id.et_pay_input_code);
		tv_con_pay.setOnClickListener(this);
		mTextViewGteCode.setOnClickListener(this);
	}

	private void countdown() {
		// 90000 ms in 1000 ms ticks gives a 90-second countdown shown on the get-code view.
		TimerCount timer = new TimerCount(90000, 1000, mTextViewGteCode);
		timer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_get_code:
			String type = "balance_pay";
			Log.i("taglv_tag", "balance_pay....");
			// Flag 1 marks this as the code request when onSuccess dispatches the response.
			OKHttpUtils.postAsync(BalancePayActivity.this, HttpAddress.SERVICE_REGISTER_CODE,
					new RequestParams(this).getCodeParams(phone, type), this,
					R.string.hint_text_getCode_loading_data, 1);
			break;
		case R.id.tv_con_pay:
			confirmPay();
			break;
		default:
			break;
		}
	}

	private void confirmPay() {
		String code = mEditTextInputCode.getText().toString().trim();
		// A blank or whitespace-only code is rejected here, so no pay request is sent.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, "请输入验证码");
		} else {
			OKHttpUtils.postAsync(BalancePayActivity.this,
					HttpAddress.BALANCE_PAY_URL, new RequestParams(this)
							.getBalancePayParams(paySn, code), this, true, 2);
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			try {
				// The countdown starts only on status "1", so a failed send starts no timer.
				if ("1".equals(JsonUtil.getString(response, "status", ""))) {
					countdown();
				} else {
					ToastUtil.showToast(this, R.string.request_fail);
				}
			} catch (Exception e) {
				GeneralUtil.tryShow(BalancePayActivity.this, e);
			}
			break;
		case 2:
			try {
				patStatus(response);
			} catch (Exception e) {
				GeneralUtil.tryShow(BalancePayActivity.this, e);
			}
			break;
		}
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {
		ToastUtil.showToast(this, R.string.request_fail);
	}

	/**
	 * Every parsed outcome forwards the raw status as PAY_STATUS and finishes this screen; the
	 * details screen treats only "1" as success. A failure shows a generic toast, then one
	 * specific toast per known msg value. For example, balance_not_enough_error gives the
	 * pay-failed toast, then the insufficient-balance toast.
	 */
	private void patStatus(String response) {
		Intent intent = new Intent(this, BusinessDetailsAvtivity.class);
		String status = JsonUtil.getString(response, "status", "");
		if ("1".equals(status)) {
			intent.putExtra("PAY_STATUS", status);
		} else {
			ToastUtil.showToast(this, "支付失败");
			intent.putExtra("PAY_STATUS", status);
			String msg = JsonUtil.getString(response, "msg", "");
			if ("verify_code_timeout_error".equals(msg)) {
				ToastUtil.showToast(this, "验证码超时");
			}
			if("amount_error".equals(msg)){
				ToastUtil.showToast(this, "支付金额不正确");
			}
			if("balance_not_enough_error".equals(msg)){
				ToastUtil.showToast(this, "余额不足");
			}
		}
		startActivity(intent);
		finish();
	}
}
