/*
 * Offers several ways to pay an order whose amount and pay number arrive as intent extras, then
 * starts whichever payment the user taps. Balance payment hands the pay number to
 * BalancePayActivity and closes this screen. Alipay goes through MyPay, which reports back by
 * posting to mHandler. WeChat payment first posts the pay number to the server; the asynchronous
 * reply comes to onSuccess with flag 2, and the returned order fields are copied into a PayReq and
 * sent through the static IWXAPI built in onCreate. The WeChat API must be created and registered
 * before any WeChat request is sent.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.aplipay.MyPay;
import com.nortatra.fishmarket.ot.aplipay.PayResult;
import com.nortatra.fishmarket.ot.wechatpay.WXinfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

public class PayWaySelectActivity extends BaseActivity implements ResultCallBack, View.OnClickListener {
    /**
     * Raw amount string from the "intent_amount" extra; it is shown with a currency sign and
     * passed unchanged to the Alipay call.
     */
    private String amount;
    /**
     * Pay number from the "intent_paysn" extra, used as the order key by all three payment paths.
     */
    private String paySn;

    private LinearLayout ll_pay_zhb_linster;
    private LinearLayout ll_pay_weixin_linster;
    private LinearLayout ll_pay_yue_linster;
    private LinearLayout ll_pay_yhq_linster;
    private LinearLayout ll_pay_alipay;
    private LinearLayout ll_pay_wechat;

    private TextView mTextViewPrice;

    // 微信支付API接口对象
    public static IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_pay);
        // 获得IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Views are bound before initData runs because initData writes the price into
        // mTextViewPrice.
        initView();
        initData();
    }

    private void initView() {


        mTextViewPrice = (TextView) findViewById(R.id.tv_pay_price);

        ll_pay_zhb_linster = (LinearLayout) findViewById(R.id.ll_pay_zhb_linster);

        ll_pay_weixin_linster = (LinearLayout) findViewById(R.id.ll_pay_weixin_linster);

        ll_pay_yue_linster = (LinearLayout) findViewById(R.id.ll_pay_yue_linster);

        ll_pay_yhq_linster = (LinearLayout) findViewById(R.id.ll_pay_yhq_linster);

        ll_pay_alipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);

        ll_pay_wechat = (LinearLayout) findViewById(R.id.ll_pay_wechat);

        ll_pay_zhb_linster.setOnClickListener(this);
        ll_pay_weixin_linster.setOnClickListener(this);
        ll_pay_yue_linster.setOnClickListener(this);
        ll_pay_yhq_linster.setOnClickListener(this);
        ll_pay_alipay.setOnClickListener(this);
        ll_pay_wechat.setOnClickListener(this);


    }

    public void initData() {

        amount = getIntent().getStringExtra("intent_amount");
        paySn = getIntent().getStringExtra("intent_paysn");

        back();
        setTitleName(R.string.way_pay_text);
        rightIsGong(false);

        // If the extra is absent, amount is null and string concatenation shows "￥null".
        mTextViewPrice.setText("￥" + amount);

        Log.i("taglv_tag", "amount = " + amount);
        Log.i("taglv_tag", "paySn = " + paySn);
    }


    @Override
    public void onClick(View v) {
        // Only the balance, Alipay, WeChat and coupon rows have cases; any other registered row
        // reaches default and does nothing.
        switch (v.getId()) {
            // 余额支付
            case R.id.ll_pay_yue_linster:
                Intent intent = new Intent(PayWaySelectActivity.this, BalancePayActivity.class);
                intent.putExtra("intent_paysn", paySn);
                startActivity(intent);
                // Closing this screen means pressing back from the balance screen does not return
                // to the payment choice.
                finish();
                break;
            // 支付宝支付
            case R.id.ll_pay_alipay:
                MyPay myPay = new MyPay();
                // MyPay receives mHandler so the payment result comes back as a Message that
                // handleMessage reads.
                myPay.payV2(mHandler, paySn, amount, this);
                break;
            // 微信支付
            case R.id.ll_pay_wechat:
                wxPayPost();
                break;
            // 优惠券
            case R.id.ll_pay_yhq_linster:
                ToastUtil.showToast(PayWaySelectActivity.this, "优惠券");
                break;

            default:
                break;
        }

    }


    private void wxPayPost() {
        String url = HttpAddress.WX_PAY_URL;
        RequestParams params = new RequestParams(this);
        // The final argument 2 is the flag that onSuccess switches on to route this reply to
        // WXPaySeccuss.
        OKHttpUtils.postAsync(PayWaySelectActivity.this, url, params.getWXPayParams(paySn), this, true, 2);
    }


    // 支付宝支付
    private Handler mHandler = new Handler() {
        // The handler is created during field initialisation on the main thread, so handleMessage
        // runs there and can show toasts and finish the activity.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages with what 1 are handled; msg.obj is expected to be the result map
                // that PayResult wraps.
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" counts as success and closes the screen. Any other
                    // status, or a null status, shows a failure toast and keeps the user here to
                    // try again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayWaySelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PayWaySelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void onSuccess(String result, int flg) {
        switch (flg) {
            case 2:
                try {
                    // Parsing errors thrown here, including a missing order object inside the
                    // data, are caught and passed to GeneralUtil.tryShow.
                    WXPaySeccuss(result);
                } catch (Exception e) {
                    GeneralUtil.tryShow(PayWaySelectActivity.this, e);
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flg) {

    }


    private void WXPaySeccuss(String result) {
        Log.e("get server pay params:", result);
        String status = JsonUtil.getString(result, "status", "");
        // Only a reply whose status is "1" is used. Any other status, or no status at all (the
        // default ""), is silently ignored.
        if ("1".equals(status) ) {
            String data = JsonUtil.getString(result, "data", "");
            WXinfo mWXinfo = JSON.parseObject(data, WXinfo.class);
            // A null WXinfo from empty data skips the request. Each field is copied one to one
            // from the server's order object into the SDK request.
            if (mWXinfo != null) {
                PayReq request = new PayReq();
                request.appId = mWXinfo.order.appid;

                request.partnerId = mWXinfo.order.partnerid;

                request.prepayId = mWXinfo.order.prepayid;

                request.nonceStr = mWXinfo.order.noncestr;

                request.timeStamp = mWXinfo.order.timestamp;

                request.packageValue = mWXinfo.order.packageStr;

                request.sign = mWXinfo.order.sign;

                api.sendReq(request);
            }

        }

    }


}
