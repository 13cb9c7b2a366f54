package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Posted to the personal page when the login state or the user data changed; flg tells what changed.
 */
public class MyEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public MyEvent(int flg) {
        this.flg = flg;
    }

    public int getFlg() {
        return flg;
    }
}
