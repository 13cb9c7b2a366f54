/*
 * Click listener that forwards the position captured at construction to SpearCallBack.itemLinster
 * on every click, whichever View was tapped.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.SpearCallBack;

public class ItemSpearLinster implements View.OnClickListener {

    private int position;

    private SpearCallBack callBack;

    public ItemSpearLinster(SpearCallBack callBack, int position) {

        this.callBack = callBack;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callBack.itemLinster(position);
    }
}
