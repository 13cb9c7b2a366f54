/*
 * Holds one store product's id, picture, full name and two prices.
 */
package com.nortatra.fishmarket.bean;

public class StorItemBean {

	public String id = "";
	public String pic = "";
	public String  fullName = "";
	public String price = "";
	public String marketPrice = "";
}
