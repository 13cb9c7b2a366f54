package com.nortatra.fishmarket.ot.aplipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.nortatra.fishmarket.http.HttpAddress;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Alipay payment: asks the server to sign the order (data.orderInfo), hands the signed order to
 * the Alipay client and posts its answer to the handler as a Message with what 1 and the result
 * map as obj. Any failure before the client answers is posted as resultStatus "4000".
 */
public class MyPay {
    private static final int SDK_PAY_FLAG = 1;

    public MyPay() {
    }

    public void payV2(final Handler handler, final String paySn, final String amount, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                try {
                    String orderInfo = orderInfo(paySn, amount);
                    if (TextUtils.isEmpty(orderInfo)) {
                        result = failure();
                    } else {
                        result = new PayTask(activity).payV2(orderInfo, true);
                    }
                } catch (Exception e) {
                    result = failure();
                }
                handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
            }
        }).start();
    }

    /**
     * The signed order string from the server, or "" when the server refused.
     */
    private String orderInfo(String paySn, String amount) throws Exception {
        FormBody body = new FormBody.Builder()
                .add("paySn", paySn == null ? "" : paySn)
                .add("amount", amount == null ? "" : amount)
                .build();
        Request request = new Request.Builder().url(HttpAddress.DIN_PAY_URL).post(body).build();
        Response response = OKHttpUtils.getInstance().getHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                return "";
            }
            String json = response.body().string();
            if (!"1".equals(JsonUtil.getString(json, "status", ""))) {
                return "";
            }
            String data = JsonUtil.getString(json, "data", "");
            return JsonUtil.getString(data, "orderInfo", "");
        } finally {
            response.close();
        }
    }

    private Map<String, String> failure() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
