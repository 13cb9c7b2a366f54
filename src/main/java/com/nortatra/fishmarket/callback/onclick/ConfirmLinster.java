/*
 * Click listener that binds an id and a position at construction and passes both to
 * ConfirmCallBack.confrimOnClick on every click, ignoring the clicked View.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.ConfirmCallBack;

public class ConfirmLinster implements View.OnClickListener {

    private int position;

    private ConfirmCallBack callBack;

    private String id;

    public ConfirmLinster(String id, int position, ConfirmCallBack callBack) {
        this.id = id;
        this.callBack = callBack;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callBack.confrimOnClick(id, position);
    }
}
