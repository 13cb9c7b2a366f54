/*
 * Holds one product's name, prices, picture, sales volume and flag strings. All fields except
 * price start as "".
 */
package com.nortatra.fishmarket.bean;

public class BrandBean {
	
	public String  productName = "";
	public String marketPrice = "";
	public String id = "";
	public String pic = "";
	public String price;
	public String isSeckilling = "";
	public String isDiscount = "";
	public String salesVolume = "";
	public String scoreRate = "";
}
