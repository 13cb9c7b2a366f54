package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Carries the details (graphic text) of a product to the details page.
 */
public class DetailsEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;

    public DetailsEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
