/*
 * Holds a business's id, name and logo; all start as null.
 */
package com.nortatra.fishmarket.bean;

public class BusBean {
	public String id;
	public String name;
	public String logo;
}
