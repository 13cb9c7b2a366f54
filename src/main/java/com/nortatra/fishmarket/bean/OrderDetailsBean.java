/*
 * Holds one order's full details: id, serial number, creation and expiry dates, amounts, fee,
 * consignee, phone and address, the shipping method's name and id, and the seller's name and logo.
 * The order status is an int, and the item list starts as null.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class OrderDetailsBean {
	
	public String id = "";
	public String createDate = "";
	public String address = "";
	public String amount = "";
	public String amountPaid = "";
	public String consignee = "";
	public String expire = "";
	public String fee = "";
	public String phone = "";
	public String shippingMethodName = "";
	public String shippingMethod = "";
	public int    orderStatus;
	public String sn = "";
	public String business = "";
	public String businessName = "";
	public String businessLogo = "";
	public List<OrderChildBean> orderItemList;
}
