/*
 * Shows hot search keywords in a grid, one page at a time, and turns a tap on a keyword into a
 * search. initGridView binds the adapter to a shared list and requests page 1, and refresh
 * requests the next page. onSuccess replaces the list contents with each reply's keywordList.
 * Tapping a keyword copies it into the search box and opens SearchResultActivity.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.SearchResultActivity;
import com.nortatra.fishmarket.adapter.TopSearchAdapter;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.TopSearchBean;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TopSearchAssist implements ResultCallBack, AdapterView.OnItemClickListener {

	private Context context;
	private GridView mGridView;
	private List<TopSearchBean> list;
	private TopSearchAdapter mTopSearchAdapter;
	/**
	 * Page number sent with each request; starts at 1 and is only ever increased.
	 */
	private int index = 1;
	private EditText mEditTextInputContent;

	public TopSearchAssist(Context context, GridView mGridView,
			EditText mEditTextInputContent) {
		super();
		this.context = context;
		this.mGridView = mGridView;
		this.mEditTextInputContent = mEditTextInputContent;
	}

	public void initGridView() {
		list = new ArrayList<TopSearchBean>();
		mTopSearchAdapter = new TopSearchAdapter(context, list,
				R.layout.item_top_search);
		mGridView.setAdapter(mTopSearchAdapter);
		mGridView.setOnItemClickListener(this);
		// Must run before refresh, which reads the list created here.
		GridListPost(index);
	}

	private void GridListPost(int pageNo) {
		OKHttpUtils.postAsync(context, HttpAddress.SEARCH_LIST_URL,
				new RequestParams(context).getSearchListParams(pageNo), this,
				true, 1);
	}

	public void refresh() {
		// A page with fewer than 12 entries is taken as the last one. With 12 keywords shown,
		// refresh asks for page 2; with 8 it only shows a toast and index stays the same.
		if (list.size() < 12) {
			ToastUtil.showToast(context, "没有更多关键字");
		} else {
			index += 1;
			OKHttpUtils.postAsync(context, HttpAddress.SEARCH_LIST_URL,
					new RequestParams(context).getSearchListParams(index), this,
					true, 1);
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		try {
			String status = JsonUtil.getString(response, "status", "");
			// Status "1" replaces the grid contents, "-1" is ignored without a message, and any
			// other status shows a failure toast.
			if ("1".equals(status)) {
				String json = JsonUtil.getString(response, "data", "");
				ManageInfo info = JSON.parseObject(json, ManageInfo.class);
				// A null keywordList keeps the keywords already shown, but the grid is still
				// redrawn.
				if (info.keywordList != null) {
					list.clear();
					list.addAll(info.keywordList);
				}
				mTopSearchAdapter.notifyDataSetChanged();
			} else if (!"-1".equals(status)) {
				ToastUtil.showToast(context, "请求失败");
			}
		} catch (Exception e) {
			GeneralUtil.tryShow(context, e);
		}
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped keyword is placed in the input field and also passed to the results screen as
		// "search_content".
		String content = list.get(position).keyWord;
		mEditTextInputContent.setText(content);
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("search_content", content);
		context.startActivity(intent);
	}

}
