/*
 * Sets up the message screen list: initMessageList makes an empty MessageBean list and binds it to
 * the ListView through MessageAdapter with the item_message_list row layout.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.MessageAdapter;
import com.nortatra.fishmarket.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAssist {

    private Context context;
    private ListView mListView;
    private List<MessageBean> list;
    private MessageAdapter mMessageAdapter;

    public MessageAssist(Context context, ListView mListView) {
        this.context = context;
        this.mListView = mListView;
    }

    /**
     * Calling this again replaces the adapter with a new, empty list.
     */
    public void initMessageList() {
        list = new ArrayList<MessageBean>();
        mMessageAdapter = new MessageAdapter(context, list, R.layout.item_message_list);
        mListView.setAdapter(mMessageAdapter);


    }
}
