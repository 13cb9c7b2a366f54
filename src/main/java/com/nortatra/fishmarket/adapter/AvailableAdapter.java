/*
 * Binds one voucher row per VouchersBean: a background picked from the isValid flag, the voucher
 * amount, and a validity range built from two date strings.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.aldenex.frame.generalutils.DateUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class AvailableAdapter extends CommonAdapter<VouchersBean> {


    private Context context;

    public AvailableAdapter(Context context, List<VouchersBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterViewHolder helper, VouchersBean item, int position) {

        LinearLayout mLinearLayoutIsValid = helper.getView(R.id.ll_is_valid);
        // Only isValid == 1 gets vou_bg_img, while 0 or any other value gets vou_bg_valid_img;
        // both branches set a background, so a reused row never keeps the previous voucher's.
        if (item.isValid == 1) {
            mLinearLayoutIsValid.setBackgroundResource(R.mipmap.vou_bg_img);
        } else {
            mLinearLayoutIsValid.setBackgroundResource(R.mipmap.vou_bg_valid_img);
        }

        TextView mTextViewprice = helper.getView(R.id.tv_item_vou_price);
        mTextViewprice.setText(item.vouchersMoney);


        TextView mTextViewTime = helper.getView(R.id.tv_item_vou_time);

        // Each date string is parsed by DateUtil.strToDate and rendered again by dateToStr, so
        // both ends share one format; modifyDate is the start of the range and validTime its end.
        String modifyDate = DateUtil.dateToStr(DateUtil.strToDate(item.modifyDate));
        String validTime = DateUtil.dateToStr(DateUtil.strToDate(item.validTime));

        mTextViewTime.setText("有效期：" + modifyDate + " - " + validTime);


    }
}
