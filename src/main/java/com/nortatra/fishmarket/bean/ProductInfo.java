/*
 * Holds one product's detail view: id, name, price, attribute, brand, type and seller fields, plus
 * a picture array. It also carries an int favourite flag, optional seckilling and discount
 * variants of the inner ProductBean type, and a comment list. picArr, commentList and both
 * variants start as null.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class ProductInfo {
	
	public class ProductBean {
		public String id = "";
		public String price = "";
		public String salesVolume = "";
	}
	
	public ProductBean seckilling;
	public ProductBean discount;
	public int isFavorite;
	public String id = "";
	public String product = "";
	public String attribute = "";
	public String price = "";
	public String business = "";
	public String brand = "";
	public String type = "";
	public String productName = "";
	public String[] picArr = null;
    public String businessPhone = "";
    public String commentCount = "";
    public String pic = "";
   
    public List<AppraisalBean> commentList;
}
