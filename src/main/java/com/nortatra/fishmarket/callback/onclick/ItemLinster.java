/*
 * Click listener that turns a numeric flag into a call on ShopCallBack. The three-argument
 * constructor suits the single-position codes and leaves childPosition at 0. The four-argument
 * constructor also stores a child index, which the parent-and-child codes need.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.ShopCallBack;

public class ItemLinster implements View.OnClickListener {

    private int position;

    /**
     * Stays 0 unless the four-argument constructor is used.
     */
    private int childPosition;

    private int flg;

    private ShopCallBack callBack;

    public ItemLinster(ShopCallBack callBack, int position, int flg) {

        this.callBack = callBack;
        this.position = position;
        this.flg = flg;
    }

    public ItemLinster(ShopCallBack callBack, int position, int childPosition, int flg) {

        this.callBack = callBack;
        this.position = position;
        this.childPosition = childPosition;
        this.flg = flg;
    }

    @Override
    public void onClick(View v) {

        // Unknown codes fall through the switch and do nothing. For example, flag 118 with
        // positions 2 and 5 calls childAddLinster(2, 5).
        switch (flg) {
            case 79:
                callBack.itemLinster(position);
                break;
            case 78:
                callBack.isCheckLinster(position);
                break;
            case 118:
                callBack.childAddLinster(position, childPosition);
                break;
            case 120:
                callBack.childRadcingLinster(position, childPosition);
                break;
            case 112:
                callBack.childImageOrNameLinster(position, childPosition);
                break;
            case 110:
                callBack.isChildCheckLinster(position, childPosition);
                break;
            case 233:
                callBack.itemLookedCommodityLinster(position);
                break;
        }
    }

}
