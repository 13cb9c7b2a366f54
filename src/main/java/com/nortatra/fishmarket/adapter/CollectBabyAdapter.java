/*
 * Binds one row per CollectBean: a picture, the full name, the price, the attribute text, and an
 * add-to-cart icon that forwards taps with the row position to the AddShopCarCallBack passed in.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.CollectBean;
import com.nortatra.fishmarket.callback.AddShopCarCallBack;
import com.nortatra.fishmarket.callback.onclick.AddShopLinster;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class CollectBabyAdapter  extends CommonAdapter<CollectBean> {
    private Context context;
    /**
     * Not called here; each row's AddShopLinster receives it along with the position.
     */
    private AddShopCarCallBack callBack;

    public CollectBabyAdapter(Context context, List<CollectBean> mDatas, int itemLayoutId
    , AddShopCarCallBack addShopCarCallBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        callBack=addShopCarCallBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, CollectBean item, int position) {
        ImageView mImageViewUrl = helper.getView(R.id.iv_baby_item_img);
        // Both drawable arguments to the loader are R.mipmap.no_pic.
        GeneralUtil.loadingNetImg(context,mImageViewUrl,item.pic,R.mipmap.no_pic,R.mipmap.no_pic);

        TextView mTextViewName = helper.getView(R.id.tv_baby_item_name);
        mTextViewName.setText(item.fullName);

        TextView mTextViewPrice = helper.getView(R.id.tv_baby_item_xprice);
        // Unlike the other product adapters, this prefix has a trailing space, so a price of 30
        // shows as ￥ 30.
        mTextViewPrice.setText("￥ "+item.price);

        TextView mTextViewSize = helper.getView(R.id.tv_baby_item_size);
        mTextViewSize.setText(item.attribute);

        ImageView mImageViewAddShop = helper.getView(R.id.iv_baby_add_shop);
        // The listener is rebuilt on each bind so the position it reports matches the row
        // currently shown.
        mImageViewAddShop.setOnClickListener(new AddShopLinster(position,callBack));


    }
}
