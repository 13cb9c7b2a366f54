/*
 * Holds one favourite product's id, picture, name, attribute and two prices.
 */
package com.nortatra.fishmarket.bean;

public class CollectBean {
	
	public String id = "";
	public String pic = "";
	public String fullName = "";
	public String attribute = "";
	public String price = "";
	public String marketPrice = "";
	
	
}
