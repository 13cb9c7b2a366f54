/*
 * Wraps a list of attribute entries, each with an id and attribute text.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class ShowWindowInfo {
	
	public List<Attribute> attributeList;
	
	public class Attribute{
		public String id = "";
		public String attribute = "";
	}

}
