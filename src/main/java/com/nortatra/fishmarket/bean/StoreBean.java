/*
 * Holds one store's id, logo and name, its product list and an image value.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class StoreBean {

	public String id = "";
	public String logo = "";
	public String name = "";
	public List<StorItemBean> productList;
	public int imgUrl;
	
}
