/*
 * Holds every list or object that different replies may carry under "data". ShippingAssist reads
 * addressList and TopSearchAssist reads keywordList after parsing with fastjson. Any field the
 * reply does not carry stays null.
 */
package com.nortatra.fishmarket.bean;

import com.aldenex.frame.appupdate.UpdateAppModel;

import java.util.List;

public class ManageInfo {

	public List<ShippingBean> addressList;
	public AddressBean address;
	public List<BrandBean> productList;
	public List<BalanceBean> payLogs;
	public List<ScoreBean> logList;
	public List<VouchersBean> voucherList;
	public List<ShopBean> businessList;
	public PurchaseNowBean business;
	public List<TopSearchBean> keywordList;
	public List<OrderBean> orderList;
	public OrderDetailsBean order;
	public ProductInfo productInfo;
	public List<UpdateAppModel> version;
	public List<RuleBean> ruleList;
	public List<AppraisalBean> commentList;
	public Payment payment;
	public List<FoundListBean> brandList;
	public List<ViewPagerData> promotionList;

}
