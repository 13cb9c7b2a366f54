package com.nortatra.fishmarket.bean;

import com.nortatra.fishmarket.bean.event.BaseEvent;

import java.io.Serializable;

/**
 * Posted by the home grid: the main screen opens the classify tab at the category with this id.
 */
public class ClassIfyEvent extends BaseEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public ClassIfyEvent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
