/*
 * Builds a checkable text button styled in code as a centred label with padding, a white fill and
 * a thin grey border with rounded corners. As a CompoundButton, a click flips its checked state.
 */
package com.aldenex.frame.taglistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>单个标签：可勾选的文字按钮，点击切换选中状态</li>
 * <li>默认是灰色圆角边框，背景和文字颜色可由调用方替换</li>
 * </ul>
 */

public class TagView extends CompoundButton {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        // No default button style: no button drawable, no minimum size.
        super(context, attrs, 0);
        // Density converts the 4 dp corner radius to pixels directly, while padding and stroke
        // width go through GeneralUtil.dip2px.
        float density = getResources().getDisplayMetrics().density;
        int horizontal = GeneralUtil.dip2px(getContext(), 12);
        int vertical = GeneralUtil.dip2px(getContext(), 6);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF333333);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(GeneralUtil.dip2px(getContext(), 1), 0xFFCCCCCC);
        background.setCornerRadius(4 * density);
        // This background has no checked look. Callers wanting one replace it, as TagListView does
        // when a Tag gives a background resource.
        setBackground(background);
    }
}
