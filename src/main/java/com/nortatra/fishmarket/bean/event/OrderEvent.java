package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Posted when an order changed state, so the order lists reload.
 */
public class OrderEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public OrderEvent(int flg) {
        this.flg = flg;
    }
}
