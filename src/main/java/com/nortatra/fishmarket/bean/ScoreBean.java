/*
 * Holds one points record: id, date, score, remark, member and an int type.
 */
package com.nortatra.fishmarket.bean;

public class ScoreBean {
	
	public String id = "";
	public String createDate = "";
	public String score = "";
	public String remark = "";
	public String member = "";
	public int type;
}
