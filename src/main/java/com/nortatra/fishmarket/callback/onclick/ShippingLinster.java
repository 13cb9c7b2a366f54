/*
 * Click listener that keeps a position and a code. When clicked, it calls checkLinster for 462,
 * comileLinster for 463 or deteleLinster for 464 on ShippingCallBack.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.ShippingCallBack;

public class ShippingLinster implements View.OnClickListener {

    private int position;

    private int flg;

    private ShippingCallBack callBack;

    public ShippingLinster(ShippingCallBack callBack, int position, int flg) {
        this.callBack = callBack;
        this.position = position;
        this.flg = flg;
    }

    @Override
    public void onClick(View v) {
        // Any other code is ignored.
        switch (flg) {
            case 462:
                callBack.checkLinster(position);
                break;
            case 463:
                callBack.comileLinster(position);
                break;
            case 464:
                callBack.deteleLinster(position);
                break;
        }
    }
}
