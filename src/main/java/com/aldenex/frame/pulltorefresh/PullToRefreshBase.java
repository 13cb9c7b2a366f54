/*
 * Stacks a subclass-made view above a hidden footer TextView and turns reaching the end of that
 * view into a one-shot load-more callback. Subclasses detect the end and call onReachEnd. If the
 * mode is PULL_FROM_END, no load is running and a listener is set, it marks mRefreshing and posts
 * a runnable that shows the footer and calls onRefresh. onRefreshComplete clears the flag and
 * hides the footer, which re-arms the next trigger.
 */
package com.aldenex.frame.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.frame.generalutils.GeneralUtil;

/**
 * <ul>
 * <li>上拉加载更多的基类：包住可刷新的控件，并在其下方显示加载提示</li>
 * <li>没有拉动手势：模式为 PULL_FROM_END 时，内容滚动到末尾即回调一次 onRefresh，直到 onRefreshComplete</li>
 * </ul>
 */

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新模式
     */
    public enum Mode {
        /** 不可刷新 */
        DISABLED,
        /** 到达末尾时加载更多 */
        PULL_FROM_END
    }

    /**
     * 刷新回调
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mFooterView;// 底部“加载中”提示
    /**
     * Java runs field initializers before the constructor body, so the footer can read
     * refreshingLabel there.
     */
    private final FooterLoadingLayout mLoadingLayout = new FooterLoadingLayout();
    private Mode mMode = Mode.DISABLED;
    /**
     * Set by onReachEnd and cleared only by onRefreshComplete; while it is true, further end
     * events are ignored.
     */
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context);
        // super.addView skips subclass overrides such as PullToRefreshScrollView's, which would
        // push this view into itself; height 0 with weight 1 lets it fill all the space above the
        // footer.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterView = new TextView(context);
        int padding = GeneralUtil.dip2px(context, 10);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText(mLoadingLayout.refreshingLabel);
        mFooterView.setVisibility(GONE);
        // Also added through super.addView, so the footer stays a sibling below the content rather
        // than inside it.
        super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建被包住的可刷新控件（在构造时调用，子类字段此时尚未初始化）
     */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 结束加载，隐藏底部提示；之后再次到达末尾会重新回调
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mFooterView.setVisibility(GONE);
    }

    /**
     * 只有底部一个加载布局，所以两个参数都返回它
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mLoadingLayout;
    }

    /**
     * 子类在内容到达末尾时调用。可加载时进入加载状态并（在下一帧）回调监听，返回 true
     */
    protected boolean onReachEnd() {
        // Returns false with no side effects when any condition fails, which lets subclasses
        // record only accepted triggers.
        if (mMode != Mode.PULL_FROM_END || mRefreshing || mOnRefreshListener == null) {
            return false;
        }
        mRefreshing = true;
        // Posted, because the end is often detected during a layout pass of the list.
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again because onRefreshComplete or a null listener may arrive between
                // posting and running; in that case the footer stays hidden and no callback fires.
                if (!mRefreshing || mOnRefreshListener == null) {
                    return;
                }
                mFooterView.setText(mLoadingLayout.refreshingLabel);
                mFooterView.setVisibility(VISIBLE);
                // Listener code should call onRefreshComplete when its load ends; until then no
                // further onRefresh is sent.
                mOnRefreshListener.onRefresh(PullToRefreshBase.this);
            }
        });
        return true;
    }

    /**
     * 底部加载布局的文字
     */
    private class FooterLoadingLayout implements ILoadingLayout {
        CharSequence pullLabel = "上拉加载更多";
        CharSequence refreshingLabel = "正在加载...";
        CharSequence releaseLabel = "松开加载更多";

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
            // Updates the footer at once, so new text shows even during a load already in
            // progress.
            mFooterView.setText(refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }
    }
}
