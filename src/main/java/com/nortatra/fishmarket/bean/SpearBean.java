/*
 * Holds an image value, name, two prices and a repertory string.
 */
package com.nortatra.fishmarket.bean;

public class SpearBean {
	
	public int imageUrl;
	public String name;
	public String xPrice;
	public String yPrice;
	public String repertory;
	
}
