/*
 * Builds one tab per ViewPager page in a horizontally scrolling bar, with each tab's title taken
 * from the pager's adapter. setViewPager clears the bar, attaches the internal listener to the
 * pager and calls populateTabStrip, which creates each tab and wires its click to setCurrentItem.
 * On each onPageSelected the internal listener marks the matching tab, scrolls the bar to centre
 * it, and passes all three page events on to the listener given to setOnPageChangeListener. Tabs
 * are built only inside setViewPager, so setCustomTabView must be called before it.
 */
package com.aldenex.frame.smarttabtitle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>ViewPager 的标题栏：每页一个标签，标题取自 adapter.getPageTitle</li>
 * <li>点击标签切换页面；当前页的标签处于 selected 状态，可用 selector 改变样式</li>
 * </ul>
 */

public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabStrip;
    private int mTabViewLayoutId;// 自定义标签布局
    private int mTabViewTextViewId;// 自定义标签布局中的 TextView id
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the bar's width, so the weighted tabs
        // below can spread out when they are narrow.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置自定义标签布局及其中显示标题的 TextView
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * 页面切换事件会转发给该监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * 绑定 ViewPager 并按其 adapter 生成标签
     */
    public void setViewPager(ViewPager viewPager) {
        // Detach from the previous pager first, so its page changes no longer move this bar's
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // A null pager, or a pager without an adapter, leaves the bar empty. Tabs are rebuilt only
        // by another setViewPager call, not when the adapter changes later.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                View title = tabView.findViewById(mTabViewTextViewId);
                // Falls back to the inflated root when the id is not found or is not a TextView.
                // If neither is a TextView, the tab shows no title.
                tabTitleView = title instanceof TextView ? (TextView) title
                        : tabView instanceof TextView ? (TextView) tabView : null;
            } else {
                tabTitleView = createDefaultTabView();
                tabView = tabTitleView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // A copy of the loop index, so each tab's click jumps to its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Equal weights share out any room left over when the tabs are narrower than the bar.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page, which is not 0 when the pager was moved before binding.
        setSelectedTab(mViewPager.getCurrentItem());
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = GeneralUtil.dip2px(getContext(), 12);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private void setSelectedTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // Exactly one tab is selected when position is in range. An out-of-range position
            // clears them all and skips the scroll below.
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        final View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Deferred with post so getLeft and getWidth are read later, when freshly added tabs
            // may have been laid out. Example: a 1080 px bar and a 200 px tab at left 1500 give a
            // target of 1500 - 440 = 1060. HorizontalScrollView clamps the target to its scroll
            // range.
            post(new Runnable() {
                @Override
                public void run() {
                    // Keep the selected tab in the middle of the bar where possible.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    /**
     * 更新选中标签并转发事件
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tabs update before forwarding, so the external listener already sees the new
            // selection.
            setSelectedTab(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
