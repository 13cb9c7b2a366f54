package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Carries the appraisal text of a product to the appraisal page.
 */
public class AppraisalEvent extends BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;

    public AppraisalEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
