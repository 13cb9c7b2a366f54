package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Asks the main screen to open the classify tab at the category with this id.
 */
public class HomeEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public HomeEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
