package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Asks the cart to reload (flg 0, logged in) or to show the logged-out view (flg 1).
 */
public class ShopEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public ShopEvent(int flg) {
        this.flg = flg;
    }

    public int getFlg() {
        return flg;
    }
}
