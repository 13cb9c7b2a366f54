/*
 * Lists the user's available vouchers. onCreate binds the list and sets up the title bar, then
 * lets an AvailableAssist fill the list through initAvailableList; nothing here reloads the list
 * on resume.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.AvailableAssist;
import com.nortatra.fishmarket.base.BaseActivity;

/**
 * 可用代金券
 * 
 */
public class AvailableVouchersActivity extends BaseActivity {

	private ListView mListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_vouchers);
		mListView = (ListView) findViewById(R.id.lv_ava_list);
		back();
		setTitleName(R.string.available_vouchers_text);
		rightIsGong(false);
		AvailableAssist mAvailablePresenter = new AvailableAssist(this,mListView);
		mAvailablePresenter.initAvailableList();
	}
}
