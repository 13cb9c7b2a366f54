/*
 * Shows one order, looked up by the code passed in the "ORDER_CODE" extra, and lets the user act
 * on it. Each onResume posts a details request tagged 1. onSuccess sends that reply to setData,
 * which fills the header, status text, button visibility and item rows. The cancel and
 * confirm-receipt buttons post requests tagged 2 and 3, and their replies go to setOrderData; on
 * success it broadcasts an OrderEvent and closes the screen. setData also fills the fields id,
 * pic, orderId and amount, which the pay, evaluate, trace and drawback buttons read. Until the
 * first details reply arrives, those buttons send empty strings, or null for amount.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.OrderChildBean;
import com.nortatra.fishmarket.bean.event.OrderEvent;
import com.nortatra.fishmarket.callback.IndentCallBack;
import com.nortatra.fishmarket.callback.onclick.IndentLinster;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class OrderDetailsActivity extends BaseActivity implements ResultCallBack, IndentCallBack, View.OnClickListener {
    private LinearLayout mLinearLayoutAddView;
    private ImageView mImageViewLog;
    private TextView mTextViewPrice, mTextViewTime, mTetxViewAddressName, mTextViewAddressPhone, mTextViewName,
            mTextViewSn, TextViewpayable;
    private TextView mTextViewExpressPrice, mTextVIewAddressText, mTextViewStatus;
    /**
     * Item rows of the current order; setData replaces its contents, and addChildView and
     * childItemLinster read it by index.
     */
    private List<OrderChildBean> list = new ArrayList<>();
    private TextView mTextViewCancel, mTextViewPay, mTextViewTrace, mTextViewPj,tv_indent_shouhuo,tv_drawback;
    /**
     * Order code from the launching intent; it is the key for the details, cancel and receipt
     * requests and is passed to the pay and drawback screens.
     */
    private String sn = "";
    /**
     * Id of the first order item, sent to the evaluation screen.
     */
    private String id = "";
    /**
     * Order id from the details reply, sent to the logistics screen.
     */
    private String orderId = "";
    private String pic = "";
    /**
     * amountPaid text from the last successful details reply; null until then.
     */
    private String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_details);
        initView();
        back();
        setTitleName(R.string.indent_details_text);
        rightIsGong(false);
        // Read here, after initView, so sn is set before onResume sends the first request; if the
        // extra is missing, sn becomes null.
        sn = getIntent().getStringExtra("ORDER_CODE");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings the screen up to date after returning from pay,
        // evaluation or drawback.
        initIndentList();
    }

    private void initView() {
        mLinearLayoutAddView = (LinearLayout) findViewById(R.id.ll_indent_add_view);
        mImageViewLog = (ImageView) findViewById(R.id.iv_indent_img);
        mTextViewName = (TextView) findViewById(R.id.tv_indent_name);
        mTextViewExpressPrice = (TextView) findViewById(R.id.tv_indent_express_price);
        mTextViewPrice = (TextView) findViewById(R.id.tv_indent_price);
        TextViewpayable = (TextView) findViewById(R.id.tv_amount_payable);
        mTextViewStatus = (TextView) findViewById(R.id.tv_order_status);
        mTextViewSn = (TextView) findViewById(R.id.tv_order_sn);
        mTextViewTime = (TextView) findViewById(R.id.tv_order_time);
        mTetxViewAddressName = (TextView) findViewById(R.id.tv_address_name);
        mTextViewAddressPhone = (TextView) findViewById(R.id.tv_address_phone);
        mTextVIewAddressText = (TextView) findViewById(R.id.tv_address_text);
        mTextViewCancel = (TextView) findViewById(R.id.tv_indent_cancel);
        mTextViewPay = (TextView) findViewById(R.id.tv_indent_go_pay);
        mTextViewTrace = (TextView) findViewById(R.id.tv_indent_trace);
        mTextViewPj = (TextView) findViewById(R.id.tv_indent_go_pj);
        tv_indent_shouhuo = (TextView) findViewById(R.id.tv_indent_shouhuo);
        tv_drawback = (TextView) findViewById(R.id.tv_drawback);
        tv_indent_shouhuo.setOnClickListener(this);
        mTextViewPay.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
        mTextViewTrace.setOnClickListener(this);
        mTextViewPj.setOnClickListener(this);
        tv_drawback.setOnClickListener(this);
    }

    public void initIndentList() {
        RequestParams mRequestParams = new RequestParams(this);
        // Tag 1 makes onSuccess hand the reply to setData.
        OKHttpUtils.postAsync(this, HttpAddress.ORDER_DEATILS_URL,
                mRequestParams.getOrderDetailsParams(sn), this, true, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_indent_cancel:
                RequestParams mRequestParams = new RequestParams(this);
                // Tag 2 marks a cancel reply, so setOrderData shows the cancel toast.
                OKHttpUtils.postAsync(this, HttpAddress.CANCEL_ORDER_URL,
                        mRequestParams.getCancelOrderParams(sn), this, true, 2);
                break;
            case R.id.tv_indent_shouhuo:
                RequestParams mReceive = new RequestParams(this);
                // Confirm receipt builds the same sn parameters as cancel but posts to another URL
                // with tag 3, which setOrderData uses to choose the receipt toast.
                OKHttpUtils.postAsync(this, HttpAddress.CANCEL_SHOUHUO_URL,
                        mReceive.getCancelOrderParams(sn), this, true, 3);
                break;
            case R.id.tv_indent_go_pay:
                // Pay receives sn and the amount shown, which is null if no details reply has
                // arrived yet.
                Intent intent = new Intent(OrderDetailsActivity.this, PayWaySelectActivity.class);
                intent.putExtra("intent_paysn", sn);
                intent.putExtra("intent_amount", amount);
                startActivity(intent);
                ToastUtil.showToast(this, "去支付");
                break;
            case R.id.tv_indent_go_pj:
                // Evaluation is opened for the first item only, using the id and pic taken in
                // setData.
                Intent intentEvalua = new Intent(this, ProductEvaluaActivity.class);
                intentEvalua.putExtra("PRODUCT_ID", id);
                intentEvalua.putExtra("PRODUCT_PIC", pic);
                startActivity(intentEvalua);
                break;
            case R.id.tv_indent_trace:
                // Passes orderId from the details reply, not sn.
                Intent trace_intent = new Intent(this, LogisticsInformationActivity.class);
                trace_intent.putExtra("LOGISTICS_ORDER_ID", orderId);
                startActivity(trace_intent);
                break;
            case R.id.tv_drawback:
                Intent drawback_intent = new Intent(this, DrawbackActivity.class);
                drawback_intent.putExtra("intent_paysn", sn);
                drawback_intent.putExtra("intent_amount", amount);
                startActivity(drawback_intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String data, int what) {
        // what is the tag given to postAsync: 1 for details, 2 for cancel, 3 for receipt. Any
        // exception thrown while handling a reply is caught and passed to GeneralUtil.tryShow, so
        // a bad reply does not crash the screen.
        switch (what) {
            case 1:
                try {
                    setData(data);
                } catch (Exception e) {
                    GeneralUtil.tryShow(this, e);
                }
                break;
            case 2:
                try {
                    setOrderData(data, 2);
                } catch (Exception e) {
                    GeneralUtil.tryShow(this, e);
                }
                break;
            case 3:
                try {
                    setOrderData(data, 3);
                } catch (Exception e) {
                    GeneralUtil.tryShow(this, e);
                }
                break;
            default:
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int what) {

    }


    /**
     * falg is only compared with 2, so any other value is treated as confirm receipt. A status of
     * "1" counts as success; any other value shows the same failure toast for both actions,
     * including a missing field, which JsonUtil returns as "".
     */
    private void setOrderData(String data, int falg) {
        String status = JsonUtil.getString(data, "status", "");
        if ("1".equals(status)) {
            if (falg == 2) {
                // 取消订单
                ToastUtil.showToast(this, R.string.cancel_order_success);
            } else {
                // 确认收货
                ToastUtil.showToast(this, R.string.cancel_shuohuo_success);
            }
            // Posted on the default EventBus before finish() so subscribers learn that an order
            // changed; the 1 is the event's argument.
            EventBus.getDefault().post(new OrderEvent(1));

            finish();
        } else {
            ToastUtil.showToast(this, R.string.indent_cancleorder_fail);
        }
    }

    /**
     * Applies a details reply. Only status "1" is read further: the "data" object is parsed into
     * ManageInfo, and if its order is null nothing on screen changes. amountPaid is shown twice
     * with a ￥ prefix and stored in amount, and orderStatus drives both the status text and the
     * button set.
     */
    private void setData(String data) {
        String status = JsonUtil.getString(data, "status", "");
        if ("1".equals(status)) {
            String mData = JsonUtil.getString(data, "data", "");
            ManageInfo mManageInfo = JSON.parseObject(mData, ManageInfo.class);
            if (mManageInfo.order != null) {
                GeneralUtil.loadingNetImg(this, mImageViewLog, mManageInfo.order.businessLogo,
                        R.mipmap.no_pic, R.mipmap.no_pic);
                mTextViewName.setText(mManageInfo.order.businessName);
                mTextViewExpressPrice.setText(mManageInfo.order.shippingMethodName);
                amount = mManageInfo.order.amountPaid;
                mTextViewPrice.setText("￥" + mManageInfo.order.amountPaid);
                TextViewpayable.setText("￥" + mManageInfo.order.amountPaid);

                orderId = mManageInfo.order.id;
                mTextViewSn.setText("订单编号:" + mManageInfo.order.sn);
                mTextViewTime.setText("创建时间：" + mManageInfo.order.createDate);
                mTetxViewAddressName.setText(mManageInfo.order.consignee);
                mTextViewAddressPhone.setText(mManageInfo.order.phone);
                mTextVIewAddressText.setText(mManageInfo.order.address);
                // Status text and button visibility both come from the same orderStatus code, so
                // the two stay consistent.
                setTextStatus(mManageInfo.order.orderStatus);
                isGone(mManageInfo.order.orderStatus);

                // id and pic come from item 0. An empty list throws at get(0); onSuccess catches
                // it, and the list and rows keep their previous contents. If orderItemList is
                // null, the old list is kept and addChildView redraws it.
                if (mManageInfo.order.orderItemList != null) {
                    id = mManageInfo.order.orderItemList.get(0).id;
                    pic = mManageInfo.order.orderItemList.get(0).thumbnail;
                    // Clearing before addAll stops repeated resumes from piling up duplicate
                    // items.
                    list.clear();
                    list.addAll(mManageInfo.order.orderItemList);
                }
                addChildView();
            }
        } else {
            String msg = JsonUtil.getString(data, "msg", "");
            // Only the "order_exist_error" message gets its own text; every other failure shows a
            // generic toast.
            if ("order_exist_error".equals(msg)) {
                ToastUtil.showToast(this, R.string.indent_info_defect);
            } else {
                ToastUtil.showToast(this, "请求失败");
            }
        }
    }

    /**
     * Rebuilds the item area from list. removeAllViews runs first so each call shows exactly
     * list.size() rows, e.g. two items give two rows even after several refreshes. Each row is
     * inflated with a null parent, so its width and height are set by hand.
     */
    private void addChildView() {
        mLinearLayoutAddView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // 将item布局转化为view
            LinearLayout childView = (LinearLayout) View.inflate(
                    this, R.layout.indent_child_item_list, null);
            // 1.设置宽高等属性
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childView.setLayoutParams(params);
            // 2.findViewById
            ImageView mImageViewChildImg = ViewFinder.get(
                    childView, R.id.iv_indent_child_item_img);
            GeneralUtil.loadingNetImg(this, mImageViewChildImg,
                    list.get(i).thumbnail, R.mipmap.no_pic, R.mipmap.no_pic);
            TextView mTextViewChildName = ViewFinder.get(
                    childView, R.id.tv_indent_child_item_name);
            mTextViewChildName.setText(list.get(i).fullName);
            TextView mTextViewChildCount = ViewFinder.get(
                    childView, R.id.tv_indent_child_item_count);
            mTextViewChildCount.setText("X" + list.get(i).quantity);

            TextView mTextViewChildPrice = ViewFinder.get(
                    childView, R.id.tv_indent_child_item_price);
            mTextViewChildPrice.setText("￥" + list.get(i).price);
            // 3.将此布局view添加到之前的linearlayout中去
            mLinearLayoutAddView.addView(childView);
            // The listener is built with this activity and the row index i; the index matches the
            // item's position in list.
            childView.setOnClickListener(new IndentLinster(this, i, 1));
            // The cast only holds after addView: LinearLayout swaps in its own LayoutParams type
            // for the plain ViewGroup.LayoutParams set above.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) childView
                    .getLayoutParams();
            childView.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 取消订单
     */
    public void cancelIndent() {
        // Clears only the backing list; rows already on screen stay until addChildView runs again.
        list.clear();

    }

    /**
     * 子订单跳转
     *
     * @param p
     */
    @Override
    public void childItemLinster(int p) {
        // p indexes list, so it must be a row index from the last addChildView. The product screen
        // receives productAttribute as "product_id"; this local id hides the field id.
        String id = list.get(p).productAttribute;
        Intent intent = new Intent(OrderDetailsActivity.this,
                ProductDetailsActivity.class);
        intent.putExtra("product_id", id);
        startActivity(intent);
    }

    /**
     * 提示内容文字
     *
     * @param flg
     */
    private void setTextStatus(int flg) {
        // Handles codes 1 to 4 and 6 to 8; for 5 or any other value the previous status text
        // stays.
        switch (flg) {
            case 1:
                mTextViewStatus.setText(R.string.indent_stay_pay);
                break;
            case 2:
                mTextViewStatus.setText(R.string.indent_stay_send);
                break;
            case 3:
                mTextViewStatus.setText(R.string.indent_stay_receives);
                break;
            case 4:
                mTextViewStatus.setText(R.string.indent_stay_success);
                break;
            case 6:
                mTextViewStatus.setText(R.string.indent_drawback);
                break;
            case 7:
                mTextViewStatus.setText(R.string.indent_drawback_yet);
                break;
            case 8:
                mTextViewStatus.setText(R.string.indent_drawable_fail);
                break;
            default:
                break;

        }
    }

    /**
     * 隐藏方法
     *
     * @param orderStatus
     */
    private void isGone(int orderStatus) {
        // Each handled code sets all six buttons. For example, 1 shows cancel and pay; 3 shows
        // receipt, trace and drawback; 8 shows only trace; 6 and 7 hide all of them. Code 5 and
        // unknown codes leave visibility as it was.
        switch (orderStatus) {
            case 1:
                mTextViewCancel.setVisibility(View.VISIBLE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPj.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.VISIBLE);
                mTextViewTrace.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.GONE);
                break;
            case 2:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.GONE);
                mTextViewPj.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.VISIBLE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.VISIBLE);
                mTextViewPj.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.GONE);
                mTextViewPj.setVisibility(View.VISIBLE);
                tv_drawback.setVisibility(View.GONE);
                break;
            case 6:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.GONE);
                mTextViewPj.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.GONE);
                break;
            case 7:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.GONE);
                mTextViewPj.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.GONE);
                break;
            case 8:
                mTextViewCancel.setVisibility(View.GONE);
                tv_indent_shouhuo.setVisibility(View.GONE);
                mTextViewPay.setVisibility(View.GONE);
                mTextViewTrace.setVisibility(View.VISIBLE);
                mTextViewPj.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

}
