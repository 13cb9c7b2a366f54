/*
 * Loads one product's comments page by page into a pull-to-refresh list, with a SwipeRefreshLayout
 * for pull-down reload. A swipe sets index back to 1 and posts, and a pull-up on the list raises
 * index and posts the next page; onSuccess replaces the list when index is 1 and appends
 * otherwise. onScroll enables the swipe only while the first row is at the top, so the swipe
 * gesture starts only when the list is scrolled to the top. initListView must run before post,
 * because it creates list and adapter.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.AppraisalListAdapter;
import com.nortatra.fishmarket.bean.AppraisalBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CommAppraisalAssist implements ResultCallBack, PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private PullToRefreshListView mPullToRefreshListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Shared with adapter; rows are changed in place and shown by notifyDataSetChanged.
	 */
	private List<AppraisalBean> list;
	private AppraisalListAdapter adapter;
	/**
	 * Page number of the latest request; 1 means the next successful response replaces all rows.
	 */
	private int index = 1;
	private String product;//商品id
	private LoadingView mLoadingView;

	public CommAppraisalAssist(
			Context context, PullToRefreshListView mPullToRefreshListView, SwipeRefreshLayout mSwipeRefreshLayout, LoadingView mLoadingView,String product) {
		this.context = context;
		this.mPullToRefreshListView = mPullToRefreshListView;
		this.mSwipeRefreshLayout = mSwipeRefreshLayout;
		this.mLoadingView = mLoadingView;
		this.product = product;
	}

	/**
	 * 初始化View
	 */
	public void initListView(int mType) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		list = new ArrayList<>();
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnScrollListener(this);
		adapter = new AppraisalListAdapter(context, list, R.layout.item_appraisal_list);
		mPullToRefreshListView.setAdapter(adapter);// 评论
		mPullToRefreshListView.setOnRefreshListener(this);// 刷新
	}

	/**
	 * 请求数据
	 */
	public void post(int pageNo) {
		// When there is no connection, no request is sent; the loading view shows the no-network
		// state instead.
		if (NetWorkUtil.isNetWorkConnected(context)) {
			mLoadingView.setIsGone();
			// The loading view and list view are handed to the request so that it can manage them
			// while the request runs.
			OKHttpUtils.postAsync(context, HttpAddress.PRODUCT_APPRAISAL_LIST_URL, new RequestParams(context)
							.getProductAppraisalParams(product,pageNo),
					this, mLoadingView, mPullToRefreshListView, false);
		} else {
			mLoadingView.setNoWifiUi();// 网络无
			GeneralUtil.showNetErrorView(context, mLoadingView, mPullToRefreshListView);
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		// 关闭刷新参数
		PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
		try {
			String status = JsonUtil.getString(response, "status", "");
			if ("1".equals(status)) {
				String data = JsonUtil.getString(response, "data", "");
				ManageInfo info = JSON.parseObject(data, ManageInfo.class);
				if (info.commentList != null) {
					// Only index 1 clears the old rows; any later page is appended after those
					// already shown.
					if (index == 1) {
						list.clear();
						list.addAll(info.commentList);
					} else {
						list.addAll(info.commentList);
					}
					// Receives the size of this page only, not the total number of rows.
					PullToRefreshUtil.setPullToRefreshListViewMode(context, mPullToRefreshListView, info.commentList.size());
				}
			} else if ("-1".equals(status)) {
				mLoadingView.setNoEvaluation();// 暂无评论
				GeneralUtil.showNetErrorView(context, mLoadingView, mPullToRefreshListView);
			} else {
				mLoadingView.setNoWifiUi();// 网络无
				GeneralUtil.showNetErrorView(context, mLoadingView, mPullToRefreshListView);
			}
		} catch (Exception e) {
			GeneralUtil.tryShow(context, e);
		}
		// Runs after the try block, so the list is redrawn and the pull-up indicator stops even
		// when the status is not "1" or parsing throws.
		adapter.notifyDataSetChanged();// 更新
		mPullToRefreshListView.onRefreshComplete();// 下拉刷新完成
	}

	@Override
	public void onFailure(Request request, IOException e,int flag) {
		// 关闭刷新参数
		PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		index++;
		post(index);
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The first visible position decides this, so the swipe only starts when the first row is
		// at the top and pull-down does not interfere with scrolling back up.
		if (absListView.getFirstVisiblePosition() == 0) {
			// 滚动到最顶部
			mSwipeRefreshLayout.setEnabled(true);
		} else {
			// 没有滚动到最顶部
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	@Override
	public void onRefresh() {
		// A swipe always reloads from page 1, and the response then replaces the whole list.
		index = 1;
		post(index);
	}
}
