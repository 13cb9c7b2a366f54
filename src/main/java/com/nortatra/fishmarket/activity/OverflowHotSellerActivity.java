/*
 * Shows a two-page best-seller view with "current" and "next" period tabs and a countdown. The tab
 * bar and the ViewPager are kept in step in both directions. A tab click moves the pager, and a
 * swipe reaches onPageSelected; both paths call isGone to show the matching indicator. A Handler
 * re-posts a Runnable once per second to tick the countdown into three text views, and onDestroy
 * removes it.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.HoemPagerFragmentAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.fragment.OverflowBestSellerFragment;
import com.aldenex.frame.generalutils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class OverflowHotSellerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Holds exactly two fragments, index 0 for the current period and 1 for the next, so page
     * positions equal the flags isGone uses.
     */
    private List<BaseFragment> fragmentList =new ArrayList<>();
    private HoemPagerFragmentAdapter pagerAdapter;
    private RelativeLayout mRelativeLayoutCurr,mRelativeLayoutNext;
    private TextView mTextViewHour,mTextViewMinute,mTextViewSecond;
    private LinearLayout ll_current_period,ll_next_period;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overflow_bestseller);
        initView();
        back();
        setTitleName(R.string.overflow_bestseller_text);
        rightIsGong(false);
        // Starts the countdown; the first tick runs one second later and shows 399.
        handler.postDelayed(runnable,1000);
        initViewPager();
    }

    private void initView() {
        mRelativeLayoutCurr = (RelativeLayout) findViewById(R.id.rl_current_period);
        mRelativeLayoutNext = (RelativeLayout) findViewById(R.id.rl_next_period);
        mTextViewHour = (TextView) findViewById(R.id.tv_os_hour);
        mTextViewMinute = (TextView) findViewById(R.id.tv_os_minute);
        mTextViewSecond = (TextView) findViewById(R.id.tv_os_second);
        mViewPager = (ViewPager) findViewById(R.id.vp_os_viewpager);
        ll_current_period = (LinearLayout) findViewById(R.id.ll_current_period);
        ll_next_period = (LinearLayout) findViewById(R.id.ll_next_period);
        ll_current_period.setOnClickListener(this);
        ll_next_period.setOnClickListener(this);
    }
    private void initViewPager() {
        fragmentList.add(OverflowBestSellerFragment.newInstance(0));
        fragmentList.add(OverflowBestSellerFragment.newInstance(1));
        pagerAdapter =new HoemPagerFragmentAdapter(getSupportFragmentManager(),this,fragmentList);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // recreate either one.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setCurrentItem(0,false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_current_period: // 当前
                isGone(0);
                // false switches without the scroll animation; the indicator is updated directly
                // because the selection may not reach onPageSelected.
                mViewPager.setCurrentItem(0,false);
                break;
            case R.id.ll_next_period:
                isGone(1);
                mViewPager.setCurrentItem(1,false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab indicator in sync when the user swipes instead of tapping a tab.
        isGone(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 切换当前/往期标签的显示
     */
    private void isGone(int flg){
        if (flg==0){ // 当前
            mRelativeLayoutCurr.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tab layout
            // does not shift.
            mRelativeLayoutNext.setVisibility(View.INVISIBLE);
        }else { // 往期
            mRelativeLayoutCurr.setVisibility(View.INVISIBLE);
            mRelativeLayoutNext.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Countdown value, decremented once per tick and formatted by GeneralUtil.formatLongToTimeStr.
     */
    private long time = 400;
    /**
     * Created during activity construction, which runs on the main thread, so posted runnables run
     * where the views may be updated.
     */
    Handler handler =new Handler();
    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            time-=1;
            // Splits on the full-width colon "："; each part is written only if the split produced
            // it, so a shorter result leaves the remaining fields unchanged.
            String[] arr = GeneralUtil.formatLongToTimeStr(time).split("：");
            for (int i=0;i<arr.length;i++){
                if (i==0){
                    mTextViewHour.setText(arr[0]);
                }
                if (i==1){
                    mTextViewMinute.setText(arr[1]);
                }
                if (i==2){
                    mTextViewSecond.setText(arr[2]);
                }
            }
            // Re-posts only while time is positive, so the last tick shows zero and the loop ends.
            if (time>0){
                handler.postDelayed(this,1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the runnable does not touch views after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
