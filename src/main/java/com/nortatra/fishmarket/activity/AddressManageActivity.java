/*
 * Shows the user's delivery addresses in a list and offers a title-bar action that opens
 * AddAddressActivity to add one. onCreate only binds the list view. Each onResume rebuilds the
 * title bar and its right-hand click handler, creates a fresh ShippingAssist, sets up the list and
 * posts the shipping request, so coming back from the add screen reloads the addresses.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.ShippingAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.views.WrapListView;

/**
 * 送货地管理
 * 
 */

public class AddressManageActivity extends BaseActivity {

	WrapListView mListView;

	private ShippingAssist mShippingPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address_manage);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		mListView = (WrapListView) findViewById(R.id.lv_shipping_list);
	}

	public void initData() {
		back();
		setTitleName(R.string.shipping_assress_mansge_text);
		rightText(getResources().getColor(R.color.colorTextMain),
				R.string.add_assress_text);
		addressLinsetr();
		// A new assist replaces the field on every resume, so each return to this screen starts
		// from a freshly built list helper.
		mShippingPresenter = new ShippingAssist(this, mListView);
		mShippingPresenter.initShippingList();
		mShippingPresenter.shippingPost();
	}

	private void addressLinsetr() {
		rightLinster(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddressManageActivity.this,
						AddAddressActivity.class);
				intent.putExtra("address_manage", 0);
				startActivity(intent);
			}
		});
	}
}
