/*
 * Binds each SpearBean to a product row with one image and four text fields. No click handling or
 * state is kept here; the adapter only copies values into views as CommonAdapter asks.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.SpearBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class SpearAdapter extends CommonAdapter<SpearBean> {
    private Context context;

    public SpearAdapter(Context context, List<SpearBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, SpearBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_spear_item_img);
        // imageUrl is passed to setBackgroundResource, so it is used as a drawable resource id and
        // set as the view background, not loaded as a remote image.
        mImageView.setBackgroundResource(item.imageUrl);

        TextView mTextViewName = helper.getView(R.id.tv_spear_item_name);
        mTextViewName.setText(item.name);

        TextView mTextViewXprice = helper.getView(R.id.tv_spear_item_x_price);
        mTextViewXprice.setText(item.xPrice);

        TextView mTextViewYprice = helper.getView(R.id.tv_spear_item_y_price);
        mTextViewYprice.setText(item.yPrice);

        TextView mTextViewRepertory = helper.getView(R.id.tv_spear_item_repertory);
        mTextViewRepertory.setText(item.repertory);
    }

}
