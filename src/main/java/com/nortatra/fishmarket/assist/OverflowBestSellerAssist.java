/*
 * Attaches an OverflowAdapter to the given ListView when initListView runs; the adapter is built
 * over a new list of OverflowBean and uses the item_overflow_list row layout.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.OverflowAdapter;
import com.nortatra.fishmarket.bean.OverflowBean;

import java.util.ArrayList;
import java.util.List;

public class OverflowBestSellerAssist{
	/**
	 * ListView的适配器
	 */
	private OverflowAdapter mOverflowAdapter;
	private Context context;
	private  List<OverflowBean> list;
	private ListView mListView;
	private int flg;
	public OverflowBestSellerAssist(Context context, ListView mListView,int flg) {
		this.context = context;
		this.mListView =mListView;
		this.flg=flg;
	}
	/**
	 * ListView控件初始化
	 */
	public void initListView(){
		// A new empty list is created on each call, so calling initListView again resets the
		// adapter's data.
		list=new ArrayList<>();
		if (flg==1){
		}

		mOverflowAdapter=new OverflowAdapter(context,list, R.layout.item_overflow_list);
		mListView.setAdapter(mOverflowAdapter);

	}
	
}
