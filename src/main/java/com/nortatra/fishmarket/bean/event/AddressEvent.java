package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Posted when the shipping addresses changed; flg tells the kind of change.
 */
public class AddressEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public AddressEvent(int flg) {
        this.flg = flg;
    }
}
