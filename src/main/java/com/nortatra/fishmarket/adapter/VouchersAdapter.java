/*
 * Binds each voucher to a row showing its amount and a validity range built from the modify date
 * and the valid-until date.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.aldenex.frame.generalutils.DateUtil;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class VouchersAdapter extends CommonAdapter<VouchersBean> {
    private Context context;

    public VouchersAdapter(Context context, List<VouchersBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, VouchersBean item, int position) {
        TextView mTextViewprice = helper.getView(R.id.tv_item_vou_price);
        mTextViewprice.setText(item.vouchersMoney);

        TextView mTextViewTime = helper.getView(R.id.tv_item_vou_time);
        // Each date string is parsed with DateUtil.strToDate and then reformatted with dateToStr,
        // so both ends of the range are shown in the same display format, joined as "start - end"
        // after the label.
        String modifyDate = DateUtil.dateToStr(DateUtil.strToDate(item.modifyDate));
        String validTime = DateUtil.dateToStr(DateUtil.strToDate(item.validTime));
        mTextViewTime.setText("有效期：" + modifyDate + " - " + validTime);
    }

}
