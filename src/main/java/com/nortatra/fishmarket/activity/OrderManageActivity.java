/*
 * Shows the order list as six tabbed OrderManageFragment pages in a ViewPager driven by a
 * SmartTabLayout. The pages are built with keys 0–4 and 7; each also gets the intent's
 * "intent_order_details" value, which also picks the starting tab. Selecting a tab calls
 * onFragmentRefresh on the page at that position.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.FragmentAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.fragment.OrderManageFragment;
import com.aldenex.frame.smarttabtitle.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderManageActivity extends BaseActivity {
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private int flg;
    SmartTabLayout mSmartTabLayout;
    ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initView();
        initData();
    }

    private void initView() {
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.atl_order_bar);
        mViewPager = (ViewPager) findViewById(R.id.vp_order_pager);
    }

    public void initData() {
        // Defaults to 0, the first tab, when the extra is absent.
        flg = getIntent().getIntExtra("intent_order_details", 0);
        back();
        setTitleName(R.string.order_manage_text);
        rightIsGong(false);
        addFragmentData();

        mSmartTabLayout.setCustomTabView(R.layout.smart_tab_pages_tv, R.id.custom_texts);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                this, getResources().getStringArray(R.array.order_list_text),
                fragmentList));
        // The limit equals the page count, so all six fragments stay alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // Keys 0–4 match their tab positions, but key 7 lives at position 5, so 7 is mapped there.
        // For example, flg 3 opens tab 3 and flg 7 opens tab 5.
        if (flg != 7) {
            mViewPager.setCurrentItem(flg);
        } else {
            mViewPager.setCurrentItem(5);
        }
        // Bound after the adapter and current item are set; the page listener is then registered
        // through the tab layout.
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes fragmentList in the order addFragmentData added them, and the
                // refresh receives the position, not the key: the last tab gets 5 rather than 7.
                fragmentList.get(position).onFragmentRefresh(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 添加fragment
     */
    private void addFragmentData() {
        // The order here must match the titles in R.array.order_list_text and the position mapping
        // in initData.
        fragmentList.add(OrderManageFragment.newInstance(0, flg));
        fragmentList.add(OrderManageFragment.newInstance(1, flg));
        fragmentList.add(OrderManageFragment.newInstance(2, flg));
        fragmentList.add(OrderManageFragment.newInstance(3, flg));
        fragmentList.add(OrderManageFragment.newInstance(4, flg));
        fragmentList.add(OrderManageFragment.newInstance(7,flg));
    }

}
