/*
 * Shows a payment result from the PAY_STATUS extra. Status "1" gives the success image, colour and
 * text, plus a visible shop link to MainActivity. Any other value, a missing extra included, gives
 * the failure image and text and hides the link.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.MainActivity;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;

/**
 * 交易详情
 * 
 */
public class BusinessDetailsAvtivity extends BaseActivity {
	private ImageView mImageView;
	private TextView mTextViewText;
	private TextView mTextViewShop;
	
	private String status;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initView();
		back();
		setTitleName("交易详情");
		rightIsGong(false);
		// Null when the extra is absent; "1".equals then treats it as failure without throwing.
		status = getIntent().getStringExtra("PAY_STATUS");
		init();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.iv_pay_img);
		mTextViewText = (TextView) findViewById(R.id.tv_pay_text);
		mTextViewShop = (TextView) findViewById(R.id.tv_pay_shop);
		mTextViewShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity without finishing this screen.
				startActivity(new Intent(BusinessDetailsAvtivity.this, MainActivity.class));
			}
		});
	}
	private void init() {
		if ("1".equals(status)) {
			mImageView.setBackgroundResource(R.mipmap.pay_success_img);
			mTextViewText.setTextColor(getResources().getColor(R.color.pay_success_text_color));
			mTextViewText.setText("支付成功！");
			mTextViewShop.setVisibility(View.VISIBLE);
		} else {
			mImageView.setBackgroundResource(R.mipmap.pay_failure_img);
			mTextViewText.setTextColor(getResources().getColor(R.color.pay_failure_text_color));
			mTextViewText.setText("支付失败");
			mTextViewShop.setVisibility(View.GONE);
		}
	}
}
