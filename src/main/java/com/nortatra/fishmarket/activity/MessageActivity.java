/*
 * Shows the message list. The screen finds its ListView, sets the title bar, and hands the list to
 * MessageAssist, whose initMessageList populates it.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.MessageAssist;
import com.nortatra.fishmarket.base.BaseActivity;

public class MessageActivity extends BaseActivity {
    private ListView mlisstView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        mlisstView = (ListView) findViewById(R.id.lv_message_list);
        back();
        setTitleName(R.string.message_text);
        rightIsGong(false);
        // The helper lives only as a local variable, and the activity keeps no reference to it
        // after onCreate.
        MessageAssist mMessagePresenter = new MessageAssist(this, mlisstView);
        mMessagePresenter.initMessageList();

    }
}
