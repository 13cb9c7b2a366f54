/*
 * Shows the account's available balance and a pull-to-refresh list, with a top-up row that opens
 * ChargeActivity. Views are bound and the click listener is attached first. initData then sets up
 * the title bar and hands the list and the balance text view to an AvailableBalanceAssist, which
 * prepares the list and posts the balance request. Loading happens once per creation, not on
 * resume.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.AvailableBalanceAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;

/**
 * 可用余额
 * 
 */
public class AvailableBalanceActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout ll_top_up;
	private TextView mTextViewBalance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_balance);
		initView();
		initData();
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_balance_list);
		ll_top_up = (LinearLayout) findViewById(R.id.ll_top_up);
		mTextViewBalance = (TextView) findViewById(R.id.tv_balance);
		ll_top_up.setOnClickListener(this);
	}
	
	private void initData() {
		back();
		setTitleName(R.string.available_balance_text);
		rightIsGong(false);
		AvailableBalanceAssist mAvailableBalancePresenter = new AvailableBalanceAssist(this,
				mPullToRefreshListView,mTextViewBalance);
		mAvailableBalancePresenter.initListView();
		mAvailableBalancePresenter.balancePost();
	}

	@Override
	public void onClick(View v) {
		// Only the top-up row registers this listener, so any other id falls through to default.
		switch (v.getId()) {
		case R.id.ll_top_up:
			Intent intent = new Intent(this,ChargeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
