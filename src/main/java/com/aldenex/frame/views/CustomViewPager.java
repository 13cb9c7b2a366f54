/*
 * A ViewPager whose swiping can be switched off through setCanScroll. When it is off, both touch
 * hooks return false before ViewPager sees the event. Drags then go to other views, while
 * setCurrentItem still changes pages from code.
 */
package com.aldenex.frame.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <ul>
 * <li>可禁止左右滑动的 ViewPager（setCurrentItem 仍然有效）</li>
 * </ul>
 */

public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;// 是否可以滑动

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is off ViewPager never sees the event and
        // never starts a drag or takes touches from its children.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also lets an unhandled touch fall back to the parent.
        return canScroll && super.onTouchEvent(ev);
    }
}
