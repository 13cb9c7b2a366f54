/*
 * Timed-sale screen that finds a tab strip inside a horizontal scroller, three hour/minute/second
 * labels and a pager. It passes them, with a tab width and the fragment manager, to
 * SecondsSpearAssist and asks it to add the title views. The activity itself only sets up the
 * BaseActivity title bar and forwards onDestroy() to the assist.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.SecondsSpearAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

public class SecondSpearActivity extends BaseActivity {

    private LinearLayout mLinearLayoutAddView;
    private HorizontalScrollView mHorizontalScrollView;
    private TextView mTextViewHour;
    private TextView mTextViewMinute;
    private TextView mTextViewSecond;
    private ViewPager mViewPager;
    private SecondsSpearAssist mSecondsSpearPresenter;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seconds_spear);
        initView();
        initData();
    }

    private void initView() {
        mLinearLayoutAddView = (LinearLayout) findViewById(R.id.ll_spear_add_view);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hs_spear_horizontalscrollview);
        mTextViewHour = (TextView) findViewById(R.id.tv_sp_hour);
        mTextViewMinute = (TextView) findViewById(R.id.tv_sp_minute);
        mTextViewSecond = (TextView) findViewById(R.id.tv_sp_second);
        mViewPager = (ViewPager) findViewById(R.id.vp_sp_pager);
    }

    public void initData() {
        // Title bar setup from BaseActivity: a back action, the title text and rightIsGong(false).
        back();
        setTitleName(R.string.seconds_spear_text);
        rightIsGong(false);

        // The assist receives the views found in initView(), so initView() must run before
        // initData(). It is kept to stop its countdown in onDestroy().
        mSecondsSpearPresenter = new SecondsSpearAssist(this, mLinearLayoutAddView,
                mHorizontalScrollView, mTextViewHour, mTextViewMinute, mTextViewSecond, getItemWidth(), mViewPager, getSupportFragmentManager());
        mSecondsSpearPresenter.inittitleAddView();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy(), so the assist is released while the activity is still
        // intact.
        mSecondsSpearPresenter.onDestroy();
        super.onDestroy();
    }

    private int getItemWidth() {
        // Five tabs share the stored window width, and integer division drops the remainder; for
        // example 1082 / 5 gives 216.
        int indexCount = 5;
        return SharedPreferencesUtil.getInt(this, "windowWidth") / indexCount;
    }

}
