/*
 * Binds one product row per BrandBean: an image from item.pic, the name, the current price and a
 * struck-through market price, both prefixed with ￥, and an add-to-cart icon whose taps go to the
 * AddShopCarCallBack given at construction.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.BrandBean;
import com.nortatra.fishmarket.callback.AddShopCarCallBack;
import com.nortatra.fishmarket.callback.onclick.AddShopLinster;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class BrandAdapter extends CommonAdapter<BrandBean> {


    private Context context;
    /**
     * Shared by every row's listener; the adapter never calls it itself.
     */
    private AddShopCarCallBack callBack;
    public BrandAdapter(Context context, List<BrandBean> mDatas, int itemLayoutId,AddShopCarCallBack addShopCarCallBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        callBack=addShopCarCallBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, BrandBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_brand_image);
        GeneralUtil.loadingNetImg(context, mImageView, item.pic, R.mipmap.no_pic, R.mipmap.no_pic);
        TextView mTextViewName = helper.getView(R.id.tv_brand_name);
        mTextViewName.setText(item.productName);
        TextView mTextViewXprice = helper.getView(R.id.tv_brand_x_price);
        mTextViewXprice.setText("￥" + item.price);
        TextView mTextViewYprice = helper.getView(R.id.tv_brand_y_price);
        // The market price is drawn struck through; for example, marketPrice 59 shows as a
        // crossed-out ￥59 beside a price of ￥39.
        mTextViewYprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextViewYprice.setText("￥" + item.marketPrice);
        ImageView mImageViewAddShopcard = helper.getView(R.id.iv_add_shop_card);
        // A new AddShopLinster is attached on each bind with that bind's position, so a reused
        // icon reports the row it currently shows rather than an earlier one.
        mImageViewAddShopcard.setOnClickListener(new AddShopLinster(position,callBack));
    }
}
