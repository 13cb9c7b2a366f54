/*
 * Holds one shipping address; isDefault is 1 for the default address and 0 otherwise.
 */
package com.nortatra.fishmarket.bean;

public class ShippingBean {
	
    public int isDefault = 0;
	public String id = "";
	public String name = "";
	public String phone = "";
	public String member = "";
	public String address = "";

}
