/*
 * A RelativeLayout carousel: a ViewPager fills the view and a row of dot ImageViews sits centred
 * at the bottom. Pages come from the holder creator and data list given to setPages; the inner
 * adapter asks the creator for a new Holder per page and rebuilds every page whenever
 * notifyDataSetChanged runs, which also rebuilds the dots. Auto-turning is a Runnable that
 * re-posts itself after each step; touch, attach and detach events cancel or re-post it so only
 * one copy stays queued.
 */
package com.aldenex.frame.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldenex.frame.generalutils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>轮播图：ViewPager + 底部圆点指示器，可自动翻页</li>
 * <li>数据列表保持调用方传入的引用，修改列表后调用 notifyDataSetChanged 刷新</li>
 * </ul>
 */

public class ConvenientBanner<T> extends RelativeLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;// 指示器
    /**
     * One dot per adapter page, in page order; updateIndicator indexes it by page position.
     */
    private final List<ImageView> mIndicatorViews = new ArrayList<>();
    private final BannerAdapter mAdapter = new BannerAdapter();
    private CBViewHolderCreator mHolderCreator;
    private List<T> mDatas = new ArrayList<>();
    /**
     * Index 0 is drawn for unselected dots and index 1 for the selected one; with fewer than two
     * entries no dots are built.
     */
    private int[] mIndicatorRes;// {未选中, 选中}
    private OnItemClickListener mOnItemClickListener;
    private long mTurningTime;// 自动翻页间隔
    /**
     * Set by startTurning and never cleared here; finger release and reattach re-post the task
     * only while it is true.
     */
    private boolean mTurning;// 是否自动翻页

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // With 3 pages the item goes 0, 1, 2, 0, the modulo wrapping from the last page to the
            // first. With 0 or 1 page nothing moves, but the task keeps re-posting, so turning
            // begins once data arrives.
            int count = mAdapter.getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and auto-turns.
                updateIndicator(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = GeneralUtil.dip2px(getContext(), 8);
        addView(mIndicatorLayout, params);
    }

    /**
     * 设置页面创建器和数据
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        // The caller's list is kept by reference, not copied; a null list becomes an empty one so
        // getCount never dereferences null.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
        return this;
    }

    /**
     * 设置指示器图片 {未选中, 选中}
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        mIndicatorRes = pageIndicatorId;
        // Dots depend on both this array and the page count, so either setter rebuilds them.
        buildIndicator();
        return this;
    }

    /**
     * 开始自动翻页，数据为空时也可调用，数据到来后自动生效
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        mTurningTime = autoTurningTime;
        mTurning = true;
        // Removing first keeps a single pending task when startTurning is called more than once.
        removeCallbacks(mTurningTask);
        postDelayed(mTurningTask, mTurningTime);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 数据变化后重建页面和指示器
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        buildIndicator();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void buildIndicator() {
        // Dots are discarded and recreated on every call, so their count matches getCount at the
        // time of the call.
        mIndicatorLayout.removeAllViews();
        mIndicatorViews.clear();
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        int padding = GeneralUtil.dip2px(getContext(), 4);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            mIndicatorLayout.addView(dot);
            mIndicatorViews.add(dot);
        }
        // Marks whichever page the ViewPager currently shows, which after a data change may be any
        // index it kept.
        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            // A position beyond the dot count leaves every dot unselected.
            mIndicatorViews.get(i).setImageResource(mIndicatorRes[i == position ? 1 : 0]);
        }
    }

    /**
     * 手指按下时暂停自动翻页，抬起后继续
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending turn so the page does not move under the finger.
            removeCallbacks(mTurningTask);
        } else if (mTurning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(mTurningTask);
            postDelayed(mTurningTask, mTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurningTask);
            postDelayed(mTurningTask, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the self-posting task would keep running after the view leaves the window.
        removeCallbacks(mTurningTask);
        super.onDetachedFromWindow();
    }

    /**
     * 每页由创建器生成的 Holder 创建视图并填充数据
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No creator means no pages even when data is set, because instantiateItem needs the
            // creator.
            return mHolderCreator == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new Holder is made for every page instantiation; nothing is reused across pages.
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            // position is captured per page, and since a data change rebuilds every page, the
            // click index matches the current list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
