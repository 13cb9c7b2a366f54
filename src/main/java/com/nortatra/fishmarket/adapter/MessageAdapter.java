/*
 * Binds one message row per MessageBean: an icon set from a drawable resource, the message text
 * and its time string.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.MessageBean;
import com.aldenex.frame.generalutils.adapterutil.AdapterViewHolder;
import com.aldenex.frame.generalutils.adapterutil.CommonAdapter;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {


    private Context context;

    public MessageAdapter(Context context, List<MessageBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, MessageBean item, int position) {

        ImageView mImageViewImg = helper.getView(R.id.iv_message_img);
        // imageUrl is passed to setBackgroundResource, which takes a resource id, so it holds an
        // R.drawable or R.mipmap id rather than a web address; it is set as the background, not
        // the image content.
        mImageViewImg.setBackgroundResource(item.imageUrl);
        TextView mTextViewText=helper.getView(R.id.tv_message_text);
        mTextViewText.setText(item.text);
        TextView mTextViewTime=helper.getView(R.id.tv_message_time);
        mTextViewTime.setText(item.time);

    }
}
