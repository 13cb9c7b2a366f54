/*
 * Holds one brand with its logo, introduction and attention flag (default "0"), plus a nested
 * business summary. The inner classes are non-static, so each instance needs an enclosing object.
 */
package com.nortatra.fishmarket.bean;

public class BrandInfo {
	
	public Brand brand;
	
	public class Brand{
		public String id = "";
		public String introduction = "";
		public String logo = "";
		public String name = "";
		public String business = "";
		public String isAttention = "0";
		
		public Busines busines;
		
		public class Busines{
			public String id = "";
			public String name = "";
			public String pic = "";
		}
	}
	
}
