/*
 * Event carrying one int flag, set by the one-argument constructor or by setFlg; the no-argument
 * constructor leaves the flag at 0.
 */
package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

public class OrderManageToMainEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private int flg;

    public OrderManageToMainEvent(){

    }

    public OrderManageToMainEvent(int flg){
        setFlg(flg);
    }

    public int getFlg() {
        return flg;
    }

    public void setFlg(int flg) {
        this.flg = flg;
    }
}
