/*
 * Holds one shipping method's id, name and price, plus an integer default flag.
 */
package com.nortatra.fishmarket.bean;

public class ExpressBean {
	
	public String id = "";
	public String name = "";
	public String price = "";
	public int isDefualt;
}
