/*
 * Click listener that maps a numeric code to one OerderCallBack method. Codes 789 and 795 pass
 * both the parent and the child position, so they need the four-argument constructor; the other
 * codes use only the parent position.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.OerderCallBack;

public class OrderLinster implements View.OnClickListener {

    private int position;

    /**
     * Left at 0 when the listener is built with the three-argument constructor.
     */
    private int childPosition;

    private OerderCallBack callBack;

    private int flg;

    public OrderLinster(OerderCallBack callBack, int position, int flg) {
        this.callBack = callBack;
        this.position = position;
        this.flg = flg;
    }

    public OrderLinster(OerderCallBack callBack, int position, int childPosition, int flg) {
        this.callBack = callBack;
        this.position = position;
        this.childPosition = childPosition;
        this.flg = flg;
    }

    @Override
    public void onClick(View view) {
        // Codes outside 789 to 795 are ignored. For example, code 790 with position 3 calls
        // orderCancallation(3).
        switch (flg) {
            case 791:
                callBack.orderGoPay(position);
                break;
            case 792:
                callBack.orderTaackingLinster(position);
                break;
            case 793:
                callBack.orderShuohuoLinster(position);
                break;
            case 789:
                callBack.orderLinster(position, childPosition);
                break;
            case 790:
                callBack.orderCancallation(position);
                break;
            case 794:
                callBack.orderEvaluateLinster(position);
                break;
            case 795:
                callBack.productEvaluteLinster(position, childPosition);
                break;
        }

    }
}
