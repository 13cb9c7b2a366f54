/*
 * Wraps a list of types, each with an id, name and brandCount string.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class TypeListInfo {
	
	public List<TypeList> typeList;
	
	public class TypeList{
		public String id = "";
		public String name = "";
		public String brandCount = "";
	}

}
