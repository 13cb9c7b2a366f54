/*
 * Holds one entry's name, price, shipping fee, amount payable and image value, plus its child
 * items.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class IndentDetailsInfo {
	
	public String indentName;
	public String indentPrice;
	public String expressPrice;
	public String amountPayable;
	public int imageUrl;
	public List<IndentChildBean> childList;
	
}
