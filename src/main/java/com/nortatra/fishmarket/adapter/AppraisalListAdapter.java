/*
 * Binds one review row per AppraisalBean: a reviewer picture fetched from item.pic, the nickname
 * after GeneralUtil.asteriskString, the review text, the attribute and date strings, and a star
 * bar set from item.score.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.AppraisalBean;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;
import com.aldenex.frame.views.RatingBar;

import java.util.List;

public class AppraisalListAdapter extends CommonAdapter<AppraisalBean> {
    /**
     * Held only so convert can hand it to the image loader.
     */
    private Context context;

    public AppraisalListAdapter(Context context, List<AppraisalBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, AppraisalBean item, final int position) {
        ImageView mImageViewUserImg = helper.getView(R.id.iv_appraisal_item_user_image);
        TextView mTextViewUserName = helper.getView(R.id.tv_appraisal_item_user_name);
        TextView mTextViewText = helper.getView(R.id.tv_appraisal_item_text);
        TextView mTextViewSc = helper.getView(R.id.tv_appraisal_item_sc);
        TextView mTextViewTime = helper.getView(R.id.tv_appraisal_item_time);

        // Both drawable arguments are R.mipmap.no_pic, so whichever one the loader shows is the
        // same image.
        GeneralUtil.loadingNetImg(context, mImageViewUserImg, item.pic, R.mipmap.no_pic, R.mipmap.no_pic);
        mTextViewUserName.setText(GeneralUtil.asteriskString(item.nickname));
        mTextViewText.setText(item.content);
        mTextViewSc.setText(item.attribute);
        mTextViewTime.setText(item.createDate);

        RatingBar mRatingBar=helper.getView(R.id.rb_appraisal_speed);
        // Clickability is switched off on every bind, before the stars are set, so the bar only
        // displays item.score, which is passed through unscaled.
        mRatingBar.setmClickable(false);
        mRatingBar.setStar(item.score);
    }
}
