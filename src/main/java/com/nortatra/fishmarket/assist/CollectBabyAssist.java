/*
 * Drives a favourites list of products that pages in with pull-up, plus a recommendations strip,
 * add-to-cart and opening of product details. init wires the pull-up labels and listener,
 * initBabyList builds the adapter over the shared list and asks for page 1, and every response
 * returns through onSuccess, which routes it by flag: 1 for a list page, 2 for add-to-cart.
 * Pull-up raises index and requests that page, and onFailure lowers it again for failed list
 * requests. initBabyList must run before any click or response, because list and adapter are
 * created there.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.adapter.CollectBabyAdapter;
import com.nortatra.fishmarket.bean.CollectBean;
import com.nortatra.fishmarket.bean.CollectInfo;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.callback.AddShopCarCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.RecommendView;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.WrapListView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CollectBabyAssist implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener, AddShopCarCallBack,ResultCallBack {
	private WrapListView mNoScrollingListView;
	private CollectBabyAdapter mCollectBabyAdapter;//收藏adapter;
	/**
	 * Backing list shared with mCollectBabyAdapter; it is filled in place so that
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<CollectBean> list;
	private Context context;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout mLinearLayoutAddView;
	/**
	 * Page number of the latest list request; 1 means the response replaces the list instead of
	 * extending it.
	 */
	private int index = 1;

/**
 *
 * @param mNoScrollingListView listview
 * @param mLinearLayoutAddView addview
 * @param mPullToRefreshScrollView pullto
 */
	public CollectBabyAssist(Context context,WrapListView mNoScrollingListView, LinearLayout mLinearLayoutAddView, PullToRefreshScrollView mPullToRefreshScrollView) {
		this.context = context;
		this.mNoScrollingListView = mNoScrollingListView;
		this.mLinearLayoutAddView = mLinearLayoutAddView;
		this.mPullToRefreshScrollView = mPullToRefreshScrollView;
	}

	public void init() {
//		设置pull to refresh 上拉刷新显示的文字
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(context.getResources().getString(R.string.pull_to_refresh_pull_label_up));
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getResources().getString(R.string.pull_to_refresh_refreshing_label));
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getResources().getString(R.string.pull_to_refresh_release_label));
		mPullToRefreshScrollView.setOnRefreshListener(this);
	}

	/**
	 * 宝贝数据
	 */
	public void initBabyList() {
		list = new ArrayList<>();
		mCollectBabyAdapter = new CollectBabyAdapter(context, list, R.layout.item_collect_baby,this);
		mNoScrollingListView.setAdapter(mCollectBabyAdapter);
		mNoScrollingListView.setOnItemClickListener(this);//item点击事件
		// Requests page 1 directly without resetting index, so index must still be 1 for this
		// response to replace the list.
		babyListPost(1);
	}

	/**
	 * 猜你喜欢的数据
	 */
	public void initRecommendList(int itemWidth){
		RecommendView mRecommendView = new RecommendView(context, mLinearLayoutAddView, itemWidth);
		mRecommendView.Post();
	}

	/**
	 * 宝贝列表
	 */
	private void babyListPost(int pageNo){
		// Flag 1 tells onSuccess and onFailure that the result belongs to a list page request.
		OKHttpUtils.postAsync(context, HttpAddress.COLLECT_LIST_URL, new RequestParams(context).getCollectListParams(pageNo), this, true,1);
	}
	/**
	 * 宝贝列表数据
	 */
	private void babyListData(String data){
		// Status "1" carries data, "-1" means there are no favourites, and any other value is
		// reported as a failed request.
		String status = JsonUtil.getString(data, "status", "");
		if ("1".equals(status)) {
			String mData = JsonUtil.getString(data, "data", "");
			CollectInfo info = JSON.parseObject(mData, CollectInfo.class);
			if(info.productList!=null){
				// With index 1 the old rows are dropped first, so a reload does not duplicate
				// them; for example, at index 3 the page is appended after pages 1 and 2.
				if (index == 1) {
					list.clear();
					list.addAll(info.productList);
				}else{
					list.addAll(info.productList);
				}
			}
			// Receives the size of this page only, not of the whole list, and 0 when productList
			// is null.
			PullToRefreshUtil.setPullToRefreshScrollViewMode(context,mPullToRefreshScrollView,info.productList!=null?info.productList.size():0);
			mCollectBabyAdapter.notifyDataSetChanged();

		} else if ("-1".equals(status)) {
			ToastUtil.showToast(context, "您暂无收藏宝贝");
		} else {
			ToastUtil.showToast(context, "请求失败");
		}
		mPullToRefreshScrollView.onRefreshComplete();//刷新完成
	}
	/**
	 * 加入购物车数据
	 */
	private void addShopCarData(String data){
		String status = JsonUtil.getString(data, "status", "");
		if ("1".equals(status)) {
			String mData = JsonUtil.getString(data, "data", "");
			String count = JsonUtil.getString(mData, "count", "");
			// The count is stored under "updata_item" and also posted on the default EventBus, so
			// readers of the preference and event subscribers both get the new cart size.
			SharedPreferencesUtil.putString(context, "updata_item", count);
			EventBus.getDefault().post(new ShopCountEvent(count));
			ToastUtil.showToast(context, R.string.add_shop_car_text);
		} else {
			ToastUtil.showToast(context, "请求失败");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// position indexes list directly, which holds because the adapter is built over this same
		// list.
		String product_id = list.get(position).id;
		Intent mIntent = new Intent(context,ProductDetailsActivity.class);//单个宝贝详情页面
		mIntent.putExtra("product_id", product_id);
		context.startActivity(mIntent);
	}

	/**
	 * 加入购物车
	 * @param idex
	 */
	@Override
	public void addShopcarLinsetr(int idex) {
		String id = list.get(idex).id;//商品id
		if(SharedPreferencesUtil.getBoolean(context, "is_login", false)){//判断用户是否登录
			// Flag 2 routes the reply to addShopCarData; a user who is not logged in is sent to
			// the login screen and no request is made.
			OKHttpUtils.postAsync(context, HttpAddress.ADD_SHOP_CAR_URL, new RequestParams(context).getAddShopCarParams(id), this, R.string.hint_text_dialog_loading_data,2);
		}else{
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag){
			case 1:
				// Parsing errors in each handler are caught and passed to GeneralUtil.tryShow, so
				// a bad response does not escape this callback.
				try {
					babyListData(response);
				} catch (Exception e) {
					GeneralUtil.tryShow(context,e);
				}
				break;
			case 2:
				try {
					addShopCarData(response);
				} catch (Exception e) {
					GeneralUtil.tryShow(context,e);
				}
				break;

		}
	}

	@Override
	public void onFailure(Request request, IOException e,int flag) {
		// Undoes the page increment made in onRefresh; for example, if page 3 fails, index returns
		// to 2 and the next pull-up asks for page 3 again. Cart failures (flag 2) leave index
		// alone.
		if(flag==1 && index>1){
			index -= 1;
		}
		ToastUtil.showToast(context, "请求失败");
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// index is raised before the request, so the page number sent is the one after the last
		// loaded page.
		index += 1;
		babyListPost(index);
		mPullToRefreshScrollView.onRefreshComplete();
	}
}
