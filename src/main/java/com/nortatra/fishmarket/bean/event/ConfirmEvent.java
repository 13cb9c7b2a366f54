package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Carries the voucher chosen for an order: its id and its price.
 */
public class ConfirmEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String price;

    public ConfirmEvent(String id, String price) {
        this.id = id;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}
