/*
 * Stacks all pages vertically, each a full view height, and shows page i when scrollY equals i
 * times the height. Setting an adapter, and each change it reports, instantiates every page and
 * keeps the returned objects in mItems. onLayout places each child by matching it against those
 * objects. Touch code claims steep vertical drags past the slop unless a child under the finger
 * can still scroll that way. It follows the finger up to one page either side, then settles
 * through mScroller and computeScroll, reporting offsets, selection and state changes to the
 * listener.
 */
package com.aldenex.frame.verticalviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>上下翻页的 ViewPager：页面竖直排列，每页占满控件高度</li>
 * <li>拖动超过 1/4 页高（或快速滑动）翻到相邻页；当前页里的可滚动控件还能往该方向滚动时不拦截</li>
 * <li>所有页面在 setAdapter 时一次创建</li>
 * </ul>
 */

public class VerticalViewPager extends ViewGroup {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * Passed to setCurrentItem's animation. A FixedSpeedScroller placed in mScroller uses its own
     * duration instead.
     */
    private static final int DEFAULT_DURATION = 400;

    /**
     * 翻页动画用的 Scroller。字段名不可修改：外部会通过反射替换成 FixedSpeedScroller
     */
    private Scroller mScroller;
    private PagerAdapter mAdapter;
    /**
     * Index i holds the object for page i. destroyItems and positionOf rely on this order.
     */
    private final List<Object> mItems = new ArrayList<>();// instantiateItem 返回的各页对象
    /**
     * May be out of page range while mItems is empty; populate pulls it back in.
     */
    private int mCurItem;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener mOnPageChangeListener;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Updated on every drag move, so each move scrolls only by its own delta.
     */
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    /**
     * Set once a gesture is judged horizontal or blocked, so the rest of that gesture is left to
     * children.
     */
    private boolean mIsUnableToDrag;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every change rebuilds all pages. Old ones are destroyed through the adapter, all are
            // instantiated again, and mCurItem is kept if still in range.
            destroyItems();
            populate();
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setAdapter(PagerAdapter adapter) {
        // Old pages are destroyed through the adapter that created them, before the switch.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            destroyItems();
        }
        mAdapter = adapter;
        // A new adapter starts at page 0 with no animation and no onPageSelected call.
        mCurItem = 0;
        mScroller.abortAnimation();
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * 带动画地切换到指定页
     */
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = mItems.size();
        if (count == 0) {
            // With no pages the request is only remembered, negative values becoming 0. populate
            // later clamps it to the page count.
            mCurItem = Math.max(0, item);
            return;
        }
        // Clamps the request, so item 7 with 5 pages becomes 4. onPageSelected fires only when the
        // clamped page differs from the current one.
        item = Math.max(0, Math.min(count - 1, item));
        boolean changed = item != mCurItem;
        mCurItem = item;
        if (changed && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
        // Example: page 2 in an 800 px tall pager means scrollY 1600.
        int destY = item * getHeight();
        // Jumps instead of animating when there is no height yet or the view is already in place.
        // onLayout later snaps to mCurItem times the height.
        if (smoothScroll && getHeight() > 0 && destY != getScrollY()) {
            setScrollState(SCROLL_STATE_SETTLING);
            mScroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), DEFAULT_DURATION);
            // computeScroll then advances the animation frame by frame.
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(0, destY);
            // The final offset is reported before the state returns to idle.
            pageScrolled();
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * 创建全部页面
     */
    private void populate() {
        // Results are appended, so mItems must be empty here. Each caller either clears it first
        // or has never filled it.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            mItems.add(mAdapter.instantiateItem(this, i));
        }
        // Pulls the current page back into range when the count shrinks. With zero pages it
        // becomes 0.
        if (mCurItem >= count) {
            mCurItem = Math.max(0, count - 1);
        }
        // Lets onLayout place the new children and snap the scroll to the current page.
        requestLayout();
    }

    /**
     * 销毁全部页面（由适配器把页面移除）
     */
    private void destroyItems() {
        for (int i = 0; i < mItems.size(); i++) {
            // The stored object is passed back so the adapter can find and remove the matching
            // view. The default destroyItem removes nothing.
            mAdapter.destroyItem(this, i, mItems.get(i));
        }
        mItems.clear();
    }

    /**
     * 子 View 对应的页码，找不到返回 -1
     */
    private int positionOf(View child) {
        // Linear search for each child, so laying out the pager costs pages times children.
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize gives the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every page is measured to exactly the pager's own size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children matching no page object are measured but never laid out.
            int position = positionOf(child);
            if (position >= 0 && child.getVisibility() != GONE) {
                // Example: page 2 of an 800 px pager spans 1600 to 2400.
                child.layout(0, position * height, width, (position + 1) * height);
            }
        }
        // Snaps to the current page after a resize or rebuild, but not mid-drag or mid-animation,
        // which a snap would cut short.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(0, mCurItem * height);
        }
    }

    @Override
    public void computeScroll() {
        // Once the scroller finishes and a settle was running, the state drops back to idle.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            pageScrolled();
            // Requests another frame, so computeScroll keeps running until the scroller finishes.
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no pages, touches go untouched to children and to this view's handler.
        if (mItems.isEmpty()) {
            return false;
        }
        int action = ev.getActionMasked();
        // Only resets drag state here. Once a drag is claimed, later events of that gesture go to
        // onTouchEvent instead.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            if (!mScroller.isFinished()) {
                // Catch a settling page and let the finger take it over.
                mScroller.abortAnimation();
                // mCurItem already names the page being settled to, so the drag limits centre on
                // that page.
                startDrag();
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mIsUnableToDrag) {
            // Moves keep testing the gesture until it is claimed or mIsUnableToDrag gives it to
            // children.
            checkStartDrag(ev);
        }
        trackVelocity(ev);
        // Returning true takes the rest of the gesture from the child that got the down.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mItems.isEmpty()) {
            return false;
        }
        // Every event is recorded, including the down of a gesture that no child took.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsBeingDragged) {
                    // Already taken over by onInterceptTouchEvent.
                    break;
                }
                onDown(ev);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && !mIsUnableToDrag) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    // Finger moving up gives a positive delta and scrolls toward the next page.
                    dragBy(mLastMotionY - ev.getY());
                    mLastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Pixels per second, capped at the system's maximum fling speed. Negative
                    // values mean the finger moved up.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Total distance is taken from the down point, so a flick that stayed within
                    // the slop is not treated as a fling.
                    settle((int) mVelocityTracker.getYVelocity(), ev.getY() - mInitialMotionY);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag animates back to the page it started from, since mCurItem
                    // does not change while dragging.
                    setCurrentItem(mCurItem, true);
                }
                endDrag();
                break;
            default:
                break;
        }
        // Consumes every event while pages exist, so a down on empty space still starts a gesture
        // here.
        return true;
    }

    private void onDown(MotionEvent ev) {
        mInitialMotionX = ev.getX();
        mInitialMotionY = ev.getY();
        mLastMotionY = ev.getY();
        // Clears decisions left from the previous gesture and drops old velocity samples.
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    /**
     * 竖直移动超过阈值时，判断是否由本控件开始拖动
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mInitialMotionX;
        float dy = ev.getY() - mInitialMotionY;
        // Vertical wins only past the slop and when steeper than horizontal. Example with a slop
        // of 16: dy -20 with dx 5 starts an upward drag.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            // Finger moving up shows the next page, down the previous one.
            int direction = dy < 0 ? 1 : -1;
            int target = mCurItem + direction;
            // No drag when there is no page that way, or when a child under the finger can still
            // scroll that way, so inner lists scroll first.
            if (target < 0 || target >= mItems.size()
                    || canScroll(this, false, direction, (int) ev.getX(), (int) ev.getY())) {
                mIsUnableToDrag = true;
            } else {
                // Restarting from the current point avoids a jump by the slop distance on the
                // first dragBy.
                mLastMotionY = ev.getY();
                startDrag();
            }
        } else if (Math.abs(dx) > mTouchSlop) {
            // A clearly horizontal move hands the whole gesture to children.
            mIsUnableToDrag = true;
        }
    }

    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            // Keeps ancestors from intercepting the rest of this drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            // Released at the end of each gesture. trackVelocity obtains a new one at the next
            // event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * 拖动时滚动，范围限制在当前页与相邻页之间
     */
    private void dragBy(float deltaY) {
        int height = getHeight();
        // Scrolling stays within one page either side and within all pages. Example: on page 0 of
        // 3 at 800 px, scrollY stays between 0 and 800.
        int minY = Math.max(0, (mCurItem - 1) * height);
        int maxY = Math.min((mItems.size() - 1) * height, (mCurItem + 1) * height);
        int scrollY = (int) Math.max(minY, Math.min(maxY, getScrollY() + deltaY));
        scrollTo(0, scrollY);
        pageScrolled();
    }

    /**
     * 手指抬起后决定停在哪一页：快速滑动按方向翻页，否则拖过 1/4 页高才翻页
     */
    private void settle(int velocityY, float totalDelta) {
        int height = getHeight();
        // Positive when the view sits past the current page toward the next one, negative toward
        // the previous one.
        int offset = getScrollY() - mCurItem * height;
        int target = mCurItem;
        // A fling outranks position: with an 800 px page, a fast upward release moves forward even
        // from an offset of 100. A slow release needs more than 200.
        if (Math.abs(velocityY) > mMinimumVelocity && Math.abs(totalDelta) > mTouchSlop) {
            target = velocityY < 0 ? mCurItem + 1 : mCurItem - 1;
        } else if (Math.abs(offset) > height / 4) {
            target = offset > 0 ? mCurItem + 1 : mCurItem - 1;
        }
        // setCurrentItem clamps the target, so a fling past the first or last page settles back.
        setCurrentItem(target, true);
    }

    /**
     * v 或其在 (x, y) 处的子 View 能否往 direction 方向（1 向下，-1 向上）继续滚动
     */
    private boolean canScroll(View v, boolean checkV, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            // Walks children last to first, converting (x, y) into each child's coordinates after
            // adding this group's scroll.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, direction, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // checkV is false for the pager itself, so only children under the point can block a drag,
        // never its own scroll range.
        return checkV && v.canScrollVertically(direction);
    }

    private void pageScrolled() {
        int height = getHeight();
        // Nothing is reported before layout gives a height, which also avoids dividing by zero.
        if (height <= 0 || mOnPageChangeListener == null) {
            return;
        }
        int scrollY = getScrollY();
        // Example: height 800 and scrollY 1000 give position 1, offset 200 px and fraction 0.25.
        int position = scrollY / height;
        int offsetPixels = scrollY - position * height;
        mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
    }

    private void setScrollState(int state) {
        // Repeated states are not reported again, as when setCurrentItem is called again while
        // settling.
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 翻页监听
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
