/*
 * Runs a timed sale header: it builds one tab per start time from the spear_time_list array, one
 * SpearFragment per tab in a ViewPager, and highlights the session running now. A Handler ticks
 * once a second, writing the remaining time into the hour, minute and second views and moving the
 * highlight to the next session when it reaches zero. Tab clicks and page swipes both go through
 * positionLinster, which keeps tab colours, labels and scroll position in step with the pager.
 * inittitleAddView must be called once to start everything, and onDestroy stops the ticking.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.HoemPagerFragmentAdapter;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.callback.SpearCallBack;
import com.nortatra.fishmarket.callback.onclick.ItemSpearLinster;
import com.nortatra.fishmarket.fragment.SpearFragment;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class SecondsSpearAssist implements SpearCallBack, ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout mLinearLayoutAddView;
    private TextView mTextViewHour, mTextViewMinute, mTextViewSecond;
    private List<TextView> mTextViewOpens, mTextViewTimes;
    private int itemWidth;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private HorizontalScrollView mHorizontalScrollView;
    private HoemPagerFragmentAdapter pagerAdapter;
    private ViewPager mViewPager;
    private FragmentManager fragmentManager;
    /**
     * Index of the highlighted session; addTitleView sets it only when a session is running, so it
     * stays 0 before the first or after the last, and the timer and tab changes move it.
     */
    private int insdex;
    /**
     * Labels of the highlighted tab, kept so positionLinster can grey them when another tab takes
     * over.
     */
    private TextView currentTime;
    private TextView currentOpen;
    /**
     * Length in seconds (7200) given to a session the timer moves into; time holds the seconds
     * left and is replaced in inittitleAddView before the first tick.
     */
    private long second = 2 * 3600;
    private long time = second;

    public SecondsSpearAssist(Context context, LinearLayout linearLayoutAddView,
                              HorizontalScrollView horizontalScrollView,
                              TextView textViewHour, TextView textViewMinute, TextView textViewSecond,
                              int itemWidth, ViewPager viewPager, FragmentManager fragmentManager) {
        this.context = context;
        this.mLinearLayoutAddView = linearLayoutAddView;
        this.mHorizontalScrollView = horizontalScrollView;
        this.mTextViewHour = textViewHour;
        this.mTextViewMinute = textViewMinute;
        this.mTextViewSecond = textViewSecond;
        this.itemWidth = itemWidth;
        this.mViewPager = viewPager;
        this.fragmentManager = fragmentManager;
    }

    public void inittitleAddView() {
        String[] strs = context.getResources().getStringArray(R.array.spear_time_list);
        addTitleView(strs);
        // count down to the end of the shown session: the next one's start, 22:00 after the last
        // (tomorrow's, once the day's sessions are over)
        time = (seconds(insdex < strs.length - 1 ? strs[insdex + 1] : "22:00")
                - seconds(GeneralUtil.getTime()) + 24 * 3600) % (24 * 3600);
        // Example: next start 14:00 and a clock of 13:30 give (50400 - 48600 + 86400) % 86400 =
        // 1800 seconds; adding a full day before the modulo keeps a start already passed from
        // going negative. The first tick is queued one second later.
        handler.postDelayed(runnable, 1000);
        initViewPager(strs);
    }

    /**
     * The page limit equals the fragment count so no page is destroyed; the listener is set before
     * the jump to insdex, so a resulting onPageSelected reaches positionLinster with the already
     * highlighted tab and changes nothing.
     */
    private void initViewPager(String[] strs) {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            fragmentList.add(SpearFragment.newInstance(i));
        }
        pagerAdapter = new HoemPagerFragmentAdapter(fragmentManager, context, fragmentList);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setCurrentItem(insdex, false);
    }

    /**
     * Inflates one tab of itemWidth per start time and labels it from getposition(): red and live
     * for the running session, grey and ended or upcoming for the others, and all grey with one
     * shared label when 252 or 232 comes back. getposition is read again for each tab.
     */
    private void addTitleView(String[] strs) {
        mTextViewOpens = new ArrayList<>();
        mTextViewTimes = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.item_spear_title, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView mTextViewTime = ViewFinder.get(view, R.id.tv_sp_time);
            mTextViewTime.setText(strs[i]);
            TextView mTextViewOpen = ViewFinder.get(view, R.id.tv_sp_open);
            int flg = getposition();
            // 252: before the first session, 232: all sessions over
            if (flg == 252) {
                mTextViewTime.setTextColor(Color.parseColor("#333333"));
                mTextViewOpen.setTextColor(Color.parseColor("#333333"));
                mTextViewOpen.setText("即将开场");
            } else if (flg == 232) {
                mTextViewTime.setTextColor(Color.parseColor("#333333"));
                mTextViewOpen.setTextColor(Color.parseColor("#333333"));
                mTextViewOpen.setText("已结束");
            } else {
                if (i == flg) {
                    mTextViewTime.setTextColor(Color.parseColor("#de2828"));
                    mTextViewOpen.setTextColor(Color.parseColor("#de2828"));
                    mTextViewOpen.setText("秒抢中");
                    currentTime = mTextViewTime;
                    currentOpen = mTextViewOpen;
                    insdex = flg;
                } else {
                    mTextViewTime.setTextColor(Color.parseColor("#333333"));
                    mTextViewOpen.setTextColor(Color.parseColor("#333333"));
                    if (i < getposition()) {
                        mTextViewOpen.setText("已结束");
                    } else {
                        mTextViewOpen.setText("即将开场");
                    }
                }
            }
            mTextViewOpens.add(mTextViewOpen);
            mTextViewTimes.add(mTextViewTime);
            mLinearLayoutAddView.addView(view);
            view.setOnClickListener(new ItemSpearLinster(this, i));
        }
        // no session running (252/232): the first one stands for the current one
        if (currentTime == null) {
            currentTime = mTextViewTimes.get(insdex);
            currentOpen = mTextViewOpens.get(insdex);
        }
    }

    /**
     * Created on the thread that builds this object; the runnable below reposts itself each second
     * while time is positive.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The formatted time is split on the full-width colon into hours, minutes and seconds;
            // fewer parts leave the remaining views unchanged.
            String[] split = GeneralUtil.formatLongToTimeStr(time).split("：");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    mTextViewHour.setText(split[0]);
                }
                if (i == 1) {
                    mTextViewMinute.setText(split[1]);
                }
                if (i == 2) {
                    mTextViewSecond.setText(split[2]);
                }
            }
            if (time > 0) {
                handler.postDelayed(this, 1000);
            }
            // At zero the next session becomes current with a fresh 7200 seconds; on the last
            // session nothing is reposted and the countdown stops.
            if (time == 0) {
                if (insdex < context.getResources().getStringArray(R.array.spear_time_list).length - 1) {
                    insdex++;
                    positionLinster(insdex);
                    time = second;
                    handler.postDelayed(runnable, 1000);
                }
            }
            // The decrement also follows the reset, so the next tick shows 7199 seconds; after the
            // last session time ends at -1.
            time--;
        }
    };

    /**
     * Acts only when position differs from the current tab. If istrue confirms position is the
     * running session, the running tab gets the live label and the tab losing the highlight is
     * relabelled upcoming or ended by its place against it. The row then scrolls so the tab sits
     * two widths from the left: with itemWidth 200, position 3 scrolls to 200, while positions 0
     * to 2 give 0 or less and leave the row at its start.
     */
    private void positionLinster(int position) {
        insdex = position;
        if (currentTime != mTextViewTimes.get(position)) {
            mTextViewTimes.get(position).setTextColor(Color.parseColor("#de2828"));
            currentTime.setTextColor(Color.parseColor("#333333"));
            currentTime = mTextViewTimes.get(position);

            mTextViewOpens.get(position).setTextColor(Color.parseColor("#de2828"));
            currentOpen.setTextColor(Color.parseColor("#333333"));
            Log.i("taglv_tag", "istrue(position) = " + istrue(position));
            if (istrue(position)) {
                mTextViewOpens.get(getposition()).setText("秒抢中");
                if (position > getposition()) {
                    currentOpen.setText("即将开始");
                } else if (position < getposition()) {
                    currentOpen.setText("已结束");
                }
            }
            currentOpen = mTextViewOpens.get(position);
            TranslateAnimation animation = new TranslateAnimation(itemWidth * position, itemWidth * position, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            mHorizontalScrollView.smoothScrollTo((position > 1 ? position * itemWidth : 0) - (itemWidth + itemWidth), 0);
        }
    }

    /**
     * Tab clicks update both the tabs and the pager; the page jump is not animated.
     */
    @Override
    public void itemLinster(int position) {
        positionLinster(position);
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Swipes only update the tabs, since the pager is already on that page.
     */
    @Override
    public void onPageSelected(int position) {
        positionLinster(position);
    }

    /**
     * Picks the running session from GeneralUtil.compareTime results: 252 when the comparison with
     * the first start is negative, 232 when the one with 22:00:00 is positive, otherwise the last
     * index whose start compares positive. With three starts of which the first two compare
     * positive, 1 is returned.
     */
    private int getposition() {
        int index = 232;
        String[] strs = context.getResources().getStringArray(R.array.spear_time_list);
        String s = "22:00";
        String max = strs[0] + ":00";
        if (GeneralUtil.compareTime(context, GeneralUtil.getTime(), max) < 0) {
            index = 252;
        } else if (GeneralUtil.compareTime(context, GeneralUtil.getTime(), s + ":00") > 0) {
            index = 232;
        } else {
            for (int i = 0; i < strs.length; i++) {
                String min = strs[i] + ":00";
                int res = GeneralUtil.compareTime(context, GeneralUtil.getTime(), min);
                if (res > 0) {
                    index = i;
                }
            }
        }
        return index;
    }

    /** Seconds since midnight of an "HH:mm" or "HH:mm:ss" time. */
    private static long seconds(String clock) {
        // Appending :00 gives "HH:mm" three parts, so 14:30 yields 14*3600 + 30*60 + 0 = 52200;
        // for "HH:mm:ss" the extra fourth part is ignored.
        String[] hms = (clock + ":00").split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    /**
     * Tells whether position is the session running now: for any but the last, false when position
     * lies after getposition(), else true on an equal comparison with its start or on a positive
     * one with it and a negative one with the next start; for the last, a positive comparison with
     * its start plus a getposition() result below the array length.
     */
    private boolean istrue(int position) {
        boolean isTrue = false;
        String[] strs = context.getResources().getStringArray(R.array.spear_time_list);
        String min = strs[position] + ":00";
        int res = GeneralUtil.compareTime(context, GeneralUtil.getTime(), min);
        if (position < strs.length - 1) {
            String max = strs[position + 1] + ":00";
            int res1 = GeneralUtil.compareTime(context, GeneralUtil.getTime(), max);
            if (position > getposition()) {
                Log.i("taglv_tag", "position = " + position);
                Log.i("taglv_tag", "getposition() = " + getposition());
            } else {
                if (res == 0) {
                    isTrue = true;
                } else if (res > 0 && res1 < 0) {
                    isTrue = true;
                }
            }

        } else {
            if (res > 0 && getposition() < strs.length) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /** Stops the countdown when the screen is destroyed. */
    public void onDestroy() {
        // Removes any queued tick, so the runnable no longer updates the views after the screen
        // goes away.
        handler.removeCallbacks(runnable);
    }
}
