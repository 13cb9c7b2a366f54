/*
 * Binds one grid cell per TypesBean: an icon loaded from item.icon, with R.mipmap.no_pic for both
 * drawable arguments, and the item's name.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.TypesBean;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class GridViewAdapter extends CommonAdapter<TypesBean> {

    /**
     * Kept for the image loader call in convert.
     */
    private Context context;

    public GridViewAdapter(Context context, List<TypesBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, TypesBean item, int position) {
        ImageView mImageView = helper.getView(R.id.iv_item_home_img);
        GeneralUtil.loadingNetImg(context,mImageView,item.icon,R.mipmap.no_pic,R.mipmap.no_pic);
        // Despite its iv_ prefix, this id is assigned to a TextView, so the layout view under it
        // must be one.
        TextView mTextView = helper.getView(R.id.iv_item_home_text);
        mTextView.setText(item.name);
    }
}
