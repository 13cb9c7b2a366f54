/*
 * Builds the order confirmation screen for a single product bought immediately, using the product
 * id and count passed in the Intent. onCreate fires two async posts: default address (flag 2) and
 * product and voucher details (flag 1). Both results return through onSuccess, which dispatches on
 * the flag. The address response sets isTrue and address. The product response sets pId, price,
 * amount and the voucher list mList. A voucher chosen on VouchersActivity comes back as a
 * ConfirmEvent, which records it in map under pId. Paying posts the order (flag 3) built from all
 * of that state, and on success hands the payment amount and pay serial to PayWaySelectActivity.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.ConfirmEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 立即购买进来订单确认页面
 */
public class OrderSubmitImmediatelyActivity extends BaseActivity implements ResultCallBack,View.OnClickListener {
    private TextView mTextViewName,mTextViewPhone,mTextViewAddress,mTextViewSjName,mTextViewOrderPrice,
            mTextViewProductName,mTetxViewProductPrice,mTextViewProductCount,mTextViewVouPrice;
    private ImageView mImageVIewSjPic,mImageViewProducePic;
    private RelativeLayout mRelativeLayoutIsGone;
    /**
     * Vouchers from the latest product response; ConfirmEvent ids are matched against this list.
     */
    private List<VouchersBean> mList = new ArrayList<>();
    /**
     * Chosen vouchers keyed by merchant id pId, so picking another voucher replaces the earlier
     * one instead of adding a second.
     */
    private Map<String,VouchersBean> map = new HashMap<>();
    private LinearLayout ll_now_site,ll_vou_linster;
    private TextView tv_express_way_text,tv_now_confirm_go_pay;
    /**
     * address holds the address id from the default-address response, not display text; the "1"
     * default for quantity is overwritten by the Intent extra in onCreate.
     */
    private String address,productId,quantity="1";
    /**
     * Starts true, so submitting is allowed until an address response or failure sets it false.
     */
    private boolean isTrue = true; // 默认情况下认为已经有地址了
    private String pId,price; // 商家id
    /**
     * Kept as the server's unreduced total, so each voucher choice is subtracted from the original
     * amount rather than from an earlier discounted figure.
     */
    private String amount; // 订单金额，选了优惠券后减去券额

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_now);
        initView();
        // 获取商品id和商品数量
        productId = getIntent().getStringExtra("PRODUCT_ID");
        quantity = getIntent().getStringExtra("PRODUCT_COUNT");
        Log.i("tag","productId = "+productId);
        Log.i("tag","quantity = "+quantity);
        back();
        setTitleName(R.string.confirm_indennt_text);
        rightIsGong(false);
        // 请求地址
        addressPost();
        // 请求商品信息
        productMessagePost();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTextViewName = (TextView) findViewById(R.id.tv_now_user_name);
        mTextViewPhone = (TextView) findViewById(R.id.tv_now_user_phone);
        mTextViewAddress = (TextView) findViewById(R.id.tv_now_address);
        mRelativeLayoutIsGone = (RelativeLayout) findViewById(R.id.rl_now_address_isgone);
        mImageVIewSjPic = (ImageView) findViewById(R.id.iv_now_confirm_img);
        mTextViewSjName = (TextView) findViewById(R.id.tv_now_confirm_name);
        mTextViewOrderPrice = (TextView) findViewById(R.id.tv_now_confirm_price);
        mImageViewProducePic = (ImageView) findViewById(R.id.iv_confirm_child_now_img);
        mTextViewProductName = (TextView) findViewById(R.id.tv_confirm_child_now_name);
        mTetxViewProductPrice = (TextView) findViewById(R.id.tv_confirm_child_now_price);
        mTextViewProductCount = (TextView) findViewById(R.id.tv_confirm_child_now_count);
        mTextViewVouPrice = (TextView) findViewById(R.id.tv_vou_price);
        ll_now_site = (LinearLayout) findViewById(R.id.ll_now_site);
        ll_vou_linster = (LinearLayout) findViewById(R.id.ll_vou_linster);
        tv_now_confirm_go_pay = (TextView) findViewById(R.id.tv_now_confirm_go_pay);
        tv_express_way_text = (TextView) findViewById(R.id.tv_express_way_text);
        ll_now_site.setOnClickListener(this);
        ll_vou_linster.setOnClickListener(this);
        tv_now_confirm_go_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){ // 点击区域
            case R.id.ll_now_site: // 地址区域
                // Request code 1 is not checked on return; onActivityResult reloads the default
                // address for any result.
                startActivityForResult(new Intent(this,AddressManageActivity.class),1);
                break;
            case R.id.ll_vou_linster: // 优惠卷
                intentVouchers();
                break;
            case R.id.tv_now_confirm_go_pay: // 付款
                submitOrderPost(); // 提交订单
                break;
        }
    }

    /**
     * 跳转到优惠卷界面
     */
    private void intentVouchers() {
        // Offers only vouchers not already chosen, decided by map.containsValue; the choice comes
        // back asynchronously as a ConfirmEvent, not through an activity result.
        List<VouchersBean> list = new ArrayList<>();
        for (int i=0;i<mList.size();i++){
            if (!map.containsValue(mList.get(i))){
                list.add(mList.get(i));
            }
        }
        if (list.size()>0){
            Intent intent = new Intent(OrderSubmitImmediatelyActivity.this,VouchersActivity.class);
            // The cast relies on ArrayList being Serializable so the list can travel as an Intent
            // extra.
            intent.putExtra("VOUCHERS_INTENT",(Serializable)list);
            startActivity(intent);
        }else {
            ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"暂无购物券");
        }
    }

    /**
     * 商品信息
     */
    private void productMessagePost(){
        // Flag 1 routes the response to orderMagessData via onSuccess; the trailing true is passed
        // through to OKHttpUtils unchanged.
        OKHttpUtils.postAsync(this, HttpAddress.PRODUCT_MESSAGE_URL,
                new RequestParams(this).getProduceMessageParams(productId,quantity),
                this,true,
                1);
    }

    /**
     * 请求用户默认地址
     */
    public void addressPost() {
        // Flag 2 routes the response to addressData on success, and to the no-address branch of
        // onFailure on a network error.
        OKHttpUtils.postAsync(this, HttpAddress.DEFAULE_ADDRESS_URL,
                new RequestParams(this).getParams(),
                this,true,
                2);
    }

    /**
     * 提交订单
     */
    private void submitOrderPost() {
        if (!isTrue){ // 没有收获地址
            ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"请选择地址");
        }else { // 有地址
            // Left empty when no voucher was chosen; otherwise it becomes "merchantId_voucherId",
            // e.g. pId "12" and voucher id "34" give "12_34".
            String vouchers = "";
            if (map.size()>0){
                // Each pass overwrites vouchers, so only the last entry survives; keying by pId
                // keeps it to the one chosen voucher.
                for (Map.Entry<String, VouchersBean> entry : map.entrySet()) {
                    vouchers = entry.getKey()+"_"+entry.getValue().id;
                }
            }
            // Sends the address id, product id, unit price from the first cart item, quantity and
            // the voucher string; flag 3 routes the reply to submitOrderData.
            OKHttpUtils.postAsync(this, HttpAddress.SUBMIT_ORDER_URL,
                    new RequestParams(this).getSubmitOrderParams(address,productId,price,quantity,vouchers),
                    this,true,
                    3);
        }
    }

    /**
     * 商品相关的信息
     */
    private void orderMagessData(String result){
        Log.i("tag","response = "+result);
        String status = JsonUtil.getString(result,"status","");
        if ("1".equals(status)){
            String data = JsonUtil.getString(result,"data","");
            // A status other than "1" only shows a toast and leaves every field unset, including
            // amount, which the voucher event later parses.
            ManageInfo info = JSON.parseObject(data,ManageInfo.class);
            if (info.voucherList!=null){
                mList.clear();
                // Replaces rather than appends, so a repeated response does not duplicate
                // vouchers.
                mList.addAll(info.voucherList);
            }
            if (info.business!=null){
                pId = info.business.id;
                GeneralUtil.loadingNetImg(OrderSubmitImmediatelyActivity.this,mImageVIewSjPic,info.business.pic,
                        R.mipmap.no_pic,R.mipmap.no_pic);
                mTextViewSjName.setText(info.business.name);
                mTextViewOrderPrice.setText("￥"+info.business.amount);
                amount = info.business.amount;
                // Only the first cart item is shown and its price becomes the order price,
                // matching the single product this screen buys.
                if (info.business.cartItems!=null && info.business.cartItems.size()>0){
                    GeneralUtil.loadingNetImg(OrderSubmitImmediatelyActivity.this,mImageViewProducePic,
                            info.business.cartItems.get(0).pic,R.mipmap.no_pic,R.mipmap.no_pic);
                    mTextViewProductName.setText(info.business.cartItems.get(0).name);
                    mTetxViewProductPrice.setText("￥"+info.business.cartItems.get(0).price);
                    mTextViewProductCount.setText("X"+info.business.cartItems.get(0).quantify);
                    price = info.business.cartItems.get(0).price;
                }
                // The first shipping method's name is shown; without one the label reads "暂无".
                if (info.business.shippingMethodList!=null && info.business.shippingMethodList.size()>0){
                    tv_express_way_text.setText(info.business.shippingMethodList.get(0).name);
                }else {
                    tv_express_way_text.setText("暂无");
                }
            }
        }else {
            ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"请求失败");
        }
    }

    /**
     * 得到地址数据
     */
    private void addressData(String result){
        String status = JsonUtil.getString(result,"status","");
        // Status "1" shows the address block and stores the address id; any other status hides it
        // and sets isTrue false, so submitOrderPost refuses to post.
        if ("1".equals(status)){
            mRelativeLayoutIsGone.setVisibility(View.VISIBLE);
            String data = JsonUtil.getString(result,"data","");
            ManageInfo info = JSON.parseObject(data,ManageInfo.class);
            mTextViewName.setText(info.address.name);
            mTextViewPhone.setText(info.address.phone);
            mTextViewAddress.setText(info.address.address);
            address = info.address.id;
            isTrue = true;
        }else {
            // A toast appears only for "0"; other non-success statuses just fall through to the
            // no-address layout.
            if ("0".equals(status)){
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"查询失败");
            }
            mTextViewAddress.setText("请选择默认收货地址");
            mTextViewAddress.setTextSize(20);
            mRelativeLayoutIsGone.setVisibility(View.GONE);
            isTrue = false; // 没有地址
        }
    }

    /**
     * 提交订单
     */
    private void submitOrderData(String result){
        String status = JsonUtil.getString(result,"status","");
        if ("1".equals(status)) { // 请求成功
            String data = JsonUtil.getString(result,"data","");
            ManageInfo info = JSON.parseObject(data,ManageInfo.class);
            Intent intent = new Intent(OrderSubmitImmediatelyActivity.this,PayWaySelectActivity.class);
            // The amount comes from the server's payment object, not the locally discounted total.
            intent.putExtra("intent_amount",info.payment.amount);
            intent.putExtra("intent_paysn",info.payment.paySn);
            startActivity(intent);
            // Finishing removes this screen, so backing out of payment does not return to a
            // confirmation that was already submitted.
            finish();
        }else {
            String msg = JsonUtil.getString(result,"msg","");
            // Each known error code maps to its own toast; an unknown msg shows nothing.
            if ("param_error".equals(msg)) {
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"请求失败");
            }
            if ("address_exist_error".equals(msg)) {
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"购物车商品不存在");
            }
            if ("cartitems_exist_error".equals(msg)) {
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"商品价格不存在");
            }
            if ("product_stock_error".equals(msg)) {
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"商品库存不足");
            }
            if ("shipping_method_exist_error".equals(msg)) {
                ToastUtil.showToast(OrderSubmitImmediatelyActivity.this,"商家默认物流方式不存在");
            }
        }
    }

    @Override
    public void onSuccess(String result, int flg) {
        // Each handler is wrapped so a parse error or missing field is passed to
        // GeneralUtil.tryShow instead of escaping the callback.
        switch (flg){
            case 1: // 商品信息
                try {
                    orderMagessData(result);
                }catch (Exception e){ GeneralUtil.tryShow(OrderSubmitImmediatelyActivity.this,e);}
                break;
            case 2: // 默认地址
                try {
                    addressData(result);
                }catch (Exception e){ GeneralUtil.tryShow(OrderSubmitImmediatelyActivity.this,e);}
                break;
            case 3: // 提交订单
                try {
                    submitOrderData(result);
                }catch (Exception e){ GeneralUtil.tryShow(OrderSubmitImmediatelyActivity.this,e);}
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flg) {
        // Only the address request has a failure path; network errors on the product and submit
        // requests are ignored here.
        if (flg==2) { // 默认地址
            mTextViewAddress.setText("请选择默认收货地址");
            mTextViewAddress.setTextSize(20);
            mRelativeLayoutIsGone.setVisibility(View.GONE);
            isTrue = false; // 没有地址
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address list may have changed the default, so the default address is fetched again
        // whatever the request or result code.
        addressPost();
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // The base class receives every event first; this screen reacts only to ConfirmEvent.
        super.onEventMainThread(event);
        if (event instanceof ConfirmEvent) { // 选择优惠券
            String id = ((ConfirmEvent) event).getId();
            String price = ((ConfirmEvent) event).getPrice();
            mTextViewVouPrice.setText("￥"+price);
            // Shows amount minus the voucher value, e.g. amount "100" and price "20" give 80.0,
            // which is passed as "80.0" to formatDouble.
            mTextViewOrderPrice.setText("￥"+GeneralUtil.formatDouble((Double.parseDouble(amount)-Double.parseDouble(price))+""));
            for (int i=0;i<mList.size();i++){
                // Stores the bean whose id matches the event's id; if no id matches, the price
                // labels still change but map does not, so no voucher is submitted.
                if (id.equals(mList.get(i).id)){
                    map.put(pId,mList.get(i));
                }
            }
        }
    }
}
