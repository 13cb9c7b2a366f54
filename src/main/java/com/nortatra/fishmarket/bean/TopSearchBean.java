/*
 * Holds one hot search keyword with its id, accuracy and search count.
 */
package com.nortatra.fishmarket.bean;

public class TopSearchBean {
	
	public String id = "";
	public String keyWord;
	public String accuracy;
	public String searchCount;
}
