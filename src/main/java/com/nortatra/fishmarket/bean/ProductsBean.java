/*
 * Holds one product's id, brand, price, stock, picture and full name.
 */
package com.nortatra.fishmarket.bean;

public class ProductsBean {
	
	public String id = "";
	public String brand = "";
	public String price = "";
	public String stock = "";
	public String pic = "";
	public String fullName = "";

}
