/*
 * Shows an order's logistics page in a WebView. The URL is LOGISTICS_MESSAGE_URL with the order id
 * from the "LOGISTICS_ORDER_ID" intent extra appended.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;

/**
 * 物流信息操作类
 */
public class LogisticsInformationActivity extends BaseActivity {
    private String id = "";

    private WebView mWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_message);

        initView();
        // If the extra is absent, getStringExtra returns null and the concatenation below appends
        // "null" to the URL.
        id = getIntent().getStringExtra("LOGISTICS_ORDER_ID");

        back();
        setTitleName("物流信息");
        rightIsGong(false);
        // mWebView is set by initView, so initView must run before this line.
        mWebView.loadUrl(HttpAddress.LOGISTICS_MESSAGE_URL + id);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.logistics_webview);

    }
}
