/*
 * Groups the home screen's lists: types, brands as StoreBean and products.
 */
package com.nortatra.fishmarket.bean;

import java.util.List;

public class HomeInfo {
	
	public List<TypesBean> types;
	public List<StoreBean> brands;
	public List<ProductsBean> products;

}
