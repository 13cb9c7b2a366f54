/*
 * Binds one discounted product row per OverflowBean: a drawable resource as background, the trade
 * name, size, current price, struck-through old price and discount text, all set as given with no
 * prefix or formatting.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.OverflowBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class OverflowAdapter extends CommonAdapter<OverflowBean> {

    private Context context ;

    public OverflowAdapter(Context context, List<OverflowBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context=context;
    }

    @Override
    public void convert(AdapterViewHolder helper, OverflowBean item, int position) {
        ImageView mImageView=helper.getView(R.id.iv_os_item_img);
        // imgUrl goes to setBackgroundResource, so it is a resource id, not a web address.
        mImageView.setBackgroundResource(item.imgUrl);
        TextView  mTextViewName=helper.getView(R.id.tv_os_item_name);
        mTextViewName.setText(item.tradeName);
        TextView mTextViewSize=helper.getView(R.id.tv_os_item_size);
        mTextViewSize.setText(item.size);
        TextView mTextViewXprice=helper.getView(R.id.tv_os_item_xprice);
        mTextViewXprice.setText(item.xPrice);
        TextView mTextViewYprice=helper.getView(R.id.tv_os_item_yprice);
        // Strike-through is OR-ed into the existing paint flags so the others are kept; repeating
        // it on a reused row changes nothing.
        mTextViewYprice.getPaint().setFlags(mTextViewYprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTextViewYprice.setText(item.yPrice);
        TextView mTextViewDiscount = helper.getView(R.id.tv_os_item_discount);
        mTextViewDiscount.setText(item.discount);
    }
}
