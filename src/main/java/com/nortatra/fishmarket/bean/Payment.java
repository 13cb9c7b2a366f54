/*
 * Holds a payment's amount and payment serial number.
 */
package com.nortatra.fishmarket.bean;

public class Payment {

	public String amount = "";
	public String paySn = "";
}
