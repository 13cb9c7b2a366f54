package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Carries the quantity chosen in the product dialog.
 */
public class ProductCountEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String count;

    public ProductCountEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
