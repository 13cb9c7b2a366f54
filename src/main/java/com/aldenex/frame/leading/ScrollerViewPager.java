/*
 * ViewPager whose fixScrollSpeed uses reflection to swap the private mScroller field for a
 * FixedSpeedScroller with a decelerate interpolator and an 800 ms duration. The constructors keep
 * the default scroller, so the swap happens only when fixScrollSpeed is called. Any reflection
 * failure is printed and leaves the default in place.
 */
package com.aldenex.frame.leading;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.aldenex.frame.verticalviewpager.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * <ul>
 * <li>可放慢翻页速度的 ViewPager（引导页用）</li>
 * </ul>
 */

public class ScrollerViewPager extends ViewPager {

    private static final int SCROLL_DURATION = 800;// 翻页动画时长（毫秒）

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通过反射把 ViewPager 的 mScroller 换成固定时长的 Scroller；失败时保持原速度
     */
    public void fixScrollSpeed() {
        try {
            // Looked up on ViewPager.class because the field is declared there, not on this
            // subclass.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            scroller.setmDuration(SCROLL_DURATION);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
