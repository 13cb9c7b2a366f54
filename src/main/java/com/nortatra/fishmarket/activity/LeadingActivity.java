/*
 * Shows a three-page onboarding pager, with one LeadingFragment per guide image, linked to a
 * spring-style page indicator. initFragmentList fills the fragment list before the adapter is
 * built from it. The indicator then binds to the pager, and when a page is selected the fragment
 * at that position is told to refresh.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.FragmentAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.fragment.LeadingFragment;
import com.aldenex.frame.leading.ScrollerViewPager;
import com.aldenex.frame.leading.SpringIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class LeadingActivity extends BaseActivity {
    private SpringIndicator spIndicator;//指示器
    private ScrollerViewPager viewPager;
    /**
     * The order of this list is the page order. onPageSelected indexes it directly by pager
     * position, so its size must equal the number of pages.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        setSwipeBackEnable(false);
        initSvPager();
    }

    /**
     * 初始化控件
     */
    private void initView() {
         viewPager = (ScrollerViewPager) findViewById(R.id.view_pager);
         spIndicator = (SpringIndicator) findViewById(R.id.sp_indicator);

    }
    private void initSvPager() {
        // There is one label per page, in the same count and order as the three images added in
        // initFragmentList.
        String[] strs = {"1","2","3"};
        // This must run before the adapter is created, because the adapter is given fragmentList.
        initFragmentList();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), this, strs, fragmentList));
        viewPager.fixScrollSpeed();
        // The indicator is bound only after the pager has its adapter.
        spIndicator.setViewPager(viewPager);
        spIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // The position is used as an index into fragmentList, which is valid because the
                // list holds exactly the three pages.
                fragmentList.get(position).onFragmentRefresh(position);

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    /**
     * 添加图片
     */
    private void initFragmentList() {
        int [] imgs = {R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3,};
        for (int img:imgs) {
            fragmentList.add(LeadingFragment.newInstance(img));
        }
    }
}
