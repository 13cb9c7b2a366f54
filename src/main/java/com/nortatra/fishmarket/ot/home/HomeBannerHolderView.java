/*
 * Supplies one banner page at a time: createView makes a single ImageView stretched to fill the
 * page, and UpdateUI loads the item's pic address into it, with the same placeholder image passed
 * for both fallback arguments.
 */
package com.nortatra.fishmarket.ot.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.ViewPagerData;
import com.aldenex.frame.banner.Holder;
import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * One page of the home banner: a full-size picture.
 */
public class HomeBannerHolderView implements Holder<ViewPagerData> {
    /**
     * Set in createView and reused by UpdateUI, so UpdateUI must only run after createView on the
     * same instance.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, ViewPagerData data) {
        GeneralUtil.loadingNetImg(context, imageView, data.pic, R.mipmap.rectangle_no_pic, R.mipmap.rectangle_no_pic);
    }
}
