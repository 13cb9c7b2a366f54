/*
 * Wraps the list of favourite products as a single productList field.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class CollectInfo {

	public List<CollectBean> productList;
	
}
