/*
 * Holds one ordered item's id, name, price, quantity text, attribute and thumbnail.
 */
package com.nortatra.fishmarket.bean;

public class OrderChildBean {
	
	public String id = "";
	public String fullName = "";
	public String price = "";
	public String quantity = "";
	public String productAttribute = "";
	public String thumbnail = "";
}
