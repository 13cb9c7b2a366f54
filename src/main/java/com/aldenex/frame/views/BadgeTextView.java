/*
 * A small red oval counter badge that is placed in the top-end corner of a FrameLayout, above
 * another view. The constructor styles it and hides it. setBadgeCount sets its text and shows it
 * only for counts above zero. setTargetView moves it beside a target and wraps the target in a new
 * FrameLayout when the target's parent is not one. setBadgeMargin casts the current layout params
 * to FrameLayout.LayoutParams, so it relies on the params set by the constructor staying in place.
 */
package com.aldenex.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>数字角标：贴在目标 View 的右上角，红色圆形背景</li>
 * <li>数量不大于 0 时隐藏，超过 99 显示 99+</li>
 * </ul>
 */

public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // The horizontal padding lets wider text such as "99+" stretch the oval into a pill. The
        // 16dp minimum width and height keep a single digit at least a 16dp circle.
        int padding = GeneralUtil.dip2px(getContext(), 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(GeneralUtil.dip2px(getContext(), 16));
        setMinHeight(GeneralUtil.dip2px(getContext(), 16));

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);

        // END|TOP gravity only takes effect once the badge sits inside a FrameLayout, and
        // setTargetView makes sure it does.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(params);
        // The badge stays hidden until setBadgeCount receives a count above zero.
        setVisibility(View.GONE);
    }

    /**
     * 设置角标数量
     */
    public void setBadgeCount(int count) {
        // For example, 5 shows "5" and 120 shows "99+". For 0 or a negative count the text is
        // still set, but the next line hides the badge.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置角标外边距（dp）
     */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        // Requires the params to be FrameLayout.LayoutParams, as the constructor sets them; any
        // other kind fails this cast.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = GeneralUtil.dip2px(getContext(), leftDipMargin);
        params.topMargin = GeneralUtil.dip2px(getContext(), topDipMargin);
        params.rightMargin = GeneralUtil.dip2px(getContext(), rightDipMargin);
        params.bottomMargin = GeneralUtil.dip2px(getContext(), bottomDipMargin);
        // Setting the params again requests a new layout pass with the new margins.
        setLayoutParams(params);
    }

    /**
     * 设置角标依附的 View；target 是 TabWidget 或其他 ViewGroup 时，依附其第 tabIndex 个子 View
     */
    public void setTargetView(View target, int tabIndex) {
        // For a TabWidget or any other ViewGroup, tabIndex picks the child to attach to. A plain
        // View is used as it is, and tabIndex is ignored.
        if (target instanceof TabWidget) {
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
        } else if (target instanceof ViewGroup) {
            target = ((ViewGroup) target).getChildAt(tabIndex);
        }
        // Returns without change if there is no child at that index or the target is not inside a
        // ViewGroup.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        // A view can have only one parent, so the badge is detached first, which also lets it move
        // from one target to another.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent can hold the badge directly. Because the badge is added last, it is
        // drawn above the target.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Wrap the target in a FrameLayout that takes its place, and put the badge on top of it.
        int index = parent.indexOfChild(target);
        // Keeping the index and the target's own params lets the wrapper take the target's exact
        // slot and size in the parent.
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The target fills the wrapper, so the badge's corner gravity lines up with the target's
        // corner.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, targetParams);
    }
}
