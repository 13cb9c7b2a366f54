/*
 * Drives a paged order list: it requests orders for one filter value, keeps them in orderList, and
 * rebuilds one inflated row per order, with nested rows for its items, inside a LinearLayout.
 * Network replies come back through onSuccess and onFailure, dispatched by an integer tag: the
 * list response, cancel and receipt confirmations, and the add-to-cart reply. Button and row
 * clicks return through the OerderCallBack methods with the order index, and item index, captured
 * when the rows were built. Those indices are therefore only valid against the orderList that
 * produced the current views. init must run first to wire up refresh and retry.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.LogisticsInformationActivity;
import com.nortatra.fishmarket.activity.OrderDetailsActivity;
import com.nortatra.fishmarket.activity.PayWaySelectActivity;
import com.nortatra.fishmarket.activity.ProductEvaluaActivity;
import com.nortatra.fishmarket.activity.ShopCarActivity;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.OrderBean;
import com.nortatra.fishmarket.bean.OrderChildBean;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.callback.OerderCallBack;
import com.nortatra.fishmarket.callback.onclick.OrderLinster;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class OrderManageAssist implements OerderCallBack,ResultCallBack,PullToRefreshBase.OnRefreshListener{
    private Context context;
    private LinearLayout mLinearLayoutAddView;
    private  List<OrderBean> orderList=new ArrayList<>();
    private LoadingView mLoadingView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Page last requested; orderListData reads it to decide between replacing the list (page 1)
     * and appending to it.
     */
    private int pageNo=1;
    /**
     * Filter value passed unchanged to getOrderListParams with every list request.
     */
    private int flg;
    /**
     * Index of the order whose cancel or receipt request is in flight; setOrderData removes that
     * entry when the reply succeeds, so it must be set before the request is sent.
     */
    private int currPostion;
    /**
     * Request tag for the add-to-cart call, matched in onSuccess.
     */
    private static final int ADD_TO_CAR=4;
    public OrderManageAssist(Context context, LinearLayout mLinearLayoutAddView, LoadingView mLoadingView, PullToRefreshScrollView mPullToRefreshScrollView, int flg) {
        this.context = context;
        this.mLinearLayoutAddView = mLinearLayoutAddView;
        this.mLoadingView = mLoadingView;
        this.mPullToRefreshScrollView = mPullToRefreshScrollView;
        this.flg=flg;
    }
    public void init(){
        // Makes every pull call onRefresh, which loads the next page.
        mPullToRefreshScrollView.setOnRefreshListener(this);
        mLoadingView.setLoadingClickListener(new LoadingView.OnInternetLoadingListener() {
            @Override
            public void OnAgainLoading() {
                // A retry from the loading view restarts at page 1, so orderListData replaces the
                // list rather than appending to it.
                orderListPost(1,false);
            }
        });

    }
    /**
     * 发送获取订单的数据
     */
    public void orderListPost(int pageno,boolean isRetry) {
        // Stored before sending so that the reply handler can tell a first page from a later one.
        pageNo=pageno;
        if (NetWorkUtil.isNetWorkConnected(context)) {
            mLoadingView.setIsGone();
            OKHttpUtils.postAsync(context, HttpAddress.ORDER_LIST_URL, new RequestParams(context)
                            .getOrderListParams(flg,pageno),
                    this,
                    mLoadingView,
                    mLinearLayoutAddView,
                    isRetry);
        } else {
            // Offline: shows the no-network state and ends the pull animation, because no reply
            // will arrive to do it.
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(context, mLoadingView,
                    mLinearLayoutAddView);
            mPullToRefreshScrollView.onRefreshComplete();
        }

    }
    /**
     * 网络请求回调
     * @param response 请求的数据
     * @param flag the 是tag标记
     */
    @Override
    public void onSuccess(String response, int flag) {
        // Tags 2 and 3 share setOrderData, which uses the tag only to choose the success toast.
        switch (flag){
            case 1:
                try {
                    orderListData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(context, e);
                }
                break;
            case 2:
                try {
                    setOrderData(response,flag);
                }catch (Exception e){
                    GeneralUtil.tryShow(context,e);
                }

                break;
            case 3:
                try {
                    setOrderData(response,flag);
                }catch (Exception e){
                    GeneralUtil.tryShow(context,e);
                }
                break;
            case ADD_TO_CAR:
                try {
                    addShopCarData(response);
                    // addShopCarData catches its own errors, so the status is read again here to
                    // decide whether to open the cart screen; a failed add shows a toast and
                    // leaves the user on this screen.
                    if ("1".equals(JsonUtil.getString(response, "status", ""))) {
                        context.startActivity(new Intent(context, ShopCarActivity.class));
                    }
                }catch (Exception e){
                    GeneralUtil.tryShow(context,e);
                }
                break;
        }
    }
    /**
     *
     * @param request 请求体
     * @param e 异常
     * @param flag tag标记
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // Only failures of the list request change the UI; failures with tags 2, 3 and 4 produce
        // no visible change here.
        if (flag==1) {
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(context, mLoadingView,
                    mLinearLayoutAddView);
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }
    /**
     * 设置取消订单之后数据的变化
     * @param response jason字符串
     * @param flag tag标记
     */
    private void setOrderData(String response,int flag) {
        String status=JsonUtil.getString(response,"status","");
        if("1".equals(status)){
            if (flag==2){
                ToastUtil.showToast(context, R.string.cancel_order_success);
            }else {
                ToastUtil.showToast(context,R.string.cancel_shuohuo_success);
            }
            // Removing an entry shifts every later order down by one, so the whole list is rebuilt
            // next to give each remaining row a listener with its new index; e.g. after index 1 of
            // three orders is removed, the old index 2 becomes 1.
            orderList.remove(currPostion);
            addOrderList();
        }else {
            ToastUtil.showToast(context,R.string.indent_cancleorder_fail);
        }
    }
    /**
     * 订单信息的数据返回
     *
     * @param response 请求的数据
     */
    private void orderListData(String response) {
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            ManageInfo info= JSON.parseObject(json,ManageInfo.class);
            // A null orderList leaves the current rows untouched, but the refresh below is still
            // completed.
            if (info.orderList!=null) {
                // Page 1 (the first load or a retry) replaces the list; later pages requested from
                // onRefresh are appended.
                if (pageNo==1) {
                    orderList.clear();
                    orderList.addAll(info.orderList);
                }else {
                    orderList.addAll(info.orderList);
                }
                // Passes only the size of the page just received, not the running total.
                PullToRefreshUtil.setPullToRefreshScrollViewMode(context, mPullToRefreshScrollView, info.orderList.size());
                addOrderList();
            }
        } else {
            // Any status other than "1" shows the no-data state.
            mLoadingView.setNoDataUi();
            GeneralUtil.showNetErrorView(context, mLoadingView,
                    mLinearLayoutAddView);
        }

        // Runs after every reply that parses without error, so the pull indicator stops; an
        // exception thrown earlier skips this line, and onSuccess catches the error instead.
        mPullToRefreshScrollView.onRefreshComplete();
    }
    /**
     * 加载下一页订单
     * @param refreshView 刷新控件
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Every pull asks for the page after the last one requested.
        pageNo++;
        orderListPost(pageNo,false);
    }
    /**
     * 动态添加订单信息
     */
    private void addOrderList() {
        // Clears and re-inflates every order row on each call, so pagination, cancellation and
        // receipt all render through this single path.
        mLinearLayoutAddView.removeAllViews();
        for (int i=0;i<orderList.size();i++){
            LinearLayout view=(LinearLayout)View.inflate(context, R.layout.item_order_list,null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            //加载商店的图片
            ImageView mImageView= ViewFinder.get(view,R.id.iv_order_item_img);
            GeneralUtil.loadingNetImg(context, mImageView, orderList.get(i).businessLogo, R.mipmap.no_pic, R.mipmap.no_pic);
            //加载商店的名字
            TextView mTextViewName= ViewFinder.get(view,R.id.tv_order_item_name);
            mTextViewName.setText(orderList.get(i).businessName);
            //订单的状态
            TextView mTextViewStatic= ViewFinder.get(view,R.id.tv_order_item_static);
             setTextStatus(mTextViewStatic,orderList.get(i).orderStatus);
            //共多少件商品
            TextView mTextViewCount= ViewFinder.get(view,R.id.tv_order_item_count);
            // Counts item entries, not quantities: an order with two items of quantity 2 and 3
            // shows 共2件商品.
            mTextViewCount.setText("共"+orderList.get(i).orderItemList.size()+"件商品");
            //总共，商品的价格
            TextView mTextViewPrice= ViewFinder.get(view,R.id.tv_order_item_price);
            mTextViewPrice.setText("总价：￥"+orderList.get(i).amountPaid);
            //动态改变的控件集合
            LinearLayout ll_control= ViewFinder.get(view,R.id.ll_control);

            //立即付款
            TextView mTextViewGoPay= ViewFinder.get(view,R.id.tv_order_item_go_pay);
            //取消订单
            TextView mTtextViewCancellation= ViewFinder.get(view,R.id.tv_order_item_cancellation);
            //订单追踪
            TextView mTextViewTracking= ViewFinder.get(view,R.id.tv_order_item_order_tracking);
            //收货
            TextView mTextViewSH= ViewFinder.get(view,R.id.tv_order_item_shouhuo);
            //立即评价
            TextView mTextViewEvaluate= ViewFinder.get(view,R.id.tv_order_item_go_evaluate);
            // 动态加载订单的信息（嵌套）
            LinearLayout mLinearLayout=ViewFinder.get(view,R.id.ll_order_item_add_view);
            // Visibility is set on every build because each row is freshly inflated; statuses
            // without a case in isGone keep the layout's defaults.
            isGone(orderList.get(i).orderStatus,ll_control,mTextViewTracking,mTextViewSH,mTextViewGoPay,mTtextViewCancellation,mTextViewEvaluate);
            //动态添加子订单
            addChildView(i,mLinearLayout,orderList.get(i).orderItemList,orderList.get(i).orderStatus);
            mLinearLayoutAddView.addView(view);
            // Each button's listener carries the order index i and a separate code for that
            // button.
            mTtextViewCancellation.setOnClickListener(new OrderLinster(this,i,790));
            mTextViewGoPay.setOnClickListener(new OrderLinster(this,i,791));
            mTextViewTracking.setOnClickListener(new OrderLinster(this,i,792));
            mTextViewSH.setOnClickListener(new OrderLinster(this,i,793));
            mTextViewEvaluate.setOnClickListener(new OrderLinster(this,i,794));

        }

    }
    /**
     * 动态添加子订单
     * @param postion 父类的id
     * @param mLinearLayout 子订单的父容器
     * @param orderChildList 子订单集合
     * @param orderStatus 订单状态决定评价是否显示
     */
    private void addChildView(int postion,LinearLayout mLinearLayout,  List<OrderChildBean> orderChildList,int orderStatus) {
        for (int i=0;i<orderChildList.size();i++){
            LinearLayout childView=(LinearLayout)View.inflate(context,R.layout.item_order_childlist,null);
            childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            //加载商品的图片
            ImageView mImageViewChild= ViewFinder.get(childView,R.id.iv_order_item_child_img);
            GeneralUtil.loadingNetImg(context,mImageViewChild,orderChildList.get(i).thumbnail,R.mipmap.no_pic,R.mipmap.no_pic);
            //加载商品的名字
            TextView mTextViewChildName= ViewFinder.get(childView,R.id.tv_order_item_child_name);
            mTextViewChildName.setText(orderChildList.get(i).fullName);
            //加载商品的价格
            TextView mTextViewChildPrice= ViewFinder.get(childView,R.id.tv_order_item_child_price);
            mTextViewChildPrice.setText("￥"+orderChildList.get(i).price);
            //共多少件商品
            TextView mTextViewChildCount= ViewFinder.get(childView,R.id.tv_order_item_child_count);
            mTextViewChildCount.setText("X"+orderChildList.get(i).quantity);
            //子订单评价
            LinearLayout mLinearLayoutEvaluate= ViewFinder.get(childView,R.id.ll_order_item_child_evaluate);
            // Only status 4 (交易成功) shows the per-item evaluate entry, matching the evaluate button
            // that isGone shows for that status.
            if (orderStatus==4){
                mLinearLayoutEvaluate.setVisibility(View.VISIBLE);
            }else {
                mLinearLayoutEvaluate.setVisibility(View.GONE);
            }
            mLinearLayout.addView(childView);
            // The cast to LinearLayout.LayoutParams works only after addView, because adding to a
            // LinearLayout replaces the plain ViewGroup.LayoutParams set above with LinearLayout
            // params.
            LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) childView.getLayoutParams();
            childView.setLayoutParams(mLayoutParams);
            // Row clicks and evaluate clicks both carry the parent order index and this item's
            // index i.
            childView.setOnClickListener(new OrderLinster(this,postion,i,789));
            mLinearLayoutEvaluate.setOnClickListener(new OrderLinster(this,postion,i,795));

        }

    }
    /**
     * 取消订单
     * @param postion 父类的id
     */
    @Override
    public void orderCancallation(int postion) {
        // Recorded before the asynchronous post so that the reply with tag 2 removes this order.
        currPostion=postion;
        String sn=orderList.get(postion).sn;
        // Tag 2 sends the reply to setOrderData, which shows the cancel-order toast.
        OKHttpUtils.postAsync(context, HttpAddress.CANCEL_ORDER_URL, new RequestParams(context).getCancelOrderParams(sn),
                this,
                true,
                2);
    }
    /**
     * 付款
     * @param postion 父类的id
     */
    @Override
    public void orderGoPay(int postion) {
        Intent mIntent =new Intent(context, PayWaySelectActivity.class);
        // Gives the pay screen the order's paid amount and its orderPayment value as extras.
        mIntent.putExtra("intent_amount",orderList.get(postion).amountPaid);
        mIntent.putExtra("intent_paysn",orderList.get(postion).orderPayment);
        context.startActivity(mIntent);
    }
    /**
     * 订单详情
     * @param postion 父类的id
     * @param childPostion 子类的id
     */
    @Override
    public void orderLinster(int postion, int childPostion) {
        // childPostion is not used; the details screen is opened with the parent order's sn only.
        String sn=orderList.get(postion).sn;
        Intent mIntent =new Intent(context,OrderDetailsActivity.class);
        mIntent.putExtra("ORDER_CODE",sn);
        context.startActivity(mIntent);
    }
    /**
     * 物流追踪
     * @param postion 父类的id
     */
    @Override
    public void orderTaackingLinster(int postion) {
        // Tracking is keyed by the order id, whereas details, cancel and receipt use sn.
        String id=orderList.get(postion).id;
        Intent mInent=new Intent(context, LogisticsInformationActivity.class);
        mInent.putExtra("LOGISTICS_ORDER_ID",id);
        context.startActivity(mInent);
    }
    /**
     * 收货
     * @param postion 父类的id
     */
    @Override
    public void orderShuohuoLinster(int postion) {
        // Same pattern as cancel: record the index, then post with tag 3, which shows the receipt
        // toast and removes the order on success.
        currPostion=postion;
        String sn=orderList.get(postion).sn;
        OKHttpUtils.postAsync(context, HttpAddress.CANCEL_SHOUHUO_URL, new RequestParams(context).getCancelOrderParams(sn),
                this,
                true,
                3);
    }
    /**
     * 立即评价
     * @param postion 父类的id
     */
    @Override
    public void orderEvaluateLinster(int postion) {
        // Posts an add-to-cart request with the order's id under tag ADD_TO_CAR; onSuccess then
        // calls addShopCarData and opens ShopCarActivity when the status is "1".
        OKHttpUtils.postAsync(context, HttpAddress.ADD_SHOP_CAR_URL, new RequestParams(context).getAddShopCarParams(orderList.get(postion).id),
                this,
                R.string.hint_text_dialog_loading_data,
                ADD_TO_CAR);
    }
    /**
     * 获取添加为购物车的数据
     * @param response 请求的数据
     */
    private void addShopCarData(String response) {
        try {
            String status=JsonUtil.getString(response, "status", "");
            if ("1".equals(status)){
                String data=JsonUtil.getString(response,"data","");
                // count is read from the nested data object and kept as a string; if the key is
                // absent, an empty string is stored and posted.
                String count=JsonUtil.getString(data,"count","");
                Log.i("taglv_tag", "count = " + count);
                // Persists the cart count and broadcasts it through EventBus so that any
                // ShopCountEvent subscriber can update its display.
                SharedPreferencesUtil.putString(context, "updata_item", count);
                EventBus.getDefault().post(new ShopCountEvent(count));
            } else {
                ToastUtil.showToast(context, R.string.request_fail);
            }

        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }

    }
    /**
     * 立即评价
     * @param postion 父类id
     * @param childPostion 子类id
     */
    @Override
    public void productEvaluteLinster(int postion, int childPostion) {
        // Both indices refer to orderList as it was when the rows were built.
        String id=orderList.get(postion).orderItemList.get(childPostion).id;
        String pic=orderList.get(postion).orderItemList.get(childPostion).thumbnail;
        Intent mIntent =new Intent(context, ProductEvaluaActivity.class);
        mIntent.putExtra("PRODUCT_ID",id);
        mIntent.putExtra("PRODUCT_PIC",pic);
        context.startActivity(mIntent);
    }
    /**
     * 根据订单状态显示或隐藏操作按钮
     * @param orderStatus 订单状态
     * @param ll_control 动态改变的控制层
     * @param mTextViewTracking 订单追踪
     * @param mTextViewSH 订单收货
     * @param mTextViewGoPay 立即付款
     * @param mTtextViewCancellation 取消订单
     * @param mTextViewEvaluate 立即评价
     */
    private void isGone(int orderStatus,LinearLayout ll_control,TextView mTextViewTracking,TextView mTextViewSH,TextView mTextViewGoPay,TextView mTtextViewCancellation,TextView mTextViewEvaluate) {
        // Statuses 1, 3 and 4 show the control row with only their own buttons; 2, 6, 7 and 8 hide
        // the whole row, so their button states do not matter. For example, status 3 (待收货) shows
        // tracking and receipt and hides pay, cancel and evaluate.
        switch (orderStatus){
            case 1://待付款
                ll_control.setVisibility(View.VISIBLE);
                mTextViewTracking.setVisibility(View.GONE);
                mTextViewSH.setVisibility(View.GONE);
                mTextViewGoPay.setVisibility(View.VISIBLE);
                mTtextViewCancellation.setVisibility(View.VISIBLE);
                mTextViewEvaluate.setVisibility(View.GONE);
                break;
            case 2://待发货
                ll_control.setVisibility(View.GONE);
                break;
            case 3://待收货
                ll_control.setVisibility(View.VISIBLE);
                mTextViewTracking.setVisibility(View.VISIBLE);
                mTextViewSH.setVisibility(View.VISIBLE);
                mTextViewGoPay.setVisibility(View.GONE);
                mTtextViewCancellation.setVisibility(View.GONE);
                mTextViewEvaluate.setVisibility(View.GONE);
                break;
            case 4://交易成功
                ll_control.setVisibility(View.VISIBLE);
                mTextViewTracking.setVisibility(View.GONE);
                mTextViewSH.setVisibility(View.GONE);
                mTextViewGoPay.setVisibility(View.GONE);
                mTtextViewCancellation.setVisibility(View.GONE);
                mTextViewEvaluate.setVisibility(View.VISIBLE);
                break;
            case 6://退款中
                ll_control.setVisibility(View.GONE);
                break;
            case 7://退款成功
                ll_control.setVisibility(View.GONE);
                break;
            case 8://退款失败
                ll_control.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
    /**
     * 设置控件的状态字符串
     * @param mTextViewStatic tvew显示控件
     * @param orderStatus 订单状态
     */
    private void setTextStatus(TextView mTextViewStatic,int orderStatus) {
        // Unknown statuses, including 5, which has no case, leave the text as inflated from the
        // layout.
        switch (orderStatus){
            case 1:
                mTextViewStatic.setText("待付款");
                break;
            case 2:
                mTextViewStatic.setText("待发货");
                break;
            case 3:
                mTextViewStatic.setText("待收货");
                break;
            case 4:
                mTextViewStatic.setText("交易成功");
                break;
            case 6:
                mTextViewStatic.setText("退款中");
                break;
            case 7:
                mTextViewStatic.setText("已退款");
                break;
            case 8:
                mTextViewStatic.setText("退款失败");
                break;
            default:
                break;
        }

    }
}
