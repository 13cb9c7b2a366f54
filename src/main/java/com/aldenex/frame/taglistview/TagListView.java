/*
 * Lays out one checkable tag button per Tag in rows. A new row starts when the next tag would pass
 * the right edge, with one fixed gap between tags and between rows. setTags rebuilds all views and
 * keeps mTagViews in the same order as the tags. Each view writes its checked state back into its
 * Tag and notifies the listeners. onMeasure and onLayout use the same test for starting a new row,
 * so the rows placed at the measured width are the rows that were measured.
 */
package com.aldenex.frame.taglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.aldenex.frame.generalutils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>标签流式布局：每个 Tag 一个 TagView，一行放不下时换行</li>
 * <li>点击标签先切换其选中状态（回调 OnTagCheckedChangedListener），再回调 OnTagClickListener</li>
 * </ul>
 */

public class TagListView extends ViewGroup {

    private final List<TagView> mTagViews = new ArrayList<>();// 与 setTags 的列表一一对应
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 10 dp value serves both gaps, fixed at construction.
        int spacing = GeneralUtil.dip2px(getContext(), 10);
        mHorizontalSpacing = spacing;
        mVerticalSpacing = spacing;
    }

    /**
     * 用给定的标签重建全部 TagView
     */
    public void setTags(List<Tag> tags) {
        // Old views and their listeners are dropped together. A null list leaves the layout empty.
        removeAllViews();
        mTagViews.clear();
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    /**
     * 全部 TagView，第 i 个对应第 i 个 Tag
     */
    public List<TagView> getTagViewList() {
        // Returns the internal list itself, not a copy. Adding to or removing from it does not add
        // or remove child views.
        return mTagViews;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        mOnTagCheckedChangedListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void addTag(final Tag tag) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        // Checked state is set before the change listener is attached, so building a view neither
        // fires onTagCheckedChanged nor writes back to the tag.
        tagView.setChecked(tag.isChecked());
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        // A zero id means no drawable on that side. Drawables are applied only when at least one
        // side has one.
        if (tag.getLeftDrawableResId() != 0 || tag.getRightDrawableResId() != 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
                    tag.getRightDrawableResId(), 0);
        }
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The Tag mirrors the view, so reading tag.isChecked later reflects the user's
                // toggles.
                tag.setChecked(isChecked);
                if (mOnTagCheckedChangedListener != null) {
                    mOnTagCheckedChangedListener.onTagCheckedChanged(tagView, tag);
                }
            }
        });
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        mTagViews.add(tagView);
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, and every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this view's padding, so a wrap-content tag is offered at most
            // the content width, not more.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 keeps the first tag of a row on that row, even when it alone is wider
            // than maxWidth. Example with maxWidth 300 and spacing 30: tags of 120 and 120 fit as
            // 270; a third tag of 100 needs 400 and starts row two.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxWidth) {
                // Start a new line.
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop never closes. With no visible children the height is
        // just the padding.
        totalHeight += lineHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps each size at an AT_MOST limit. In EXACTLY mode the view takes the given
        // size even if the tags need less.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the gap after the previous tag, so this matches the onMeasure
            // test lineWidth + spacing + childWidth > maxWidth.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // A gap is added after every tag. It only matters for the next tag's wrap test.
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * 标签选中状态变化回调
     */
    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    /**
     * 标签点击回调
     */
    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
