/*
 * Drives the order-confirmation screen: it requests the default delivery address and the per-shop
 * settlement list, draws them into the views handed to the constructor, lets the user attach one
 * voucher per shop, and submits the order. The three requests carry flags 1, 2 and 3, which
 * onSuccess and onFailure switch on to route each reply to its parser. The settlement parser fills
 * list and listVou, then notSetDataChanged rebuilds the rows and computePrice refreshes the total.
 * A voucher is chosen in two steps: confrimOnClick records the shop index in positions, and
 * selectVouchers later reads it to set that shop's discount and record the voucher in map.
 * submitIndentPost joins map into the voucher parameter and is blocked while no address is known.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.OrderSubmitCarActivity;
import com.nortatra.fishmarket.activity.PayWaySelectActivity;
import com.nortatra.fishmarket.activity.VouchersActivity;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ShopBean;
import com.nortatra.fishmarket.bean.ShopChildBean;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.nortatra.fishmarket.bean.event.ShopEvent;
import com.nortatra.fishmarket.callback.ConfirmCallBack;
import com.nortatra.fishmarket.callback.onclick.ConfirmLinster;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * <pre>
 *     desc  : 确认订单相关业务
 * </pre>
 */
public class ConfirmIndentAssist implements ResultCallBack,ConfirmCallBack {

    /**
     * Used for requests, inflation, toasts and starting activities; submitIndentData casts it to
     * OrderSubmitCarActivity, so it must be that activity.
     */
    private Context context;
    /** 收取地址布局 */
    private RelativeLayout mRelativeLayoutIsGone;
    /** 创建订单列表布局 */
    private LinearLayout mLinearLayoutAddView;
    /** 姓名布局 */
    private TextView mTextViewName;
    /**
     * Phone and address views are filled by addressData; the address view also shows the
     * select-address hint when no default exists.
     */
    private TextView mTextViewPhone;
    private TextView mTextViewAddress;
    /** 总计金额布局 */
    private TextView mTextViewPrice;

    /** 列表数据 */
    private List<ShopBean> list = new ArrayList<>();
    /** 存储优惠券信息 */
    private List<VouchersBean> listVou = new ArrayList<>();

    /** 存储地址ID */
    private String address;
    /**
     * Whether a delivery address is known; addressData sets it and a failed address request clears
     * it, and submitIndentPost only sends while it is true.
     */
    private boolean istrue = true;
    /** 代金券存储(每个商家对于一个代金券) */
    private Map<String, VouchersBean> map = new HashMap<>();
    /** 选择代金券所在的组 */
    private int positions;

    /**
     * Only keeps references to the caller's views; nothing is requested until addressPost and
     * indentListPost are called.
     */
    public ConfirmIndentAssist(Context context, LinearLayout linearLayout,
                               TextView tv_confirm_name, TextView tv_confirm_phone, TextView tv_confirm_address,
                               TextView tv_confirm_price, RelativeLayout relative_confirm_address) {
        this.context = context;

        this.mLinearLayoutAddView = linearLayout;
        this.mTextViewName = tv_confirm_name;
        this.mTextViewPhone = tv_confirm_phone;
        this.mTextViewAddress = tv_confirm_address;
        this.mTextViewPrice = tv_confirm_price;
        this.mRelativeLayoutIsGone = relative_confirm_address;
    }

    /**
     * 获取默认收获地址
     */
    public void addressPost() {
        // The final 2 is the flag that sends the reply to addressData.
        OKHttpUtils.postAsync(context,
                HttpAddress.DEFAULE_ADDRESS_URL,
                new RequestParams(context).getParams(), this,true,2);
    }

    /**
     * 结算配送列表
     */
    public void indentListPost() {
        // Flag 1 sends the reply to indentData, which redraws the rows and the total.
        OKHttpUtils.postAsync(context,
                HttpAddress.Go_ACCOUNTS_URL,
                new RequestParams(context).getParams(), this,true,1);
    }

    /**
     * 提交订单
     */
    public void submitIndentPost() {
        // Builds a comma-separated list of shopId_voucherId pairs, e.g. {s1→v9, s2→v3} gives
        // "s1_v9,s2_v3," and then "s1_v9,s2_v3"; HashMap order is not fixed, so pair order may
        // vary. With no vouchers it stays "".
        String voucher = "";
        if(map.size() > 0) {
            for(Map.Entry<String, VouchersBean> entry : map.entrySet()) {
                String key = entry.getKey() + "_" + entry.getValue().id;
                voucher = voucher + key + ",";

            }
            // Drops the trailing comma left by the loop.
            if(!TextUtils.isEmpty(voucher)) {
                voucher = voucher.substring(0,voucher.length() - 1);
            }
        }
        Log.i("taglv_tag", "vouchers = " + voucher);
        // The address id comes from addressData; without a confirmed address the user is prompted
        // instead of sending.
        if(istrue) {
            OKHttpUtils.postAsync(context,
                    HttpAddress.SUBMIT_INDENT_URL,
                    new RequestParams(context).getSubmitIndentParams(address, voucher), this, true, 3);
        }else {
            ToastUtil.showToast(context,"请选择收货地址");
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        try {
            // Flags match the ones passed in addressPost, indentListPost and submitIndentPost; any
            // exception from a parser, such as a malformed number in computePrice, is caught below
            // and shown.
            switch (flag) {
                case 1:
                    indentData(result);
                    break;
                case 2:
                    addressData(result);
                    break;
                case 3:
                    submitIndentData(result);
                    break;
            }
        }catch (Exception e) {
            GeneralUtil.tryShow(context,e);
        }
    }

    @Override
    public void onFailure(Request request,IOException e,int flag) {
        switch (flag) {
            case 1:
                break;
            // A failed default-address request is treated like having none, so submitting stays
            // blocked until an address is loaded.
            case 2:
                // 默认地址查询，如果没有进行标记
                istrue = false;
                break;
            case 3:
                break;
        }
    }

    /**
     * 提交订单解析
     * @param result
     */
    private void submitIndentData(String result) {
        String status = JsonUtil.getString(result, "status", "");
        // Only status "1" counts as success; any other value falls through to the message checks.
        if("1".equals(status)) {
            ToastUtil.showToast(context,"订单提交成功，请支付！");
            // A ShopEvent(0) is posted to EventBus subscribers before moving on to payment.
            EventBus.getDefault().post(new ShopEvent(0));
            // 获取流水号
            String json = JsonUtil.getString(result, "data", "");
            // The payment amount and pay serial number from the reply are handed to
            // PayWaySelectActivity, then this confirmation activity is closed.
            ManageInfo mInfo = com.alibaba.fastjson.JSON.parseObject(json, ManageInfo.class);
            Intent intent = new Intent(context, PayWaySelectActivity.class);
            intent.putExtra("intent_amount",mInfo.payment.amount);
            intent.putExtra("intent_paysn",mInfo.payment.paySn);
            context.startActivity(intent);
            OrderSubmitCarActivity activity = (OrderSubmitCarActivity) context;
            activity.finish();
        }else {
            // 获取错误信息
            String msg = JsonUtil.getString(result, "msg", "");
            // Each known error code gets its own toast; an unlisted code shows nothing.
            if("param_error".equals(msg)) {
                ToastUtil.showToast(context,"请求失败");
            }
            if("address_exist_error".equals(msg)) {
                ToastUtil.showToast(context,"购物车商品不存在");
            }
            if("cartitems_exist_error".equals(msg)) {
                ToastUtil.showToast(context,"商品价格不存在");
            }
            if("product_stock_error".equals(msg)) {
                ToastUtil.showToast(context,"商品库存不足");
            }
            if("shipping_method_exist_error".equals(msg)) {
                ToastUtil.showToast(context,"商家默认物流方式不存在");
            }
        }
    }

    /**
     * 订单列表数据解析
     * @param result
     */
    private void indentData(String result) {
        Log.i("tag","response = " + result);
        String status = JsonUtil.getString(result, "status", "");
        if("1".equals(status)) {
            String json = JsonUtil.getString(result, "data", "");
            ManageInfo mInfo = com.alibaba.fastjson.JSON.parseObject(json, ManageInfo.class);
            // A missing businessList or voucherList leaves the previous contents in place rather
            // than clearing them.
            if(mInfo.businessList != null) {
                list.clear();
                list.addAll(mInfo.businessList);
            }
            if(mInfo.voucherList != null) {
                listVou.clear();
                listVou.addAll(mInfo.voucherList);
            }
            // Rows must be rebuilt and the total recomputed after both lists are replaced, because
            // both read list.
            notSetDataChanged();
            computePrice();
        }else {
            ToastUtil.showToast(context,"订单提交失败");
        }
    }

    /**
     * 确定监听
     * @param mId
     */
    @Override
    public void confrimOnClick(String mId, int mPositions) {
        // Stored so the later selectVouchers call knows which shop row the chosen voucher belongs
        // to.
        positions = mPositions;
        List<VouchersBean> mList = new ArrayList<>();
        // Leaves out every voucher already assigned to some shop in map, including this shop's
        // current one, so one voucher cannot be used twice.
        for(int i = 0;i < listVou.size();i++) {
            if(!map.containsValue(listVou.get(i))) {
                mList.add(listVou.get(i));
            }
        }
        if(mList.size() > 0) {
            Intent inten = new Intent(context, VouchersActivity.class);
            inten.putExtra("VOUCHERS_INTENT", (Serializable) mList);
            context.startActivity(inten);
        }else {
            ToastUtil.showToast(context, "当前没有可用购物券");
        }
    }

    /**
     * 接收到返回优惠券
     * @param mPrice       优惠金额
     * @param mId       选中优惠券
     */
    public void selectVouchers(String mId, String mPrice) {
        // Relies on positions from the preceding confrimOnClick; the discount is set before
        // computePrice so the new total includes it.
        list.get(positions).vouprice = mPrice;
        notSetDataChanged();
        computePrice();
        // Keyed by shop id, so picking again for the same shop replaces its earlier voucher and
        // frees it for other shops.
        for(int i = 0;i < listVou.size();i++) {
            if(mId.equals(listVou.get(i).id)) {
                map.put(list.get(positions).id, listVou.get(i));
            }
        }
    }

    /**
     * 计算金额
     */
    private void computePrice() {
        // Total is the sum of each shop's amount minus its voucher price, e.g. amounts "120" and
        // "50" with vouprice "10" and "0" give 160. Both strings must parse as numbers or
        // parseDouble throws.
        double sumPrice = 0;
        for(int i = 0;i < list.size();i++) {
            sumPrice = sumPrice + Double.parseDouble(list.get(i).amount) - Double.parseDouble(list.get(i).vouprice);
        }
        mTextViewPrice.setText("总计：￥" + GeneralUtil.formatDouble(sumPrice+""));
    }

    /**
     * 默认地址解析
     * @param result
     */
    private void addressData(String result) {
        String status = JsonUtil.getString(result, "status", "");
        if("1".equals(status)) {
            // The address block is shown only when a default address exists.
            mRelativeLayoutIsGone.setVisibility(View.VISIBLE);
            String json = JsonUtil.getString(result, "data", "");
            ManageInfo mInfo = com.alibaba.fastjson.JSON.parseObject(json, ManageInfo.class);
            mTextViewName.setText(mInfo.address.name);
            mTextViewPhone.setText(mInfo.address.phone);
            mTextViewAddress.setText(mInfo.address.address);
            // This id is what submitIndentPost sends as the address parameter.
            address = mInfo.address.id;
            istrue = true;
        }else {
            // Status "0" also shows a toast; any other non-"1" status only switches the view to
            // the select-address hint.
            if("0".equals(status)) {
                ToastUtil.showToast(context,"查询失败");
            }
            mTextViewAddress.setText(R.string.address_select_hint);
            mTextViewAddress.setTextSize(20);
            mRelativeLayoutIsGone.setVisibility(View.GONE);
            istrue = false;
        }
    }

    /**
     * 添加数据
     */
    private void notSetDataChanged() {
        // Every row is rebuilt from list on each call, so click listeners always carry current
        // indices.
        mLinearLayoutAddView.removeAllViews();
        for(int i = 0;i < list.size();i++) {
            LinearLayout mLinearLayoutView = (LinearLayout) View.inflate(context,
                    R.layout.confirm_item_list, null);
            mLinearLayoutView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView mImageView = ViewFinder.get(mLinearLayoutView, R.id.iv_item_confirm_img);
            GeneralUtil.loadingNetImg(context, mImageView, list.get(i).pic, R.mipmap.no_pic, R.mipmap.no_pic);
            TextView mTextViewName = ViewFinder.get(mLinearLayoutView, R.id.tv_item_confirm_name);
            mTextViewName.setText(list.get(i).name);
            TextView mTextViewVouPrice = ViewFinder.get(mLinearLayoutView, R.id.tv_item_vou_price);
            mTextViewVouPrice.setText("￥" + list.get(i).vouprice);
            TextView mTextViewIndentPrice = ViewFinder.get(mLinearLayoutView, R.id.tv_item_confirm_price);
            mTextViewIndentPrice.setText("￥" + list.get(i).amount);
            TextView mTextVIewExpressWay = ViewFinder.get(mLinearLayoutView,R.id.tv_item_express_way_text);
            // Only the first shipping method is shown; an empty or missing list shows "暂无".
            if(list.get(i).shippingMethodList != null && list.get(i).shippingMethodList.size() > 0) {
                mTextVIewExpressWay.setText(list.get(i).shippingMethodList.get(0).name);
            }else {
                mTextVIewExpressWay.setText("暂无");
            }
            LinearLayout mLinearLayoutVou = ViewFinder.get(mLinearLayoutView, R.id.ll_item_vou_linster);
            // The listener receives the shop id, its index in list and this as its callback, tying
            // each row's voucher tap to confrimOnClick.
            mLinearLayoutVou.setOnClickListener(new ConfirmLinster(list.get(i).id,i,this));
            LinearLayout mLinearLayoutAddChildView = ViewFinder
                    .get(mLinearLayoutView, R.id.ll_item_confirm_child_add_view);
            // The shop row is added before its item rows are filled; both orders give the same
            // result because the child container is part of the row.
            mLinearLayoutAddView.addView(mLinearLayoutView);
            addChildView(i, mLinearLayoutAddChildView, list.get(i).cartItems);
        }
    }

    /**
     * 添加子类View
     * @param i
     * @param mLinearLayoutAddChildView
     */
    private void addChildView(int i, LinearLayout mLinearLayoutAddChildView,List<ShopChildBean> childList) {
        // One item row per cart item in the shop; an empty cartItems list leaves the container
        // empty.
        for(int j = 0;j < childList.size();j++) {
            LinearLayout childView = (LinearLayout) View.inflate(context,
                    R.layout.confirm_child_item_list, null);
            childView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView mImageViewChildImg = ViewFinder.get(childView, R.id.iv_confirm_child_item_img);
            GeneralUtil.loadingNetImg(context, mImageViewChildImg, childList.get(j).pic,
                    R.mipmap.no_pic, R.mipmap.no_pic);

            TextView mTextViewChildName = ViewFinder.get(childView, R.id.tv_confirm_child_item_name);
            mTextViewChildName.setText(childList.get(j).name);
            TextView mTextViewChildCount = ViewFinder.get(childView, R.id.tv_confirm_child_item_count);
            // Concatenating with "" turns the quantity into text.
            mTextViewChildCount.setText(childList.get(j).quantify + "");
            TextView mTextViewChildPrice = ViewFinder.get(childView, R.id.tv_confirm_child_item_price);
            mTextViewChildPrice.setText("￥" + childList.get(j).price);
            mLinearLayoutAddChildView.addView(childView);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            childView.setLayoutParams(mLayoutParams);
        }
    }
}
