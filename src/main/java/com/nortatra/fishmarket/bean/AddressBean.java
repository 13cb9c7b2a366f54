/*
 * Holds one address's id, contact name, phone, member and address text.
 */
package com.nortatra.fishmarket.bean;

public class AddressBean {

	public String id = "";
	public String name = "";
	public String phone = "";
	public String member = "";
	public String address = "";
	
}
