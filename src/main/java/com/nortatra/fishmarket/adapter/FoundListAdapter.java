/*
 * Binds one row per FoundListBean as a logo picture from item.logo plus its name, and forwards
 * taps on the picture to a BrandCallBack.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.FoundListBean;
import com.nortatra.fishmarket.callback.BrandCallBack;
import com.nortatra.fishmarket.callback.onclick.PItemLinster;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;
import com.aldenex.frame.views.CustomSelfProportionImageView;

import java.util.List;

public class FoundListAdapter  extends CommonAdapter<FoundListBean> {
    private Context context;
    private BrandCallBack callBack;

    public FoundListAdapter(Context context, List<FoundListBean> mDatas, int itemLayoutId, BrandCallBack callBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.callBack=callBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, FoundListBean item, int position) {
        CustomSelfProportionImageView mImageView = helper.getView(R.id.iv_found_img);
        // Both drawable arguments are R.mipmap.rectangle_no_pic rather than the no_pic used in the
        // other adapters.
        GeneralUtil.loadingNetImg(context,mImageView,item.logo,R.mipmap.rectangle_no_pic,R.mipmap.rectangle_no_pic);
        TextView mTextViewName = helper.getView(R.id.tv_found_name);
        mTextViewName.setText(item.name);
        // Only the picture gets a listener, so taps on the name do nothing; PItemLinster carries
        // the position of this bind, so a reused view reports the row it now shows.
        mImageView.setOnClickListener(new PItemLinster(callBack,position));

    }
}
