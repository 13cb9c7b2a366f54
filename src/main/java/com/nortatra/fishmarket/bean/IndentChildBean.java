/*
 * Holds one child item's name, price, count and image resource value.
 */
package com.nortatra.fishmarket.bean;

public class IndentChildBean {
	
	public String childName;
	public String childPrice;
	public String childCount;
	public int childImageUrl;
}
