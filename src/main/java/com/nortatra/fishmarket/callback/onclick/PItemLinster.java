/*
 * Click listener that hands the position fixed at construction to BrandCallBack.OnItemLinster each
 * time it fires.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.BrandCallBack;

public class PItemLinster implements View.OnClickListener {

    private int position;

    private BrandCallBack callBack;

    public PItemLinster(BrandCallBack callBack, int position) {
        this.position = position;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        callBack.OnItemLinster(position);
    }
}
