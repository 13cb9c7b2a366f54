/*
 * An ImageView whose height follows its width, scaled by the drawable's height-to-width ratio,
 * with a square as the fallback. Only onMeasure is changed. When the width is unspecified,
 * measuring falls through to ImageView's own code.
 */
package com.aldenex.frame.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <ul>
 * <li>按图片自身宽高比例确定高度的 ImageView：宽度由布局决定，高度随之缩放</li>
 * <li>没有图片（或图片没有固有尺寸）时为正方形</li>
 * </ul>
 */

public class CustomSelfProportionImageView extends ImageView {

    public CustomSelfProportionImageView(Context context) {
        super(context);
    }

    public CustomSelfProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a bounded width there is nothing to scale from, so ImageView measures as usual.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The view stays square when there is no drawable or the drawable reports no positive
        // intrinsic size.
        int height = width;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Multiplying as a long avoids int overflow before the division. For example, width
            // 1080 with a 400x300 image gives 1080*300/400 = 810.
            height = (int) ((long) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
        // heightMeasureSpec is ignored on this path, so an exact or at-most height from the parent
        // does not cap the result.
        setMeasuredDimension(width, height);
    }
}
