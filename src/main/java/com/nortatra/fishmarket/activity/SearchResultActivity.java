/*
 * Lists the products that match the query passed in the "search_content" extra. Results can be
 * sorted by sales, price or rating, and each tab flips between descending and ascending on
 * repeated taps. The shared fields orderBy and index are set by isViewGone and the two refresh
 * callbacks, then read by post. Replies arrive in onSuccess under flag 1 (search page) or flag 2
 * (add to cart). Adding to the cart needs a login; on success the cart count is stored and a
 * ShopCountEvent is posted.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.SearchResultsAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.BrandBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.callback.AddShopCarCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchResultActivity extends BaseActivity implements ResultCallBack, AddShopCarCallBack,
        SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener,View.OnClickListener {

    private View mViewSales;
    private View mViewPrice;
    private View mViewRating;
    private TextView mTextViewSearchContent;
    private ImageView mImageViewSales;
    private ImageView mImageViewPrice;
    private ImageView mImageViewrating;
    private LoadingView mLoadingView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private SearchResultsAdapter mSearchResultsAdapter;
    private List<BrandBean> list;
    private LinearLayout ll_search_back;
    private TextView tv_search_input_content;

    /**
     * When a flag is true, the next tap on that tab sorts descending; each tap flips it. The
     * isViewGone(0) call in onCreate uses up the first sales toggle, so the user's first tap on
     * sales switches to ascending.
     */
    private boolean isSales = true;
    private boolean isPrice = true;
    private boolean isRating = true;
    /**
     * Holds the current sort key, so swipe refresh and pull-up load more keep the last chosen
     * sort.
     */
    private String orderBy="salesDESC";
    /**
     * This 1-based page number is reset to 1 when the sort changes or the list is swiped down. It
     * goes up by one on pull-up and back down by one when that load fails.
     */
    private int index = 1;
    private RelativeLayout rl_search_sales;
    private RelativeLayout rl_search_price;
    private RelativeLayout rl_search_rating;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        initView();

        content =  getIntent().getStringExtra("search_content");
        mTextViewSearchContent.setText(content);
        PullToRefreshUtil.initSwipeRefreshLayoutColor(this,mSwipeRefreshLayout);

        // Both arrows start with the descending image; the sales arrow is set by isViewGone(0).
        mImageViewPrice.setBackgroundResource(R.mipmap.search_results_bottom_img);
        mImageViewrating.setBackgroundResource(R.mipmap.search_results_bottom_img);
        initListView();
        // Selects sales descending and sends the first request for page 1.
        isViewGone(0);

    }

    private void initView() {
        mViewSales = findViewById(R.id.v_search_sales);
        mViewPrice = findViewById(R.id.v_search_price);
        mViewRating = findViewById(R.id.v_search_rating);
        mTextViewSearchContent = (TextView) findViewById(R.id.tv_search_input_content);
        mImageViewSales = (ImageView) findViewById(R.id.iv_sales_status);
        mImageViewPrice = (ImageView) findViewById(R.id.iv_price_status);
        mImageViewrating = (ImageView) findViewById(R.id.iv_rating_status);

        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_search_refresh);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_listview);
        ll_search_back = (LinearLayout) findViewById(R.id.ll_search_back);

        rl_search_sales = (RelativeLayout) findViewById(R.id.rl_search_sales);
        rl_search_price = (RelativeLayout) findViewById(R.id.rl_search_price);
        rl_search_rating = (RelativeLayout) findViewById(R.id.rl_search_rating);

        // Binds the same view id as mTextViewSearchContent, so tapping the displayed query closes
        // the screen, just like the back button.
        tv_search_input_content = (TextView) findViewById(R.id.tv_search_input_content);

        ll_search_back.setOnClickListener(this);
        rl_search_sales.setOnClickListener(this);
        rl_search_price.setOnClickListener(this);
        rl_search_rating.setOnClickListener(this);
        tv_search_input_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ll_search_back:
                finish();
                break;
            case R.id.tv_search_input_content:
                finish();
                break;
            case R.id.rl_search_sales:
                isViewGone(0);
                break;
            case R.id.rl_search_price:
                isViewGone(1);
                break;
            case R.id.rl_search_rating:
                isViewGone(2);
                break;
        }
    }

    public void initListView(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The scroll listener goes on the inner ListView so that onScroll can allow swipe refresh
        // only when the list is at its top.
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);

        list = new ArrayList<>();
        // The adapter keeps this list object, which searchProductData clears and fills in place
        // before calling notifyDataSetChanged.
        mSearchResultsAdapter = new SearchResultsAdapter(this,list, R.layout.item_search_list,this);
        mPullToRefreshListView.setAdapter(mSearchResultsAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);

    }

    /**
     * 请求数据
     * @param order
     * @param index
     * @param flag
     */
    private void post(String order, int index, boolean flag) {
        // The request sends the query, sort key and page. Search replies are handled under flag 1
        // in onSuccess.
        if (NetWorkUtil.isNetWorkConnected(this)) {
           OKHttpUtils.postAsync(this, HttpAddress.SEARCH_PRODUCT_URL, new RequestParams(this).getSearchProductParams(content, order, index), this, mLoadingView, mPullToRefreshListView, flag);
        }else {
            // Offline, the page increment is undone: for example, a pull-up from page 2 sets index
            // to 3, and this puts it back to 2 so the next pull-up asks for page 3 again.
            if (this.index > 1) {//加载更多失败，下次仍加载这一页
                this.index--;
            }
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(this,mLoadingView,mPullToRefreshListView);
        }
    }

    /**
     * 切换
     * @param flg
     */
    private void isViewGone(int flg) {
        // Each case underlines the chosen tab, hides the other two, flips that tab's direction,
        // and restarts from page 1. The other tabs keep their flags: for example, price then sales
        // then price gives priceDESC and then priceASC.
        switch (flg) {
            case 0://销量
                mViewSales.setVisibility(View.VISIBLE);
                mViewPrice.setVisibility(View.GONE);
                mViewRating.setVisibility(View.GONE);
                if (isSales){
                    mImageViewSales.setBackgroundResource(R.mipmap.search_results_bottom_img);
                    isSales = false;
                    orderBy = "salesDESC";
                }else{
                    mImageViewSales.setBackgroundResource(R.mipmap.imp_top);
                    isSales = true;
                    orderBy = "salesASC";
                }
                index = 1;
                post(orderBy,index,true);
                break;
            case 1://价格
                mViewSales.setVisibility(View.GONE);
                mViewPrice.setVisibility(View.VISIBLE);
                mViewRating.setVisibility(View.GONE);
                if (isPrice){
                    mImageViewPrice.setBackgroundResource(R.mipmap.search_results_bottom_img);
                    isPrice = false;
                    orderBy = "priceDESC";
                }else{
                    mImageViewPrice.setBackgroundResource(R.mipmap.imp_top);
                    isPrice = true;
                    orderBy = "priceASC";
                }
                index = 1;
                post(orderBy,index,true);
                break;
            case 2://评价
                mViewSales.setVisibility(View.GONE);
                mViewPrice.setVisibility(View.GONE);
                mViewRating.setVisibility(View.VISIBLE);
                if (isRating){
                    mImageViewrating.setBackgroundResource(R.mipmap.search_results_bottom_img);
                    isRating = false;
                    orderBy = "scoreDESC";
                }else{
                    mImageViewrating.setBackgroundResource(R.mipmap.imp_top);
                    isRating = true;
                    orderBy = "scoreASC";
                }
                index = 1;
                post(orderBy,index,true);
                break;
        }
    }

//    ASC过来的是升序，降序为DESC
//
//
//    1-销量 salesASC 过来的是升序，降序为 salesDESC
//    2-价格 priceASC 过来的是升序，降序为 priceDESC
//    3-评分 scoreASC 过来的是升序，降序为scoreDESC

    @Override
    public void onSuccess(final String result, final int flag) {
        // An exception thrown while handling either reply is passed to GeneralUtil.tryShow instead
        // of escaping the callback.
        try{
            switch (flag){
                case 1://搜索结果接口
                    searchProductData(result);
                    break;
                case 2://添加购物车
                    addShopCarData(result);
                    break;
            }
        }catch (Exception e){
            GeneralUtil.tryShow(this,e);
        }
    }

    /**
     * 请求错误
     * @param request
     * @param e
     * @param flag
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // Only search failures are handled here; a failed add-to-cart request (flag 2) gets no
        // feedback from this method.
        if (flag ==1 ) {
            if (index > 1) {//加载更多失败，下次仍加载这一页
                index--;
            }
            PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
            GeneralUtil.showNetErrorView(this, mLoadingView, mPullToRefreshListView);
        }
    }

    /**
     * 添加购物车的点击事件
     * @param position
     */
    @Override
    public void addShopcarLinsetr(int position) {
        // The position comes from the adapter's callback and indexes the same list the adapter
        // displays.
        String id = list.get(position).id;
        // Reads the "is_login" flag that RegistActivity sets after a successful registration;
        // without it the login screen opens instead.
        if (SharedPreferencesUtil.getBoolean(this, "is_login", false)) {    //是否登录
            OKHttpUtils.postAsync(this, HttpAddress.ADD_SHOP_CAR_URL, new RequestParams(this).getAddShopCarParams(id), this, R.string.hint_text_dialog_loading_data, 2);
        } else {
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 解析数据
     * @param result
     */
    private void searchProductData(String result) {
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        String status = JsonUtil.getString(result,"status","");
        if ("1".equals(status)){
            String json = JsonUtil.getString(result,"data","");
            ManageInfo info = JSON.parseObject(json,ManageInfo.class);
            if (info.productList!=null){
                // Page 1 replaces the list and later pages are appended to it. A reply without
                // productList leaves the list unchanged.
                if (index == 1){
                    list.clear();
                    list.addAll(info.productList);
                }else{
                    list.addAll(info.productList);
                }
                // The size of this page alone decides the pull-to-refresh mode that
                // PullToRefreshUtil sets.
                PullToRefreshUtil.setPullToRefreshListViewMode(this,mPullToRefreshListView,info.productList.size());
            }
        }else if("-1".equals(status)){
            // Status "-1" shows the no-data view in place of the list.
            mLoadingView.setNoDataUi();
            GeneralUtil.showNetErrorView(this,mLoadingView,mPullToRefreshListView);
        }else{
            ToastUtil.showToast(this,"请求失败");
        }
        // Runs for every status, so the refresh indicator always stops and the adapter shows
        // whatever the list now holds.
        mSearchResultsAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * 添加购物车的数据
     * @param result
     */
    private void addShopCarData(String result) {
        String status = JsonUtil.getString(result,"status","");
        if ("1".equals(status)){
            String data = JsonUtil.getString(result,"data","");
            // The count is nested inside "data"; an absent value is stored and posted as "".
            String count = JsonUtil.getString(data,"count","");

            // Overwrites the same cart-count key that RegistActivity fills from itemSum.
            SharedPreferencesUtil.putString(this,"updata_item",count);

            EventBus.getDefault().post(new ShopCountEvent(count));
            ToastUtil.showToast(this, R.string.add_shop_car_text);
        }else{
            ToastUtil.showToast(this,"请求失败");
        }
    }



    @Override
    public void onRefresh() {
        // Swipe-down reloads page 1 with the current sort, and searchProductData then replaces the
        // list.
        index =1;
        post(orderBy,index,true);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page; onFailure and the offline branch of post undo this
        // increment.
        index ++;
        post(orderBy, index, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is allowed only while the first row is visible, so a downward drag in the
        // middle of the list scrolls it instead of refreshing.
        if (absListView.getFirstVisiblePosition() == 0) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
}
