/*
 * Holds one seller's checkout data: id, name, picture and amount, plus its cart items and shipping
 * methods. Each cart item uses the non-static inner cartData class.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class PurchaseNowBean {

	public class cartData {
		public String quantify = "";
		public String name = "";
		public String price = "";
		public String pic = "";
	}

	public String id = "";
	public String name = "";
	public String pic = "";
	public String amount = "";
	public List<cartData> cartItems;
	public List<ExpressBean> shippingMethodList;
}
