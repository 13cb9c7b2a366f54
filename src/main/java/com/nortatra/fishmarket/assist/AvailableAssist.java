/*
 * Loads the user's vouchers into a ListView. initAvailableList creates an empty list, attaches an
 * AvailableAdapter backed by that same list and posts the request. onSuccess then refills that
 * list in place and notifies the adapter. Because the adapter keeps the list instance, the list
 * must be changed in place rather than replaced.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.AvailableAdapter;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AvailableAssist implements ResultCallBack {

    private Context context;
    private ListView mListView;
    private AvailableAdapter mAvailableAdapter;
    private List<VouchersBean> list;

    public AvailableAssist(Context context, ListView mListView) {
        this.context = context;
        this.mListView = mListView;
    }

    /*初始化 列表*/
    public void initAvailableList() {
        list = new ArrayList<>();
        mAvailableAdapter = new AvailableAdapter(context, list, R.layout.item_vouchers_list);
        mListView.setAdapter(mAvailableAdapter);
        OKHttpUtils.postAsync(context, HttpAddress.VOUCHERS_URL,
                new RequestParams(context).getParams(), this, true, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        // Statuses other than "1" are dropped silently; parse errors are reported through
        // GeneralUtil.tryShow instead of crashing the callback.
        try {
            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                // A missing voucherList leaves the earlier contents in place while the adapter is
                // still notified.
                if (info.voucherList != null) {
                    list.clear();
                    list.addAll(info.voucherList);
                }
                mAvailableAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * Request failures are ignored, so the list keeps whatever it last showed.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

}
