/*
 * Holds one voucher's ids, creation and modification dates, money value, valid time and an int
 * validity flag. It is Serializable with a fixed serialVersionUID of 1.
 */
package com.nortatra.fishmarket.bean;

import java.io.Serializable;

public class VouchersBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String remoteId = "";
	public String userinfoId = "";
	public String createDate = "";
	public String modifyDate = "";
	public String vouchersMoney = "";
	public String validTime = "";
	public int isValid;

}
