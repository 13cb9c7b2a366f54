/*
 * Binds one score-change row per ScoreBean: the remark, the creation date, and the score with a
 * sign chosen from item.type.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.ScoreBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class ScoreAdapter extends CommonAdapter<ScoreBean> {


    private Context context;

    public ScoreAdapter(Context context, List<ScoreBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, ScoreBean item, int position) {
        TextView mTextViewName=helper.getView(R.id.tv_score_get);
        mTextViewName.setText(item.remark);
        TextView mTextViewTime=helper.getView(R.id.tv_item_score_time);
        mTextViewTime.setText(item.createDate);
        TextView mTextViewCount=helper.getView(R.id.tv_item_score_count);
        // Only type 2 gets a minus sign and every other type shows a plus, so type 2 with score 50
        // reads -50, and type 1 or 0 with score 50 reads +50.
        if (item.type==2){
            mTextViewCount.setText("-"+item.score);
        }else {
            mTextViewCount.setText("+"+item.score);
        }




    }
}
