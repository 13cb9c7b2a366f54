/*
 * Holds one rule's id, type and remark text.
 */
package com.nortatra.fishmarket.bean;

public class RuleBean {

	public String id = "";
	public String type = "";
	public String remark = "";
}
