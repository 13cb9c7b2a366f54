/*
 * Wraps a ScrollView that calls onReachEnd when a downward scroll leaves no more room below. Every
 * addView reaching this layout is forwarded into that ScrollView, so children declared inside the
 * tag scroll.
 */
package com.aldenex.frame.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * <ul>
 * <li>可上拉加载更多的 ScrollView：滚动到底部时加载下一页</li>
 * <li>布局里写在本控件内的子 View 会被放进内部的 ScrollView</li>
 * </ul>
 */

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new InternalScrollView(context);
    }

    /**
     * 所有 addView 最终都会走到这里，子 View 转交给内部 ScrollView
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ScrollView takes only one direct child, so several children need a single container
        // around them; the base constructor uses super.addView, so its own two views are not
        // forwarded here.
        getRefreshableView().addView(child, index, params);
    }

    /**
     * 内部 ScrollView：滚动到底部时通知父类
     */
    private class InternalScrollView extends ScrollView {

        InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // t > oldt limits the check to downward movement; repeated calls at the bottom are
            // dropped by onReachEnd while a load is running.
            if (getChildCount() > 0 && t > oldt && !canScrollVertically(1)) {
                onReachEnd();
            }
        }
    }
}
