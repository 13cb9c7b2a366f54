/*
 * Holds a trade name, discount, image value, two prices and a size.
 */
package com.nortatra.fishmarket.bean;

public class OverflowBean {
	
	public String tradeName;
	public String discount;
	public int imgUrl;
	public String yPrice;
	public String xPrice;
	public String size;
	
}
