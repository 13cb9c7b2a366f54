/*
 * Tops up the account balance. It shows the stored user's phone number, takes an amount and posts
 * a top-up request with it. On a status "1" response, the xml field nested in data is passed to
 * PayStateActivity under the xml extra; other statuses show a request-failed toast.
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
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;

import okhttp3.Request;

/**
 * 冲值
 * 
 */
public class ChargeActivity extends BaseActivity implements ResultCallBack{
	private TextView mTextView;
	private EditText mEditTextMeney;
	private TextView btn_com;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		initView();
		back();
		setTitleName(R.string.top_up_text);
		rightIsGong(false);
		String phome = UserBeanUtil.getUserBean(this).phone;
		mTextView.setText(phome);
	}

	private void initView() {
		mTextView = (TextView) findViewById(R.id.tv_top_up_id);
		btn_com = (TextView) findViewById(R.id.btn_com);
		mEditTextMeney = (EditText) findViewById(R.id.et_top_up_meney);
		btn_com.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comTopup();
			}
		});
	}

	private void comTopup() {
		String meney = mEditTextMeney.getText().toString().trim();
		// Only emptiness is checked; the trimmed text is sent as typed, so "50" goes out as "50".
		if(TextUtils.isEmpty(meney)){
			ToastUtil.showToast(this, "请输入金额");
		}else{
			OKHttpUtils.postAsync(this, HttpAddress.TOP_UP_URL, new RequestParams(this).getTopUpParams(meney), this, true, 1);
		}
	}
	@Override
	public void onSuccess(String response, int flag) {
		// Holds the whole response for the log line, then is replaced by the nested value.
		String xml = response;
		try {
			Log.i("taglv_tag", "xml = " + xml);
			if ("1".equals(JsonUtil.getString(response, "status", ""))) {
				// Two lookups: data is read as a JSON string, then xml is read from inside it,
				// with "" as the default at each level.
				xml = JsonUtil.getString(JsonUtil.getString(response, "data", ""), "xml", "");
				startActivity(new Intent(this, PayStateActivity.class).putExtra("xml", xml));
			} else {
				ToastUtil.showToast(this, R.string.request_fail);
			}
		} catch (Exception e) {
			GeneralUtil.tryShow(ChargeActivity.this, e);
		}
	}

	/**
	 * A network failure leaves the screen as it is and shows no message.
	 */
	@Override
	public void onFailure(Request request, IOException e, int flag) {
	}
}
