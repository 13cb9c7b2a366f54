/*
 * Holds one order summary: id, serial number, creation date, amounts, integer order status,
 * shipping status, payment and coupon strings, and the seller's name, logo and id. It also carries
 * its item list, which starts as null.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class OrderBean {
	
	public List<OrderChildBean> orderItemList;
	public String id = "";
	public String orderName;
	public String businessLogo = "";
	public String createDate = "";
	public int    orderStatus;
	public String amount = "";
	public String amountPaid;
	public String shippingStatus = "";
	public String sn = "";
	public String orderPayment = "";
	public String couponDiscount = "";
	public String businessName = "";
	public String business = "";
}
