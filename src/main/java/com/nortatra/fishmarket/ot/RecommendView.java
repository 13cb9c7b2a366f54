/*
 * Loads one page of recommended products and shows them as fixed-width cards inside a given
 * LinearLayout. Post sends an asynchronous request with this object as the result callback.
 * onSuccess checks for status "1", parses the "data" field into ManageInfo, replaces lists with
 * its productList and rebuilds the cards. Each card opens ProductDetailsActivity for the product
 * at its position.
 */
package com.nortatra.fishmarket.ot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.bean.BrandBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RecommendView implements ResultCallBack {
    private Context context;
    private LinearLayout mLinearLayoutAddView;
    private List<BrandBean> lists = new ArrayList<>();
    /**
     * Width applied to every card through its layout params.
     */
    private int itemWidth;
    //请求
    private int pageNo = 1;
    private int pageSize = 6;
    private String orderBy = "salesDESC";

    public RecommendView(Context context, LinearLayout mLinearLayoutAddView, int itemWidth) {
        this.context = context;
        this.mLinearLayoutAddView = mLinearLayoutAddView;
        this.itemWidth = itemWidth;
    }

    public void Post() {
        OKHttpUtils.postAsync(context, HttpAddress.PRODUCT_LIST_URL, new RequestParams(context).getRecommendListParams(orderBy, pageNo, pageSize), this, true, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        try {
            String status = JsonUtil.getString(response, "status", "");
            // Any other status shows a toast and leaves the current cards as they are; parse
            // errors are caught and passed to GeneralUtil.tryShow.
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                // A null productList leaves the old list and cards untouched; an empty list clears
                // every card.
                if (info.productList != null) {
                    lists.clear();
                    lists.addAll(info.productList);
                    addRecommendAddView();
                }
            } else {
                ToastUtil.showToast(context, "请求失败");
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * A failed request is ignored and the cards stay unchanged.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    private void addRecommendAddView() {
        // Existing cards are removed first, so each successful load replaces the row rather than
        // appending to it.
        mLinearLayoutAddView.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            LinearLayout view = (LinearLayout)
                    View.inflate(context, R.layout.item_has_looked_commodity, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ImageView mImageView = ViewFinder.get(view, R.id.iv_looked_img);
            GeneralUtil.loadingNetImg(context, mImageView, lists.get(i).pic, R.mipmap.no_pic, R.mipmap.no_pic);
            TextView mTextViewName = ViewFinder.get(view, R.id.tv_looked_name);
            mTextViewName.setText(lists.get(i).productName);
            TextView mTextViewXPrice = ViewFinder.get(view, R.id.tv_looked_x_price);
            mTextViewXPrice.setText("￥" + lists.get(i).price);
            TextView mTextViewYPrice = ViewFinder.get(view, R.id.tv_looked_y_price);
            // setFlags replaces the paint's other flags with strike-through, marking the market
            // price as the crossed-out price.
            mTextViewYPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTextViewYPrice.setText("￥" + lists.get(i).marketPrice);
            mLinearLayoutAddView.addView(view);
            // addView converts the plain ViewGroup params into LinearLayout.LayoutParams, which is
            // why this cast succeeds.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            view.setLayoutParams(mLayoutParams);
            // Only the position is stored; the listener reads lists at click time, which matches
            // the cards because both are replaced together in onSuccess.
            view.setOnClickListener(new ItemLinster(context,   i));
        }

    }
    /**
     * Opens the product details screen, passing the product id under "product_id".
     */
    private class ItemLinster implements View.OnClickListener{
        private Context context;
        private int position;
        public ItemLinster(Context context,int position){
            this.context=context;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            String id=lists.get(position).id;
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            intent.putExtra("product_id", id);
            context.startActivity(intent);
        }

    }

}
