/*
 * Binds one product tile per BrandBean: an image from item.pic, the name, the ￥-prefixed price and
 * the ￥-prefixed market price drawn struck through; no click handling is set.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.BrandBean;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class CommTopAdapter extends CommonAdapter<BrandBean> {


    /**
     * Kept for the image loader call in convert.
     */
    private Context context;

    public CommTopAdapter(Context context, List<BrandBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, BrandBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_comm_item_image);
        GeneralUtil.loadingNetImg(context,mImageView,item.pic,R.mipmap.no_pic,R.mipmap.no_pic);
        TextView mTextViewName = helper.getView(R.id.tv_comm_item_name);
        mTextViewName.setText(item.productName);
        TextView mTextViewPrice = helper.getView(R.id.tv_comm_item_price);
        mTextViewPrice.setText("￥"+item.price);
        TextView mTextViewYPrice = helper.getView(R.id.tv_comm_item_yprice);
        // The strike-through bit is OR-ed into the paint's existing flags, so flags already set
        // stay set; repeating this on every bind is harmless because setting a bit that is already
        // set changes nothing.
        mTextViewYPrice.getPaint().setFlags(mTextViewYPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTextViewYPrice.setText("￥"+item.marketPrice);


    }
}
