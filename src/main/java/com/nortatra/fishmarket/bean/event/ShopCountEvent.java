package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Carries the number of items in the cart, for the badge on the cart tab.
 */
public class ShopCountEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String count;

    public ShopCountEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
