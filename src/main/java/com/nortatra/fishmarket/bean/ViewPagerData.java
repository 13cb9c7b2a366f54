/*
 * Holds one banner's id and picture, plus an int relateType and a relateId string.
 */
package com.nortatra.fishmarket.bean;

public class ViewPagerData {
	
	public String id = "";
	public String pic = "";
	public int relateType;
	public String relateId = "";

}
