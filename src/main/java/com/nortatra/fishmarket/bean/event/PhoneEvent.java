package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Posted by the product screen to the product fragment: flg 1 calls the shop, flg 2 opens the brand.
 */
public class PhoneEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public PhoneEvent(int flg) {
        this.flg = flg;
    }

    public int getFlg() {
        return flg;
    }
}
