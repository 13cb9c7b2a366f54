/*
 * Settings screen that shows the app cache size and clears the cache on tap. getCache() fills the
 * size label once at start. cleanCache() clears through CacheCleanManager, shows a confirmation
 * toast, then reads the size again so the label reflects the cleared state.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.generalutils.CacheCleanManager;
import com.aldenex.frame.generalutils.ToastUtil;

/**
 * 设置中心 activity_set
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextViewClearCache;
    private RelativeLayout ll_set_clear_cache;//清除缓存
    private RelativeLayout ll_shopcar;//购物车

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initData();
    }

    private void initView() {
        ll_set_clear_cache = (RelativeLayout) findViewById(R.id.ll_set_clear_cache);
        ll_shopcar = (RelativeLayout) findViewById(R.id.ll_shopcar);
        mTextViewClearCache = (TextView) findViewById(R.id.tv_set_clear_cache_text);
        // Only the clear-cache row gets this listener, and onClick() handles only that id.
        ll_set_clear_cache.setOnClickListener(this);
    }

    private void initData() {
        back();
        setTitleName(R.string.set_text);
        rightIsGong(false);
        getCache();
    }

    private void getCache() {
        try {
            String cache = CacheCleanManager.getTotalCacheSize(this);
            mTextViewClearCache.setText(cache);
        } catch (Exception e) {
            // If measuring the size throws, the label falls back to "0M" rather than staying
            // blank.
            mTextViewClearCache.setText("0M");
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_set_clear_cache:
                cleanCache();
                break;

            default:
                break;
        }
    }

    private void cleanCache() {
        CacheCleanManager.clearAllCache(this);
        ToastUtil.showToast(this, R.string.text_clean_ok);
        // Unlike getCache(), a failure here leaves the label text unchanged.
        try {
            mTextViewClearCache.setText(CacheCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
