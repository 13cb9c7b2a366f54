/*
 * Holds an image resource value plus a name and price for display.
 */
package com.nortatra.fishmarket.bean;

public class CommTopBean {

	public int imageUrl;
	public String topName;
	public String topPrice;
}
