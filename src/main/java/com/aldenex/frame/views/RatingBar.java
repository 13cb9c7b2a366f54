/*
 * A five-star rating view drawn from one star Path that is rebuilt on each size change. onMeasure
 * asks for room for five default or height-sized stars plus spacing, and onSizeChanged fits the
 * star size to the real bounds. onDraw paints each star in the normal colour, then clips and
 * repaints the selected share in the selected colour, so 3.5 shows half a star. After
 * setmClickable(true), touches map to whole stars through setStar, which clamps every value to
 * 0..5 and redraws.
 */
package com.aldenex.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>五角星评分条，星星用 Path 绘制</li>
 * <li>可点击时，触摸位置决定选中的星数（1~5，整颗）；不可点击时只显示，可显示半颗</li>
 * </ul>
 */

public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFFFFA200;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final int mDefaultStarSize;// 默认星星大小 px
    private final int mStarSpacing;// 星星间距 px
    /**
     * The real side of one star in px, set only by onSizeChanged. It stays 0 until the first
     * layout, so onDraw draws nothing before then.
     */
    private int mStarSize;
    private boolean mClickable;// 是否可点击选择
    private float mStarSelectCount;// 选中的星数

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultStarSize = GeneralUtil.dip2px(getContext(), 16);
        mStarSpacing = GeneralUtil.dip2px(getContext(), 4);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置是否可以通过触摸选择星数
     */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * 设置选中的星数（0~5）
     */
    public void setStar(float star) {
        // Clamped to the star count. For example, 7 becomes 5, -1 becomes 0, and 2.5 stays as it
        // is and draws two and a half stars.
        mStarSelectCount = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStarSelectCount() {
        return mStarSelectCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = getPaddingTop() + getPaddingBottom();
        int size = mDefaultStarSize;
        // Only an exact height decides the star size. Otherwise the default 16dp star is
        // requested.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vertical);
        }
        // Example: at density 1 with no padding, 16px stars and 4px spacing need 5*16 + 4*4 = 96px
        // of width.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * size + (STAR_COUNT - 1) * mStarSpacing;
        // resolveSize takes the requested size unless the spec is EXACTLY, and limits it under
        // AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(size + vertical, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int byHeight = h - getPaddingTop() - getPaddingBottom();
        // Example: width 96, no padding, spacing 4 gives (96 - 16) / 5 = 16px per star.
        int byWidth = (w - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * mStarSpacing) / STAR_COUNT;
        // The smaller of the two fits keeps every star square and inside the view. A negative
        // result is raised to 0.
        mStarSize = Math.max(0, Math.min(byHeight, byWidth));
        buildStarPath(mStarSize);
    }

    /**
     * 以 (0,0)-(size,size) 为外框构造五角星路径
     */
    private void buildStarPath(int size) {
        // The path is reused, so it must be cleared before the new points are added.
        mStarPath.reset();
        float r = size / 2f;
        float inner = r * 0.382f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees, which is the top point. Even
            // vertices lie on the outer radius and odd ones on the 0.382 inner radius, which gives
            // five points around a centre at (r, r).
            double angle = Math.toRadians(-90 + i * 36);
            float radius = i % 2 == 0 ? r : inner;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStarSize <= 0) {
            return;
        }
        // Centres the row of stars vertically when the content area is taller than one star.
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star's origin is one star width plus one spacing further right than the
            // previous one.
            canvas.translate(getPaddingLeft() + i * (mStarSize + mStarSpacing), top);
            mPaint.setColor(COLOR_NORMAL);
            canvas.drawPath(mStarPath, mPaint);
            // The share of star i to fill. With 3.5 selected, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0.
            float fill = Math.max(0f, Math.min(1f, mStarSelectCount - i));
            if (fill > 0f) {
                // The clip sits between save and restore, so it affects only this star.
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                mPaint.setColor(COLOR_SELECTED);
                canvas.drawPath(mStarPath, mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, normal View handling applies and the rating does not change.
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star claims its own width plus the gap after it. With 16px stars and 4px gaps,
            // x=10 or x=20 gives 1 and x=21 gives 2. Touches at or left of the padding give 0,
            // which is then raised to 1.
            int count = (int) Math.ceil(x / (mStarSize + mStarSpacing));
            setStar(Math.max(1, Math.min(STAR_COUNT, count)));
        }
        // Returning true for every event keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }
}
