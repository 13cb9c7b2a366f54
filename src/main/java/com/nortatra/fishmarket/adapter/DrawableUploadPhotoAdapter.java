/*
 * An adapter over picture URLs. For each item it loads the URL into the item's image view through
 * GeneralUtil.loadingNetImg, passing the same no_pic resource for both drawable arguments.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nortatra.fishmarket.R;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

/**
 * Shows the photos uploaded for a refund, one picture URL per item.
 */
public class DrawableUploadPhotoAdapter extends CommonAdapter<String> {
    /**
     * Stored for loadingNetImg, which takes a context on every call.
     */
    private Context context;

    public DrawableUploadPhotoAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, String item, int position) {
        // The item layout must contain iv_drawback_photo.
        ImageView mImageView = helper.getView(R.id.iv_drawback_photo);
        GeneralUtil.loadingNetImg(context, mImageView, item, R.mipmap.no_pic, R.mipmap.no_pic);
    }
}
