/*
 * Binds one search-result row per BrandBean: an image from item.pic, the product name, the raw
 * price, a rating line built from scoreRate and salesVolume, and an add-to-cart icon whose taps
 * reach the AddShopCarCallBack given at construction, along with the row position.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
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

public class SearchResultsAdapter extends CommonAdapter<BrandBean> {

    private Context context;
    /**
     * Not called here; it is passed to each row's AddShopLinster.
     */
    private AddShopCarCallBack callBack;

    public SearchResultsAdapter(Context context, List<BrandBean> mDatas, int itemLayoutId, AddShopCarCallBack callBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, BrandBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_item_search_image);
        GeneralUtil.loadingNetImg(context, mImageView, item.pic, R.mipmap.no_pic, R.mipmap.no_pic);
        TextView mTextViewName = helper.getView(R.id.tv_item_search_name);
        mTextViewName.setText(item.productName);
        TextView mTextViewPrice = helper.getView(R.id.tv_item_search_price);
        // The price is set as-is, without the ￥ prefix that the other product adapters add.
        mTextViewPrice.setText(item.price);
        TextView mTextViewRating = helper.getView(R.id.tv_item_search_rating);
        // For example, scoreRate 98 and salesVolume 120 give 好评：98%  120人, with two spaces before
        // the count.
        mTextViewRating.setText("好评：" + item.scoreRate + "%  " + item.salesVolume+"人");
        ImageView mImageViewAddShop = helper.getView(R.id.iv_iten_add_shop);
        // Rebuilt on each bind so the reported position follows the row being shown.
        mImageViewAddShop.setOnClickListener(new AddShopLinster(position, callBack));

    }
}
