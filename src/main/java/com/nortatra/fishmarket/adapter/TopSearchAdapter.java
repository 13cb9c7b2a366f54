/*
 * Fills each row of the top-search list with the item's keyword text and nothing else.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.TopSearchBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class TopSearchAdapter extends CommonAdapter<TopSearchBean> {
    private Context context;

    public TopSearchAdapter(Context context, List<TopSearchBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, TopSearchBean item, int position) {
        TextView mTextView = helper.getView(R.id.tv_item_top_search);
        mTextView.setText(item.keyWord);

    }
}
