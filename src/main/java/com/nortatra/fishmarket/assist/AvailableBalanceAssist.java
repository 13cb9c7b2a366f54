/*
 * Shows the account balance and a paged payment log in a pull-to-refresh list. Two requests share
 * one callback and are told apart by flag: 1 for the balance, 2 for the log. index holds the last
 * requested page. initListView loads page 1, each refresh asks for the next page, and a failed
 * page request rolls index back. Page 1 replaces the list while later pages append to it.
 * balancePost runs separately and must be called by the owner.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.BalanceAdapter;
import com.nortatra.fishmarket.bean.BalanceBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AvailableBalanceAssist implements ResultCallBack, PullToRefreshBase.OnRefreshListener {

    private Context context;
    /**
     * Starts at 1 to match the first page that initListView requests, so that response replaces
     * rather than appends.
     */
    private int index = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private BalanceAdapter mBalanceAdapter;
    private List<BalanceBean> list;
    private TextView mTextViewBalance;

    public AvailableBalanceAssist(Context context, PullToRefreshListView mPullToRefreshListView, TextView mTextViewBalance) {
        this.context = context;
        this.mPullToRefreshListView = mPullToRefreshListView;
        this.mTextViewBalance = mTextViewBalance;
    }

    public void initListView() {
        list = new ArrayList<>();
        mBalanceAdapter = new BalanceAdapter(context, list, R.layout.item_balance_list);
        mPullToRefreshListView.setAdapter(mBalanceAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Page 1 is requested directly without touching index, which is already 1.
        tPayLogPost(1);
    }

    private void tPayLogPost(int pageNo) {
        OKHttpUtils.postAsync(context, HttpAddress.PAY_LOG_URL,
                new RequestParams(context).getPayLogParams(pageNo), this, true, 2);
    }

    public void balancePost(){
        OKHttpUtils.postAsync(context, HttpAddress.BALANCE_URL,
                new RequestParams(context).getParams(), this, true, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {
                    balanceData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(context, e);
                }
                break;
            case 2:
                try {
                    payLogData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(context, e);
                }
                // The refresh is completed here even when parsing threw, so the pull indicator
                // does not stay spinning after an error.
                mPullToRefreshListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        switch (flag) {
            case 2:
                // Rolls back the page so the next refresh asks for it again; e.g. index 3 fails
                // and becomes 2, and the next pull requests 3 again. The guard keeps index from
                // dropping below 1.
                if (index > 1) {
                    index--;
                }
                mPullToRefreshListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    private void payLogData(String response) {
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            ManageInfo info = JSON.parseObject(json, ManageInfo.class);
            if (info.payLogs != null) {
                // Page 1 clears old rows before adding, while any later page appends; e.g. index 2
                // adds its payLogs after the page-1 rows.
                if (index == 1) {
                    list.clear();
                    list.addAll(info.payLogs);
                } else {
                    list.addAll(info.payLogs);
                }
                // The size of the page just received is handed to the helper, which sets the
                // list's pull mode from it.
                PullToRefreshUtil.setPullToRefreshListViewMode(context,
                        mPullToRefreshListView, info.payLogs.size());
            }
            mBalanceAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        } else if ("-1".equals(status)) {
            PullToRefreshUtil.setPullToRefreshListViewMode(context, mPullToRefreshListView, 0);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    private void balanceData(String response) {
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            String balance = JsonUtil.getString(json, "balance", "");
            // A missing balance falls back to an empty string before being formatted.
            mTextViewBalance.setText(GeneralUtil.formatDouble(balance));
        } else {
            ToastUtil.showToast(context, "请求失败");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Every refresh callback advances to the next page; nothing here resets index to 1, so
        // pulling again does not reload page 1.
        index++;
        Log.i("taglv_tag", "index = " + index);
        tPayLogPost(index);
    }

}
