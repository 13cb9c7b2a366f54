/*
 * Holds a list entry's id, name, logo and business string.
 */
package com.nortatra.fishmarket.bean;

public class FoundListBean {
	
	public String id = "";
	public String name = "";
	public String logo = "";
	public String business = "";
}
