/*
 * Scroller whose every scroll lasts mDuration milliseconds, whatever duration is requested, so a
 * pager that uses it turns pages at a set pace.
 */
package com.aldenex.frame.verticalviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * <ul>
 * <li>固定时长的 Scroller，用来控制翻页动画的速度</li>
 * </ul>
 */

public class FixedSpeedScroller extends Scroller {

    private int mDuration = 500;// 滚动时长（毫秒）

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置滚动时长（毫秒）
     */
    public void setmDuration(int duration) {
        // Takes effect from the next startScroll. A scroll already running keeps the duration it
        // started with.
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored in favour of the fixed one.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
