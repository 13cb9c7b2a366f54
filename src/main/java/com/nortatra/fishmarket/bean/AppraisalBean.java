/*
 * Holds one review: author, avatar, text, rating score and creation date. Its string fields start
 * as "" instead of null.
 */
package com.nortatra.fishmarket.bean;

public class AppraisalBean {
	
	public String id = "";
	public String member = "";
	public String pic = "";
	public String nickname = "";
	public String content = "";
	public int imageUrl;
	public String attribute = "";
	public String createDate = "";
	public float score = 0;
	public String stock = "";
}
