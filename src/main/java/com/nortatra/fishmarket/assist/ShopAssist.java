/*
 * Runs the shopping-cart screen. It fetches the cart as a list of stores, each holding cart items,
 * and builds one inflated row per store with nested item rows. It keeps the store, item and
 * select-all checkboxes, the quantities and the total price in step with the model and the server.
 * Every request goes through OKHttpUtils.postAsync with this object as callback, and onSuccess
 * dispatches on the flag: 1 parses the cart list, 2 a store or item selection, 3 select-all, 4 a
 * quantity change and 5 a deletion. The store checkbox list and the two maps are indexed by a
 * store's position in list, so notifyDataSetChanged rebuilds them together whenever list changes.
 * init must run before anything else, since it creates list.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.OrderSubmitCarActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ShopBean;
import com.nortatra.fishmarket.bean.ShopChildBean;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.callback.ShopCallBack;
import com.nortatra.fishmarket.callback.onclick.ItemLinster;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.RecommendView;
import com.aldenex.frame.generalutils.ArithmeticUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 购物车功能
 */
public class ShopAssist implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,ShopCallBack,ResultCallBack {
    private Context context;
    private CheckBox mCheckBokReight;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayoutGone;//商品编辑def父控件
    private LinearLayout mLinearLayoutHasLookedGone;//商品编辑def父控件
    private LinearLayout mLinearLayoutAddView;//Store view的父控件
    private LinearLayout mLinearLayoutHasLookedAddView;//推荐商品 view的父控件
    private LinearLayout mLinearLayoutSettlementIsGone;//结算控件布局
    private LinearLayout mLinearLayoutDeleteIsGone;//删除控件布局
    private CheckBox mCheckBoxAllElects;//全选
    private TextView mTextViewAllPrice;//合计
    private LinearLayout mLinearLayoutIsGone;
    private LoadingView mLoadingView;

    /**
     * Stores in display order. Index i here matches index i in mCheckBoxs and the key i+"" in both
     * maps. It is null until init runs.
     */
    private List<ShopBean> list;
    /**
     * Store-level checkboxes, one per store, appended by addStoreView in list order.
     */
    private List<CheckBox> mCheckBoxs =new ArrayList<CheckBox>();
    /**
     * Item checkboxes per store, keyed by the store index as a string, such as "0" for the first
     * store. addChildView fills it.
     */
    private Map<String,List<CheckBox>> isCheckedMap =new HashMap<String,List<CheckBox>>();
    /**
     * Quantity TextViews per store, keyed like isCheckedMap. Each one carries a second quantity
     * TextView as its tag, so both can be updated together.
     */
    private Map<String,List<TextView>> countTextMap =new HashMap<String,List<TextView>>();

    /**
     * Only stores the views; init must be called before any other method.
     */
    public ShopAssist(Context context, CheckBox mCheckBokReight, SwipeRefreshLayout mSwipeRefreshLayout, LinearLayout mLinearLayoutGone, LinearLayout mLinearLayoutHasLookedGone, LinearLayout mLinearLayoutAddView, LinearLayout mLinearLayoutHasLookedAddView, LinearLayout mLinearLayoutSettlementIsGone, LinearLayout mLinearLayoutDeleteIsGone, CheckBox mCheckBoxAllElects, TextView mTextViewAllPrice, LinearLayout mLinearLayoutIsGone, LoadingView mLoadingView) {
        this.context = context;
        this.mCheckBokReight = mCheckBokReight;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mLinearLayoutGone = mLinearLayoutGone;
        this.mLinearLayoutHasLookedGone=mLinearLayoutHasLookedGone;
        this.mLinearLayoutAddView = mLinearLayoutAddView;
        this.mLinearLayoutHasLookedAddView=mLinearLayoutHasLookedAddView;
        this.mLinearLayoutSettlementIsGone=mLinearLayoutSettlementIsGone;
        this.mLinearLayoutDeleteIsGone=mLinearLayoutDeleteIsGone;
        this.mCheckBoxAllElects = mCheckBoxAllElects;
        this.mTextViewAllPrice = mTextViewAllPrice;
        this.mLinearLayoutIsGone = mLinearLayoutIsGone;
        this.mLoadingView = mLoadingView;
    }
    /**
     * Creates a fresh list and store checkbox list, so calling it again drops any loaded cart
     * data. It also attaches this object as listener to the refresh layout and the edit toggle.
     */
    public void init(){//初始化页面
        PullToRefreshUtil.initSwipeRefreshLayoutColor(context,mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCheckBokReight.setOnClickListener(this);
        mCheckBoxs=new ArrayList<CheckBox>();
        list=new ArrayList<ShopBean>();
    }
    /**
     * Empties the cart and rebuilds the now empty views, then disables pull-to-refresh so the list
     * cannot be reloaded from the swipe.
     */
    public void noLogin(){
        list.clear();
        notifyDataSetChanged();
        mSwipeRefreshLayout.setEnabled(false);
        mLoadingView.setNoDataUi();
        GeneralUtil.showNetErrorView(context,  mLoadingView, mLinearLayoutIsGone);
    }
    /**
     * Builds and posts the recommendation strip on its own; it does not touch the cart list.
     */
    public void initHasLookedCommoList(int itemWidth) {//推荐商品列表
        RecommendView mRecommendView=new RecommendView(context,mLinearLayoutHasLookedAddView,itemWidth);
        mRecommendView.Post();
    }
    /**
     * With no connection no request is sent and the edit toggle is hidden. Otherwise the response
     * reaches shopListData through onSuccess flag 1, and isTrue is passed straight to postAsync.
     */
    public void listViewPost(boolean isTrue){//请求数据
        if(NetWorkUtil.isNetWorkConnected(context)){
            mLoadingView.setIsGone();
            mCheckBokReight.setVisibility(View.VISIBLE);
            OKHttpUtils.postAsync(context, HttpAddress.SHIP_LIST_URL, new RequestParams(context).getParams(), this,mLoadingView,mLinearLayoutIsGone,isTrue);
        }else{
            mCheckBokReight.setVisibility(View.GONE);
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(context,  mLoadingView, mLinearLayoutIsGone);
        }
    }
    @Override
    public void onSuccess(String response,int flag) {
        // Runs on every response before the flag decides how to handle it; onFailure does the
        // same.
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        String status;
        switch (flag){
            case 1:
                shopListData(response);
               break;
            // The click already updated the local model for a store or item selection, so only the
            // price is recomputed.
            case 2:
                isSelectedData(response);
                break;
            // On status 1, the select-all box's current state is pushed onto every store and item
            // before the total is recomputed.
            case 3:
                try {
                    status = JsonUtil.getString(response, "status", "");
                    if ("1".equals(status)) {
                        isAllElectsChecked();
                        calculatePrice();
                    } else {
                        ToastUtil.showToast(context,"请求失败");
                    }
                }catch (Exception e){
                    GeneralUtil.tryShow(context, e);
                }
                break;
            // The new value comes from currPosition, currChildPosition and currCount, set by the
            // last add or reduce click. It is written to the model and to both quantity TextViews.
            // A status other than 1 leaves everything unchanged and shows no message.
            case 4:
                try {
                    status = JsonUtil.getString(response, "status", "");
                    if ("1".equals(status)) {
                        List<TextView> countTextList = countTextMap.get(currPosition + "");
                        list.get(currPosition).cartItems.get(currChildPosition).quantify=currCount;
                        countTextList.get(currChildPosition).setText(list.get(currPosition).cartItems.get(currChildPosition).quantify + "");
                        ((TextView) countTextList.get(currChildPosition).getTag()).setText(list.get(currPosition).cartItems.get(currChildPosition).quantify + "");
                        calculatePrice();
                    }
                }catch (Exception e){
                    GeneralUtil.tryShow(context, e);
                }
                break;
            // Removed rows leave the model and the views first, so the count stored under
            // "updata_item" and posted in ShopCountEvent reflects only what remains.
            case 5:
                try {
                    status = JsonUtil.getString(response, "status", "");
                    if ("1".equals(status)) {
                        deleteShopItem();
                        SharedPreferencesUtil.putString(context, "updata_item", getShopCardCount()+"");
                        EventBus.getDefault().post(new ShopCountEvent(getShopCardCount()+""));
                        calculatePrice();
                    } else {
                        ToastUtil.showToast(context, "操作失败");
                    }
                }catch (Exception e){
                    GeneralUtil.tryShow(context, e);
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        if(flag==1){
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(context,  mLoadingView, mLinearLayoutIsGone);
        }
    }
    /**
     * Clears list before parsing, so any failure, including an exception caught below, leaves an
     * empty cart.
     */
    private void shopListData(String response) {
        try {
            list.clear();
            final String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                mCheckBokReight.setVisibility(View.VISIBLE);
                String json = JsonUtil.getString(response, "data", "");
                // The data field is parsed with fastjson into ManageInfo, whose businessList holds
                // the stores.
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                // A null businessList skips the rebuild, but the count below is still published,
                // as 0 since list stayed empty.
                if (info.businessList != null) {
                    list.addAll(info.businessList);
                    Log.i("tag","response = " + response);
                    notifyDataSetChanged();
                    // Must follow notifyDataSetChanged: isAllSelected reads the freshly built
                    // checkboxes to derive each store's flag.
                    isAllSelected();
                    calculatePrice();
                }
                SharedPreferencesUtil.putString(context, "updata_item", getShopCardCount() + "");
                EventBus.getDefault().post(new ShopCountEvent(getShopCardCount()+""));
            }else {
                mLoadingView.setNoDataUi();
                GeneralUtil.showNetErrorView(context,  mLoadingView, mLinearLayoutIsGone);
                // Status -1 is treated as an empty cart without a toast: the edit toggle is hidden
                // and a zero count is stored and broadcast.
                if("-1".equals(status)){
                    mCheckBokReight.setVisibility(View.GONE);
                    SharedPreferencesUtil.putString(context, "updata_item", "0");
                    EventBus.getDefault().post(new ShopCountEvent("0"));
                }else {
                    ToastUtil.showToast(context, "请求失败");
                }
                // Rebuilds the views from the now empty list so stale rows disappear.
                notifyDataSetChanged();
            }
        }catch (Exception e){
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * Handles flag 2. A failed status only shows a toast and leaves the checkbox and model as the
     * click set them.
     */
    private void isSelectedData(String response) {
        final String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            calculatePrice();
        } else {
            ToastUtil.showToast(context, "请求失败");
        }
    }

    /**
     * Rebuilds all store rows from list. It appends to mCheckBoxs without clearing it, so it is
     * reached through notifyDataSetChanged, which clears the checkbox list and both maps first.
     */
    private void addStoreView(){//循环添加View
        mLinearLayoutAddView.removeAllViews();
        for(int i=0;i<list.size();i++) {
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.item_shop_list, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox mCheckBox = ViewFinder.get(view, R.id.cb_shop_item_checkbox);//选择按钮
            // The store checkbox starts checked only when the model's isChecked is 1.
            if(list.get(i).isChecked==1){
                    mCheckBox.setChecked(true);
            }else{
                    mCheckBox.setChecked(false);
            }
            ImageView mImageView = ViewFinder.get(view, R.id.iv_shop_item_img);//Store图片
            GeneralUtil.loadingNetImg(context, mImageView, list.get(i).pic, R.mipmap.no_pic, R.mipmap.no_pic);
            TextView mTextViewName = ViewFinder.get(view, R.id.tv_shop_item_name);//名称
            mTextViewName.setText(list.get(i).name);
            View lineView=ViewFinder.get(view,R.id.v_shop_item_line);
            // The divider above the first store is hidden.
            if(i==0){
                lineView.setVisibility(View.GONE);
            }
            /*点击事件*/
            LinearLayout mLinearLayoutLinsetr=ViewFinder.get(view,R.id.ll_shop_item_linster);
            LinearLayout mLinearLayout = ViewFinder.get(view, R.id.shop_item_add_view);
            // Added in loop order, so index i in mCheckBoxs matches store i.
            mCheckBoxs.add(mCheckBox);
            addChildView(i,mLinearLayout,list.get(i).cartItems);//调用添加子布局
            mLinearLayoutAddView.addView(view);/*添加 店商品 View*/
            // Each listener gets this object, the store index and a numeric code, with different
            // codes for the checkbox and for the row.
            mCheckBox.setOnClickListener(new ItemLinster(this,i,78));
            mLinearLayoutLinsetr.setOnClickListener(new ItemLinster(this,i,79));
        }
    }

    /**
     * Inflates one row per cart item into the store's container and records its checkbox and
     * quantity TextView. The lists go into both maps under the store index once the loop ends, so
     * an empty childList still stores empty lists.
     */
    private void addChildView(int position,LinearLayout mLinearLayout, List<ShopChildBean> childList) {//添加  商品 View
        List<CheckBox> mBoxList=new ArrayList<CheckBox>();
        List<TextView> mCountList=new ArrayList<TextView>();
        for (int i = 0; i < childList.size(); i++) {
            LinearLayout childView =(LinearLayout) View.inflate(context, R.layout.item_shop_childlist,null);
            childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox mCheckBoxChild=ViewFinder.get(childView,R.id.cb_shop_item_child_checkbox);//选择按钮
            // The item checkbox starts checked only when isSelected is 1.
            if (childList.get(i).isSelected == 1) {
                mCheckBoxChild.setChecked(true);
            } else{
                mCheckBoxChild.setChecked(false);
            }
            ImageView mImageViewChild=ViewFinder.get(childView,R.id.iv_shop_item_child_img);//Store图片
            GeneralUtil.loadingNetImg(context, mImageViewChild, childList.get(i).pic, R.mipmap.no_pic, R.mipmap.no_pic);
            TextView mTextViewChildName=ViewFinder.get(childView,R.id.tv_shop_item_child_name);//名称
            mTextViewChildName.setText(childList.get(i).name);
            TextView mTextViewChildColor=ViewFinder.get(childView,R.id.tv_shop_item_child_color_or_size);//颜色或尺寸规格
            mTextViewChildColor.setText(childList.get(i).attribute);
            TextView mTextViewChildPrice=ViewFinder.get(childView,R.id.tv_shop_item_child_price);/**** 商品单价 ****/
            mTextViewChildPrice.setText( "￥"+childList.get(i).price);
            TextView mTextViewChldRedcing=ViewFinder.get(childView,R.id.tv_shop_item_child_redcing);//商品个数减
            TextView mTextViewChildCount=ViewFinder.get(childView,R.id.tv_shop_item_child_count);/*** 商品 数量 *****/
            mTextViewChildCount.setText(childList.get(i).quantify + "");
            TextView mTextViewChildAdd=ViewFinder.get(childView,R.id.tv_shop_item_child_add);//商品个数加
            TextView mTextViewChildX=ViewFinder.get(childView,R.id.tv_shop_item_child_X);/**商品数量**/
            mTextViewChildX.setText(childList.get(i).quantify + "");
            // Links the two quantity displays so flag 4 can update the second one through the
            // first one's tag.
            mTextViewChildCount.setTag(mTextViewChildX);//数量改变时一起更新
            View lineView=ViewFinder.get(childView,R.id.v_iten_child_line_gone);
            // The last item's divider is INVISIBLE rather than GONE, so it keeps its space.
            if(i==childList.size()-1){ //判断控制商品 与商品间线条
                lineView.setVisibility(View.INVISIBLE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            mBoxList.add(mCheckBoxChild);
            mCountList.add(mTextViewChildCount);
            mLinearLayout.addView(childView);/*添加 商品 View*/
            // Read after addView. LinearLayout swaps the plain ViewGroup.LayoutParams set above
            // for LinearLayout.LayoutParams when the child is added, so this cast would fail
            // before that call.
            LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams)childView.getLayoutParams();
            childView.setLayoutParams(mLayoutParams);//设置父布局参数对自己的影响
            // Listeners carry the store index, the item index and a code; the image and the name
            // share code 112.
            mCheckBoxChild.setOnClickListener(new ItemLinster(this,position,i,110));
            mImageViewChild.setOnClickListener(new ItemLinster(this,position,i,112));
            mTextViewChildName.setOnClickListener(new ItemLinster(this,position,i,112));
            mTextViewChldRedcing.setOnClickListener(new ItemLinster(this,position,i,120));
            mTextViewChildAdd.setOnClickListener(new ItemLinster(this,position,i,118));
        }
        isCheckedMap.put(position+"",mBoxList);
        countTextMap.put(position+"",mCountList);
    }

    @Override//编辑，完成
    public void onClick(View v) {
        if(mCheckBokReight.isChecked()){
            mCheckBokReight.setText(R.string.shop_checkbox_text_true);
            mLinearLayoutGone.setVisibility(View.VISIBLE);
            mLinearLayoutHasLookedGone.setVisibility(View.GONE);
            mLinearLayoutSettlementIsGone.setVisibility(View.VISIBLE);
            mLinearLayoutDeleteIsGone.setVisibility(View.GONE);

        }else {
            mCheckBokReight.setText(R.string.shop_checkbox_text_false);
            mLinearLayoutGone.setVisibility(View.GONE);
            mLinearLayoutHasLookedGone.setVisibility(View.VISIBLE);
            mLinearLayoutSettlementIsGone.setVisibility(View.GONE);
            mLinearLayoutDeleteIsGone.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends a flag 2 request; the url chosen by the caller decides whether the item is selected or
     * cleared.
     */
    private void isSelectedProductPost(String url,String cartItemId) {//商品是否被选中
        OKHttpUtils.postAsync(context,url,new RequestParams(context).getIsSelectedParams(cartItemId),this,true,2);
    }

    private void isSelectedBrandPost(String url,String business) {//品牌是否被选中
        OKHttpUtils.postAsync(context,url,new RequestParams(context).getIsSelectedBrandParams(business),this,true,2);
    }

    /**
     * Sends a flag 4 request with the quantity as a string. Callers set the curr fields before
     * calling it.
     */
    private void upCountPost(String cartItemId,String quantity){
        OKHttpUtils.postAsync(context,HttpAddress.UP_COUNT_URL,new RequestParams(context).getUpCountParams(cartItemId,quantity),this,true,4);
    }
    /**
     * Joins the ids of selected items with commas and no trailing comma, so ids a, b and c become
     * "a,b,c". Nothing is sent when no item is selected.
     */
    public void deletePost() {
        String cartItemIds ="";
        for(int i=0;i<getDeleteIds().size();i++){
            if(i==getDeleteIds().size()-1){
                cartItemIds +=getDeleteIds().get(i);
            }else{
                cartItemIds +=getDeleteIds().get(i)+",";
            }
        }
        Log.i("tag","cartItemIds = "+cartItemIds);
        if(getDeleteIds().size()>0){
            OKHttpUtils.postAsync(context,HttpAddress.SHOP_CAED_DELETE_URL, new RequestParams(context).getShopDeleteparams(cartItemIds), this,true,5);
        }
    }

    /**
     * Collects the ids of items whose isSelected is 1, across all stores in list order.
     */
    private List<String> getDeleteIds() {
        List<String> strs=new ArrayList<String>();
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).cartItems.size();j++){
                if(list.get(i).cartItems.get(j).isSelected==1){
                    strs.add(list.get(i).cartItems.get(j).id);
                }
            }
        }
        return strs;
    }

    @Override//SwipeRefreshLayout刷新
    public void onRefresh() {
            listViewPost(true);
    }
    @Override
    public void isCheckLinster(int position) {
        String business=list.get(position).id;
        if(mCheckBoxs.get(position).isChecked()){
            isSelectedBrandPost(HttpAddress.YES_SELECTED_BRAND_URL,business);
        }else {
            isSelectedBrandPost(HttpAddress.NO_SELECTED_BRAND_URL,business);
        }
        isChecked(position);
    }

    @Override
    public void itemLinster(int position) {

    }

    @Override
    public void isChildCheckLinster(int position, int childPosition) {
        String cartItemId=list.get(position).cartItems.get(childPosition).id;
        List<CheckBox> isCheckedList=isCheckedMap.get(""+position);
        if(isCheckedList.get(childPosition).isChecked()){
            isSelectedProductPost(HttpAddress.YES_SELECTED_URL,cartItemId);
        }else{
            isSelectedProductPost(HttpAddress.NO_SELECTED_URL,cartItemId);
        }
        isChildChecked(position,childPosition);
    }


    @Override
    public void childImageOrNameLinster(int position, int childPosition) {
        String id = list.get(position).cartItems.get(childPosition).productAttribute;
        Log.i("tag", "id = " + id);
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("product_id", id);
        context.startActivity(intent);
    }

    /**
     * Shared with onSuccess flag 4: these hold the quantity update most recently sent and are read
     * when a flag 4 reply arrives.
     */
    private int currPosition;
    private int currChildPosition;
    private int currCount;
    @Override
    public void childRadcingLinster(int position, int childPosition) {
        currPosition=position;
        currChildPosition=childPosition;
       int count=list.get(position).cartItems.get(childPosition).quantify;
        String id=list.get(position).cartItems.get(childPosition).id;
       currCount=count-1;
        if(count>1){
            upCountPost(id,currCount+"");
        }
    }
    @Override
    public void childAddLinster(int position, int childPosition) {

        currPosition=position;
        currChildPosition=childPosition;
        int count=list.get(position).cartItems.get(childPosition).quantify;
        String id=list.get(position).cartItems.get(childPosition).id;
        currCount=count+1;
        if(count>0){
            upCountPost(id,currCount+"");
        }
    }

    @Override
    public void itemLookedCommodityLinster(int position) {
        Log.i("tag","推荐商品 ："+"position = "+position);
    }

    /**
     * If select-all is checked, the whole list is dropped and the no-data view shown. Otherwise it
     * walks stores and items from the end, so a removal never shifts an index still to be visited.
     * A store with isChecked 1 is removed whole, else only its items with isSelected 1 go. The
     * views are rebuilt afterwards.
     */
    public void deleteShopItem() {//删除对应的view
        if(mCheckBoxAllElects.isChecked()){
            list.clear();
            mLoadingView.setNoDataUi();
            GeneralUtil.showNetErrorView(context,  mLoadingView,mLinearLayoutIsGone);
        }else{
            for(int i=list.size()-1;i>=0;i--){
                ShopBean shopBean=list.get(i);
                if(shopBean.isChecked==1){
                    list.remove(shopBean);
                }else {
                    for (int j =shopBean.cartItems.size()-1; j >=0; j--) {
                        ShopChildBean shopChildBean=shopBean.cartItems.get(j);
                        if(shopChildBean.isSelected==1){
                            shopBean.cartItems.remove(shopChildBean);
                        }
                    }
                }
            }
        }
        Log.i("tag","deleteShopItem-----2");
        notifyDataSetChanged();//刷新View
    }
    /**
     * Counts cart items, not stores: two stores with 3 and 2 items give 5.
     */
    public int  getShopCardCount(){
        int count=0;
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).cartItems.size();j++){
                count++;
            }
        }
        return count;
    }
    /**
     * Opens the order screen only if at least one item has isSelected 1, and puts no cart data in
     * the intent. Otherwise a toast asks for a product to be picked.
     */
    public void goSettlement() {//结算
        Boolean isTrue=false;
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).cartItems.size();j++){
                if(list.get(i).cartItems.get(j).isSelected==1){
                    isTrue=true;
                }
            }
        }
        if(isTrue){
            Intent intent=new Intent(context, OrderSubmitCarActivity.class);
            context.startActivity(intent);
        }else{
            ToastUtil.showToast(context, R.string.pick_product);
        }
    }

    /**
     * Clears the index-keyed checkbox list and maps before addStoreView refills them, keeping them
     * aligned with list.
     */
    private void notifyDataSetChanged(){
        mCheckBoxs.clear();
        isCheckedMap.clear();
        countTextMap.clear();
        addStoreView();
    }
    /**
     * Copies the store checkbox state onto the store flag and each of its items, then sets the
     * item checkboxes to match and derives the select-all box. The loop runs over the item
     * checkboxes, which were built from the same cartItems.
     */
    private void isChecked(int position) {
        Log.i("tag", "isChecked");
        List<CheckBox> isCheckedList = isCheckedMap.get("" + position);
      /*品牌是否全被选中*/
        if (mCheckBoxs.get(position).isChecked()) {
            list.get(position).isChecked = 1;
            for(int j=0;j<isCheckedList.size();j++) {
                list.get(position).cartItems.get(j).isSelected=1;
                if (list.get(position).cartItems.get(j).isSelected == 1) {
                    isCheckedList.get(j).setChecked(true);
                } else {
                    isCheckedList.get(j).setChecked(false);
                }
            }
        } else {
            list.get(position).isChecked = 0;
            for(int j=0;j<isCheckedList.size();j++) {
                list.get(position).cartItems.get(j).isSelected=0;
                if (list.get(position).cartItems.get(j).isSelected == 1) {
                    isCheckedList.get(j).setChecked(true);
                } else {
                    isCheckedList.get(j).setChecked(false);
                }

            }
        }
        isAllElecrsChecked();
    }
    /****店品牌都被选中***/
    private void isAllSelected(){
        // Derives each store's flag and checkbox from its item checkboxes: checked only if every
        // item box is checked, so a store with no items counts as checked. Then it updates
        // select-all.
        for (int i =0; i < list.size(); i++) {
            List<CheckBox> isCheckedList = isCheckedMap.get("" + i);
            boolean  isChildTure=true;
            for(int j=0;j<isCheckedList.size();j++){
                if(!isCheckedList.get(j).isChecked()){
                    isChildTure=false;
                }
            }
            if(isChildTure){
                list.get(i).isChecked=1;
            }else {
                list.get(i).isChecked=0;
            }
            mCheckBoxs.get(i).setChecked(isChildTure);
        }
        isAllElecrsChecked();
    }
    /*******子条目是否被选中**********/
    private void isChildChecked(int position,int childPosition){
        // When the item is checked, the store becomes checked only if all its item boxes are; two
        // items with one checked leave the store unchecked. Unchecking an item unchecks its store
        // and the select-all box directly.
        List<CheckBox> isCheckedList = isCheckedMap.get("" + position);
        if(isCheckedList.get(childPosition).isChecked()){
            list.get(position).cartItems.get(childPosition).isSelected=1;
            boolean  isChildTure=true;
            for(int i=0;i<isCheckedList.size();i++){
                if(!isCheckedList.get(i).isChecked()){
                    isChildTure=false;
                }
            }
            if(isChildTure){
                list.get(position).isChecked=1;
            }else {
                list.get(position).isChecked=0;
            }
            mCheckBoxs.get(position).setChecked(isChildTure);
            isAllElecrsChecked();
        }else{
            list.get(position).isChecked=0;
            list.get(position).cartItems.get(childPosition).isSelected=0;
            if(list.get(position).cartItems.get(childPosition).isSelected == 1){
                mCheckBoxs.get(position).setChecked(true);
            }else{
                mCheckBoxs.get(position).setChecked(false);
            }
            mCheckBoxAllElects.setChecked(false);
        }
    }
    /**
     * Sends a flag 3 request with the plain list parameters to the url the caller picks, passing a
     * loading text resource as well.
     */
    public void isAllSelectedPost(String url) {//全选操作
        OKHttpUtils.postAsync(context,url,new RequestParams(context).getParams(),this,R.string.hint_text_dialog_loading_data,3);
    }

    /**
     * Pushes the select-all state down onto every store and item; isAllElecrsChecked works the
     * other way. Nothing happens on an empty list.
     */
    private void isAllElectsChecked() {//总选是否被选中
        if(list.size()>0){
            if(mCheckBoxAllElects.isChecked()){
                setIsChecked(true);
            }else{
                setIsChecked(false);
            }
        }
    }
    /**
     * Sets every store flag, item flag and checkbox to isChecked. It loops over mCheckBoxs and
     * reads list and isCheckedMap by the same index, which relies on notifyDataSetChanged having
     * built them together.
     */
    private void setIsChecked(boolean isChecked) {//改变是否被选中状态
            for(int i=0;i<mCheckBoxs.size();i++){
                if(isChecked){
                    list.get(i).isChecked=1;
                }else{
                    list.get(i).isChecked=0;
                }
                if(list.get(i).isChecked==1){
                    mCheckBoxs.get(i).setChecked(true);
                }else{
                    mCheckBoxs.get(i).setChecked(false);
                }
                Log.i("tag","list.get(i).isChecked = "+list.get(i).isChecked);
               List<CheckBox> checkedlist= isCheckedMap.get(i+"");
                for(int j=0;j<checkedlist.size();j++){
                    if(isChecked){
                        list.get(i).cartItems.get(j).isSelected=1;
                    }else{
                        list.get(i).cartItems.get(j).isSelected=0;
                    }
                    if(list.get(i).cartItems.get(j).isSelected==1){
                        checkedlist.get(j).setChecked(true);
                    }else{
                        checkedlist.get(j).setChecked(false);
                    }
                    Log.i("tag","list.get(i).childList.get(j).isChildCehcked = "+list.get(i).cartItems.get(j).isSelected);
                }
            }
    }

    /**
     * Derives the select-all box from the store boxes: checked only when every store box is
     * checked. An empty list leaves it as it is.
     */
    public void isAllElecrsChecked(){//判断全选按钮是否被选中
        if(list.size()>0) {
            boolean isTrue = true;
            for (int i = 0; i < mCheckBoxs.size(); i++) {
                if (!mCheckBoxs.get(i).isChecked()) {
                    isTrue = false;
                }
            }
            mCheckBoxAllElects.setChecked(isTrue);
        }
    }
    /**
     * Sums price times quantity over selected items: price 12.5 with quantity 2 plus price 3 with
     * quantity 1 gives 28.0. price is a string parsed with Double.parseDouble, which throws
     * NumberFormatException for non-numeric text. ArithmeticUtil does the multiplication and
     * addition.
     */
    public void calculatePrice(){//计算结算价格
       double value=0;
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).cartItems.size();j++){
                if(list.get(i).cartItems.get(j).isSelected==1){
                    String price=list.get(i).cartItems.get(j).price;
                    int count=list.get(i).cartItems.get(j).quantify;
                    double caculate=ArithmeticUtil.mul(Double.parseDouble(price), count);
                    value=ArithmeticUtil.add(value, caculate);
                }
            }
        }
        mTextViewAllPrice.setText("总计：￥"+ GeneralUtil.formatDouble(value+""));
    }

}
