/*
 * Binds one payment record per BalanceBean: the payment method, the amount shown as a deduction,
 * and the payment date.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.BalanceBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class BalanceAdapter extends CommonAdapter<BalanceBean> {
    private Context context;

    public BalanceAdapter(Context context, List<BalanceBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, BalanceBean item, int position) {
        // Fields are read from getItem(position) rather than from the item argument passed in.
        BalanceBean data = getItem(position);
        TextView mTextViewPay = helper.getView(R.id.tv_item_balance_pay);
        mTextViewPay.setText(data.paymentMethod);
        TextView mTextViewPrice = helper.getView(R.id.tv_item_balance_price);
        // The minus sign is prepended to whatever amount holds, so every entry reads as an
        // outflow; an amount of 12.50 shows as -12.50.
        mTextViewPrice.setText("-"+data.amount);
        TextView mTextViewTime = helper.getView(R.id.tv_item_balance_time);
        mTextViewTime.setText(data.paymentDate);

    }
}
