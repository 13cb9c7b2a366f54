/*
 * Holds one payment record: amount, payment date and payment method.
 */
package com.nortatra.fishmarket.bean;

public class BalanceBean {
	
	public String amount;
	public String paymentDate;
	public String paymentMethod;
}
