/*
 * Shows a titled screen whose WebView loads the page at HttpAddress.ABOUT_US_URL. onCreate binds
 * the WebView first and then sets up the title bar and loads the page.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;

public class AboutUsAvtivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.about_webview);
    }

    private void initData() {
        back();
        setTitleName("关于我们");
        rightIsGong(false);
        initWebView();
    }

    private void initWebView() {
        String url = HttpAddress.ABOUT_US_URL;
        // Loads with the WebView's default settings, since none are changed here.
        mWebView.loadUrl(url);

    }
}
