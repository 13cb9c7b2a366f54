/*
 * Holds one cart item: an int selected flag, id, attributes, name, price, picture and an int
 * quantity starting at 0.
 */
package com.nortatra.fishmarket.bean;

public class ShopChildBean {

	public int isSelected;
	public String id = "";
	public String productAttribute = "";
	public String name = "";
	public String attribute = "";
	public String price = "";
	public int quantify = 0;
	public String pic = "";
}
