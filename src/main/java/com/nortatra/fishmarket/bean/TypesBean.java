/*
 * Holds one type's id, name and icon; icon starts as null.
 */
package com.nortatra.fishmarket.bean;

public class TypesBean {
	
	public String id = "";
	public String name = "";
	public String icon;

}
