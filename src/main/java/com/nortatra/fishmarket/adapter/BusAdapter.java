/*
 * Binds one row per FoundListBean, with a logo from item.logo and the item's name, and routes taps
 * on three views to a BusCallBack through BusLinster.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.FoundListBean;
import com.nortatra.fishmarket.callback.BusCallBack;
import com.nortatra.fishmarket.callback.onclick.BusLinster;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class BusAdapter extends CommonAdapter<FoundListBean> {

    private Context context;
    /**
     * Handed to every BusLinster; the adapter never calls it directly.
     */
    private BusCallBack callBack;

    public BusAdapter(Context context, List<FoundListBean> mDatas, int itemLayoutId, BusCallBack busCallBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        callBack=busCallBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, FoundListBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_bus_item_img);
        GeneralUtil.loadingNetImg(context,mImageView,item.logo,R.mipmap.no_pic,R.mipmap.no_pic);
        TextView mTextViewTitle = helper.getView(R.id.tv_bus_item_title);
        mTextViewTitle.setText(item.name);
        LinearLayout mLinearLayoutLinster = helper.getView(R.id.ll_bus_item_linster);
        // The image and the title both pass 0 as the third argument while the ll_bus_item_linster
        // layout passes 1, so that value is the only thing that separates the two tap targets of
        // one row; a fresh listener per bind keeps the position current for reused views.
        mImageView.setOnClickListener(new BusLinster(callBack,position,0));
        mTextViewTitle.setOnClickListener(new BusLinster(callBack,position,0));
        mLinearLayoutLinster.setOnClickListener(new BusLinster(callBack,position,1));
    }
}
