/*
 * Drives an address list screen: initShippingList binds a ShippingAdapter to a list, and
 * shippingPost fills that list from the address-list endpoint. Row callbacks from the adapter set
 * a default address, open an edit screen or delete an address. Every request passes this object as
 * its callback with a flag (1 list, 2 set default, 3 delete), and onSuccess switches on that flag.
 * Row positions and ids picked in a callback are kept in fields and read back when the matching
 * reply or dialog confirmation arrives. initShippingList must run first, since it creates the list
 * and adapter every other method uses.
 */
package com.nortatra.fishmarket.assist;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.AddAddressActivity;
import com.nortatra.fishmarket.activity.AddressManageActivity;
import com.nortatra.fishmarket.adapter.ShippingAdapter;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ShippingBean;
import com.nortatra.fishmarket.bean.event.AddressEvent;
import com.nortatra.fishmarket.callback.ShippingCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.CustomWarningDialog;
import com.aldenex.frame.views.WrapListView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ShippingAssist implements ShippingCallBack ,ResultCallBack , CustomWarningDialog.CustomWarningDialogInterface {

	/**
	 * Cast to AddressManageActivity in comileLinster and in the flag-2 success path, so it must be
	 * that activity for those paths.
	 */
	private Activity context;
	private WrapListView mListView;
	private List<ShippingBean> list;
	private ShippingAdapter mShippingAdapter;
	private CustomWarningDialog customWarningDialog;
	/**
	 * Row whose default flag is being set; setDefault reads it once the flag-2 reply reports
	 * success.
	 */
	private int positions = 0;
	/**
	 * Row taken out of the list when the flag-3 reply reports success.
	 */
	private int detelePosition = 0;
	/**
	 * Id of the address the delete prompt refers to; sent by sureAndCancleAction.
	 */
	private String addressIds = "";
	
	public ShippingAssist(Activity context,WrapListView mListView) {
		super();
		this.context = context;
		this.mListView = mListView;
	}
	
	/**
	 * The adapter gets this same list object, so the later clear, addAll and remove calls, each
	 * followed by notifyDataSetChanged, are what the list view shows.
	 */
	public void initShippingList(){
		list = new ArrayList<ShippingBean>();
		mShippingAdapter = new ShippingAdapter(context, list, R.layout.item_shipping_list,this);
		mListView.setAdapter(mShippingAdapter);
	}
	
	/**
	 * The reply arrives in onSuccess with flag 1 and replaces the list contents.
	 */
	public void shippingPost(){
		OKHttpUtils.postAsync(context, HttpAddress.ADDRESS_LIST_URL,
				new RequestParams(context).getParams(),this, R.string.hint_text_loading_data,1);
	}

	@Override
	public void checkLinster(int position) {
		// Saved before the asynchronous request so setDefault can find the row when the reply
		// comes back.
		positions = position;
		String addressId = list.get(position).id;
		// A row that is already default is only redrawn; any other row is sent to the server with
		// flag 2.
		if(list.get(position).isDefault == 1){
			list.get(position).isDefault =1;
			mShippingAdapter.notifyDataSetChanged();
		}else{
			OKHttpUtils.postAsync(context, HttpAddress.SET_DEFAULT_URL,
					new RequestParams(context).getSetDefaultParams(addressId),this, R.string.hint_text_set_data,2);
		}
	}

	@Override
	public void comileLinster(int position) {
		// Throws ClassCastException unless the context is an AddressManageActivity.
		AddressManageActivity activity = (AddressManageActivity) context;
		Intent intent = new Intent(context,AddAddressActivity.class);
		intent.putExtra("address_manage", 1);
		intent.putExtra("SHIPPING_ID", list.get(position).id);
		intent.putExtra("SHIPPING_NAME", list.get(position).name);
		intent.putExtra("SHIPPING_PHONE", list.get(position).phone);
		intent.putExtra("SHIPPING_ADDRESS", list.get(position).address);
		intent.putExtra("type", 1);
		// Uses request code 1; the row's id, name, phone and address travel as extras with
		// address_manage and type both set to 1.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void deteleLinster(int position) {
		// Both values are saved here because the delete request is sent later, from
		// sureAndCancleAction, after the user confirms.
		detelePosition = position;
		addressIds = list.get(position).id;
        customWarningDialog = new CustomWarningDialog(context);
        customWarningDialog.showDialogAndSureOrCancel("确定删除改地址吗？",0,null,null,this);
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			addressListData(response);
			break;
		case 2:
			try{
				// Status "1" counts as success; a missing status reads as "" and leads to the
				// failure toast.
				String status = JsonUtil.getString(response, "status", "");
				if("1".equals(status)){
					// Notifies EventBus subscribers, updates the flags in the local list, then
					// closes the address screen.
					EventBus.getDefault().post(new AddressEvent(1));
					setDefault();
					AddressManageActivity activity = (AddressManageActivity) context;
					activity.finish();
				}else{
					ToastUtil.showToast(context, "设置失败");
				}
			}catch (Exception e){
				GeneralUtil.tryShow(context, e);
			}
			break;
		case 3:
			try{
				String status = JsonUtil.getString(response, "status", "");
				if("1".equals(status)){
					// Removes by the position saved in deteleLinster, so the list must not change
					// order in between.
					list.remove(detelePosition);
					mShippingAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(context, "删除失败");
				}
			}catch (Exception e){
				GeneralUtil.tryShow(context, e);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, IOException e, int flag) {
	}
	
	/**
	 * On status "1" the list is emptied, refilled from the parsed data's addressList and redrawn;
	 * any other status leaves the list as it was, and exceptions go to GeneralUtil.tryShow.
	 */
	private void addressListData(String response){
		try{
			String status = JsonUtil.getString(response, "status", "");
			if("1".equals(status)){
				String data = JsonUtil.getString(response, "data", "");
				if(data != null){
					ManageInfo info = JSON.parseObject(data,ManageInfo.class);
					list.clear();
					list.addAll(info.addressList);
				}
				mShippingAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			GeneralUtil.tryShow(context, e);
		}
	}
	
	/**
	 * Example with three rows, positions 1 and row 1 at 0: row 1 becomes 1 and rows 0 and 2 become
	 * 0; if row 1 were already 1 it would flip to 0. An empty list changes nothing.
	 */
	private void setDefault(){
		if(list.size() > 0){
			for (int i = 0 ; i < list.size(); i++){
				if(positions == i){
					if(list.get(i).isDefault == 1){
						list.get(i).isDefault = 0;
					}else if(list.get(i).isDefault == 0){
						list.get(i).isDefault = 1;
					}
				}else{
					list.get(i).isDefault = 0;
				}
			}
			mShippingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void cancelAction() {
	}

	@Override
	public void sureAndCancleAction(int id) {
		OKHttpUtils.postAsync(context, HttpAddress.DELETE_ADDRESS_URL,
				new RequestParams(context).getDeleteParams(addressIds),this, R.string.hint_text_delete_data,3);
	}

	@Override
	public void sureAction() {

	}

}
