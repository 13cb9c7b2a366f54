/*
 * Hosts a ListView subclass that listens to its own scroll events and calls onReachEnd when the
 * last item is visible. The listener a caller passes to setOnScrollListener is kept aside and gets
 * every event after the end check, so it cannot displace that check. mFiredTotal and mUserScrolled
 * limit repeat triggers to new data or a fresh user scroll.
 */
package com.aldenex.frame.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * <ul>
 * <li>可上拉加载更多的 ListView：最后一项可见时加载下一页</li>
 * </ul>
 */

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new InternalListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * 内部 ListView：调用方用 setOnScrollListener 设置的监听被转发，自身的滚动监听一直保留
     */
    private class InternalListView extends ListView implements AbsListView.OnScrollListener {

        private OnScrollListener mExternalListener;
        /**
         * -1 never matches a real count, so the first end reached always qualifies.
         */
        private int mFiredTotal = -1;// 上次触发加载时的条目总数
        private boolean mUserScrolled;// 上次触发后用户是否又滚动过

        InternalListView(Context context) {
            super(context);
            // super is needed because this class's setOnScrollListener only stores the external
            // listener.
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            mExternalListener = l;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_IDLE) {
                mUserScrolled = true;
            }
            if (mExternalListener != null) {
                mExternalListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Layout passes also report here, so the same list only triggers again after new items
            // arrive or the user scrolls; otherwise showing/hiding the footer would loop.
            boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            // For example, with 20 items and items 15 to 19 visible, 15+5 >= 20, so onReachEnd
            // fires and 20 is stored; further layout passes at 20 do nothing until the count
            // changes or the user scrolls. State is stored only when onReachEnd accepts, so a
            // refused attempt does not block later ones.
            if (atEnd && (totalItemCount != mFiredTotal || mUserScrolled) && onReachEnd()) {
                mFiredTotal = totalItemCount;
                mUserScrolled = false;
            }
            if (mExternalListener != null) {
                mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
