/*
 * Holds one seller's cart group: an int checked flag, id, name, picture and amount. It also
 * carries vouprice (default "0"), the cart items and the shipping methods.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class ShopBean {

	public int isChecked;
	public String id = "";
	public String name = "";
	public String pic = "";
	public String amount = "";
	public String vouprice = "0";
	public List<ShopChildBean> cartItems;
	public List<ExpressBean> shippingMethodList;
}
