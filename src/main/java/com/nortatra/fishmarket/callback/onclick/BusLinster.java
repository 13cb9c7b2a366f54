/*
 * Click listener that stores a callback, a position and a flag. On each click it sends the
 * position to brandLinster when the flag is 0, or to attentionLinster when it is 1.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.BusCallBack;

/**
 * 经营品牌的点击事件
 */
public class BusLinster implements View.OnClickListener {

    private int position;

    private int flg;

    private BusCallBack callBack;

    public BusLinster(BusCallBack callBack, int position, int flg) {
        this.callBack = callBack;
        this.position = position;
        this.flg = flg;

    }

    @Override
    public void onClick(View v) {
        // Any other flag makes the click do nothing.
        switch (flg) {
            case 0:
                callBack.brandLinster(position);
                break;
            case 1:
                callBack.attentionLinster(position);
                break;
        }
    }
}
