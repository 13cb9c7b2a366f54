/*
 * Holds an image resource value, a name and two prices.
 */
package com.nortatra.fishmarket.bean;

public class ShopCommodityBean {

	public int imageUrl;
	public String comName;
	public String comYPrice;
	public String comXPrice;
}
