/*
 * Binds each shipping address record to a list row, showing name, phone and address and ticking
 * the checkbox only for the default address. Each of the checkbox and the two clickable layouts
 * gets its own ShippingLinster carrying the row position and a fixed action code. The callback can
 * then tell both which row and which action was tapped without looking at the view.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.ShippingBean;
import com.nortatra.fishmarket.callback.ShippingCallBack;
import com.nortatra.fishmarket.callback.onclick.ShippingLinster;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class ShippingAdapter extends CommonAdapter<ShippingBean> {
    private Context context;
    private ShippingCallBack callBack;

    public ShippingAdapter(Context context, List<ShippingBean> mDatas, int itemLayoutId, ShippingCallBack callBack) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void convert(AdapterViewHolder helper, ShippingBean item, int position) {
        TextView mTextViewName = helper.getView(R.id.tv_shipping_item_name);
        mTextViewName.setText(item.name);

        TextView mTextViewPhone = helper.getView(R.id.tv_shipping_item_phone);
        mTextViewPhone.setText(item.phone);

        TextView mTextViewAddress = helper.getView(R.id.tv_shipping_item_address);
        mTextViewAddress.setText(item.address);

        CheckBox mCheckBox = helper.getView(R.id.cb_shipping_item_checkbox);
        // Only an isDefault of exactly 1 ticks the box; 0 or any other value leaves it unticked,
        // and both branches set the state explicitly.
        if (item.isDefault == 1) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }

        LinearLayout mLinearLayoutComile = helper.getView(R.id.ll_shipping_item_comile);
        LinearLayout mLinearLayoutDetele = helper.getView(R.id.ll_shipping_item_detele);
        // 462: set default, 463: edit, 464: delete
        mCheckBox.setOnClickListener(new ShippingLinster(callBack, position, 462));
        // New listeners are built on every bind, so the captured position always matches the item
        // just bound rather than an earlier one.
        mLinearLayoutComile.setOnClickListener(new ShippingLinster(callBack, position, 463));
        mLinearLayoutDetele.setOnClickListener(new ShippingLinster(callBack, position, 464));
    }
}
