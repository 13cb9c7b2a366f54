/*
 * Shows two pages, the sign-in record and the score record, in a ViewPager with a SmartTabLayout
 * strip above it. The intent extra "score_details" chooses which page opens first.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.FragmentAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.fragment.ScoreFragment;
import com.nortatra.fishmarket.fragment.SignFragment;
import com.aldenex.frame.smarttabtitle.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  签到记录   积分详情
 * <p/>
 */
public class ScoreDetailsActivity extends BaseActivity {
    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private int flg = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_details);
        initView();
        // The default 0 opens the first page (SignFragment) and 1 opens ScoreFragment, following
        // the order used in addFragmentData.
        flg = getIntent().getIntExtra("score_details",0);
        back();
        setTitleName(R.string.score_details_text);
        addFragmentData();
        mSmartTabLayout.setCustomTabView(R.layout.smart_tab_pages_tv, R.id.custom_texts);
        // The tab titles come from the score_list_text string array and are matched to
        // fragmentList by position, so both must keep the same order.
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),this,getResources().getStringArray(R.array.score_list_text),fragmentList));
        // The limit equals the page count (2), so neither fragment is destroyed when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // The page is selected before the tab strip is attached, so the strip starts on the chosen
        // tab.
        mViewPager.setCurrentItem(flg);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    private void initView() {
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.atl_sccore_bar);
        mViewPager = (ViewPager)findViewById(R.id.vp_score_pager);
    }

    private void addFragmentData() {
        fragmentList.add(SignFragment.newInstance());//签到
        fragmentList.add(ScoreFragment.newInstance());//积分
    }
}
