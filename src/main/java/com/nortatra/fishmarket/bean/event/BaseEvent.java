/*
 * Serializable root type for the app's event objects; it declares no fields of its own.
 */
package com.nortatra.fishmarket.bean.event;

import java.io.Serializable;

/**
 * Event
 */
public class BaseEvent implements Serializable{
	private static final long serialVersionUID = 1L;
}
