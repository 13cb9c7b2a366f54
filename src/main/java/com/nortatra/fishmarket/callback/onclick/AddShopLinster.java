/*
 * Click listener bound to one position. Each click forwards that position to the given
 * AddShopCarCallBack, so the callback learns which item fired without inspecting the clicked View.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.AddShopCarCallBack;

public class AddShopLinster implements View.OnClickListener {

    private int position;

    private AddShopCarCallBack callBack;

    public AddShopLinster(int position, AddShopCarCallBack callBack) {
        this.position = position;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        callBack.addShopcarLinsetr(position);
    }
}
