/*
 * Shows one dot per page of a ViewPager and highlights the current page's dot. setViewPager
 * rebuilds the dots from the adapter count, highlights getCurrentItem, and registers a listener on
 * the pager. That listener moves the highlight when a page is selected and forwards all three page
 * events to the delegate from setOnPageChangeListener. The delegate is read at event time, so it
 * may be set before or after binding.
 */
package com.aldenex.frame.leading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>ViewPager 的圆点指示器：每页一个圆点，当前页的圆点高亮</li>
 * </ul>
 */

public class SpringIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFFF7A1E;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;

    private ViewPager.OnPageChangeListener mDelegateListener;// 外部设置的监听，事件转发给它

    public SpringIndicator(Context context) {
        this(context, null);
    }

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 绑定 ViewPager，按页数生成圆点
     */
    public void setViewPager(ViewPager viewPager) {
        // Old dots are removed first, so a pager without an adapter leaves the indicator empty.
        removeAllViews();
        if (viewPager.getAdapter() == null) {
            return;
        }
        // With 8 dp dots and a 5 dp margin on every side, neighbouring dots sit 10 dp apart.
        int size = GeneralUtil.dip2px(getContext(), 8);
        int margin = GeneralUtil.dip2px(getContext(), 5);
        // The page count is read only here; later changes to the adapter's count don't add or
        // remove dots.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        selectDot(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The highlight moves before the delegate is told, so the delegate already sees
                // the new dot state.
                selectDot(position);
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets its own oval drawable in the chosen color; a position outside
            // 0..count-1 leaves every dot in the normal color.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position);
        }
    }
}
