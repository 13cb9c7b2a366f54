/*
 * Lists the brands the user follows. Swipe-down reloads page 1 and pull-up loads the next page.
 * index holds the current page: onRefresh resets it, the pull callback increments it, and a
 * failure or non-1 status rolls it back so the same page is asked for again. Tapping a row opens
 * BrandDetailsActivity. Tapping its follow control stores the row in positions and shows a popup
 * whose confirm entry posts an unfollow request. Flag 1 marks list responses and flag 2 marks
 * unfollow responses.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.BusAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.FoundListBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.callback.BusCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 商家关注
 * 
 */
public class BusinessAttentionActivity extends BaseActivity implements
		BusCallBack,View.OnClickListener,ResultCallBack , SwipeRefreshLayout.OnRefreshListener,
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener{
	
	/**
	 * 适配器
	 */
	private BusAdapter mBusAdapter;
	/**
	 * 集合
	 */
	private List<FoundListBean> list ;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView lv_bus_list;
	
	/**
	 * Current page; it stays at 1 or above because it is decremented only while greater than 1.
	 */
	private int index =1;
	
	//popup 布局
	private PopupWindow popupForAttention;
	private View popupForAttentionView;
	private LinearLayout ll_pop_attention,ll_bus_off;
	private TextView tv_pop_com;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout sr_bus_refresh;
	
	/**
	 * Row chosen in attentionLinster, read again on confirm and when the unfollow response
	 * arrives.
	 */
	private int positions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessman_attention);
		initView();
		initData()	;
	}

	private void initView() {
		sr_bus_refresh = (SwipeRefreshLayout) findViewById(R.id.sr_bus_refresh);
		lv_bus_list = (PullToRefreshListView) findViewById(R.id.lv_bus_list);
	}

	private void initData() {
		back();
		setTitleName(R.string.businessman_attention_text);
		rightIsGong(false);
		// Inflated once per creation and reused for every row; its three clickable views all route
		// to this activity's onClick.
		popupForAttentionView = LayoutInflater.from(this).inflate(R.layout.popup_business_attention, null);
		popupForAttention = getPopupWindow(popupForAttentionView);
		ll_pop_attention = (LinearLayout) popupForAttentionView.findViewById(R.id.ll_pop_attention);
		ll_bus_off = (LinearLayout) popupForAttentionView.findViewById(R.id.ll_bus_off);
		tv_pop_com = (TextView)popupForAttentionView.findViewById(R.id.tv_pop_com);
		
		ll_pop_attention.setOnClickListener(this);
		ll_bus_off.setOnClickListener(this);
		tv_pop_com.setOnClickListener(this);
		
		PullToRefreshUtil.initSwipeRefreshLayoutColor(BusinessAttentionActivity.this, sr_bus_refresh);
		sr_bus_refresh.setOnRefreshListener(this);
		lv_bus_list.getRefreshableView().setOnScrollListener(this);
		list = new ArrayList<FoundListBean>();
		mBusAdapter  = new BusAdapter(this, list, R.layout.item_bus_list, this);
		lv_bus_list.setAdapter(mBusAdapter);
		lv_bus_list.setOnRefreshListener(this);
		listPost(1);
	}
	
	public void listPost(int pageNo) {
		OKHttpUtils.postAsync(BusinessAttentionActivity.this,
				HttpAddress.ATTENTION_LIST_URL, new RequestParams(this)
						.getBrandAttentionParams(pageNo), this, true, 1);
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			attentionData(response);
			break;
		case 2:
			cancelAttentionData(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {
		// Only list failures (flag 1) are handled, and unfollow failures show nothing. A failed
		// next-page load at index 3 drops back to 2, so the next pull asks for page 3 again.
		if(flag ==1){
			PullToRefreshUtil.isEnabled(sr_bus_refresh);
			if(index >1){
				index--;
			}
			lv_bus_list.onRefreshComplete();
		}
	}
	
	private void attentionData(String response) {
		// Runs before parsing, so it happens even if parsing throws.
		PullToRefreshUtil.isEnabled(sr_bus_refresh);
		try {
			String status = JsonUtil.getString(response, "status", "");
			if ("1".equals(status)) {
				String json = JsonUtil.getString(response, "data", "");
				ManageInfo info = JSON.parseObject(json, ManageInfo.class);
				if(info.brandList !=null){
					// Page 1 replaces the list and later pages append; a null brandList leaves the
					// list untouched.
					if(index ==1){
						list.clear();
						list.addAll(info.brandList);
					}else{
						list.addAll(info.brandList);
					}
					// The size of the returned page is passed on to set the pull-to-refresh mode.
					PullToRefreshUtil.setPullToRefreshListViewMode(
							BusinessAttentionActivity.this, lv_bus_list,
							info.brandList.size());
				}
			}else if(index >1){
				index--;
			}
		} catch (Exception e) {
			GeneralUtil.tryShow(BusinessAttentionActivity.this, e);
		}
		// These sit outside the try, so the list redraws and the pull indicator stops whether or
		// not parsing succeeded.
		mBusAdapter.notifyDataSetChanged();
		lv_bus_list.onRefreshComplete();
	}
	
	private void cancelAttentionData(String response) {
		try {
			String status = JsonUtil.getString(response, "status", "");
			if ("1".equals(status)) {
				// Removes the remembered row locally instead of reloading the list.
				list.remove(positions);
				mBusAdapter.notifyDataSetChanged();
				popupForAttention.dismiss();
			} else {
				ToastUtil.showToast(this, "操作失败");
			}
		} catch (Exception e) {
			GeneralUtil.tryShow(BusinessAttentionActivity.this, e);
		}
	}

	@Override
	public void brandLinster(int position) {
		String id = list.get(position).id;
		Intent intent = new Intent(this, BrandDetailsActivity.class);
		intent.putExtra("brand_id", id);
		startActivity(intent);
	}

	@Override
	public void attentionLinster(int position) {
		positions = position;
		popupForAttention.showAtLocation(lv_bus_list, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bus_off:
			popupForAttention.dismiss();
			break;
		case R.id.ll_pop_attention:
			String brandId = list.get(positions).id;
			OKHttpUtils.postAsync(BusinessAttentionActivity.this,
					HttpAddress.CANCEL_ATTENTION_URL, new RequestParams(
							this).getCencelAttentionParams(brandId), this, true,
					2);
			// Closes at once after posting; cancelAttentionData dismisses it again on success.
			popupForAttention.dismiss();
			break;
		case R.id.tv_pop_com:
			popupForAttention.dismiss();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		// Swipe-down: page 1 makes attentionData clear and refill the list.
		index = 1;
		listPost(index);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pull-up: attentionData appends the next page.
		index++;
		listPost(index);
	}
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Swipe-to-refresh is enabled only while row 0 is the first visible row.
		if (absListView.getFirstVisiblePosition() == 0) {
			sr_bus_refresh.setEnabled(true);
		} else {
			sr_bus_refresh.setEnabled(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
