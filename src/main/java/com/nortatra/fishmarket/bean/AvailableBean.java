/*
 * Holds a title, discount text, an integer status and an image resource value.
 */
package com.nortatra.fishmarket.bean;

public class AvailableBean {
	
	public String title;
	public String discount;
	public int statu;
	public int imageUrl;
	
}
