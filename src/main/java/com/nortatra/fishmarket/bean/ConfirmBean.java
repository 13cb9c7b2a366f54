/*
 * Holds one confirm entry's name, price and shipping fee, plus its child item list.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class ConfirmBean {

	public String confirmName;
	public String confirmPrice;
	public String expressPrice;
	public int imageUrl;
	public List<ConfirmChildBean> childList;
	
}
