/*
 * Applies common settings to refresh widgets. It logs deprecated-attribute warnings, sets the
 * SwipeRefreshLayout spinner colours, ends a pull refresh and chooses whether load-more stays on
 * from the size of the loaded list, and re-enables a SwipeRefreshLayout while stopping its
 * spinner.
 */
package com.aldenex.frame.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.aldenex.frame.R;

/**
 * <ul>
 * <li>下拉刷新、加载更多的工具类</li>
 * </ul>
 */

public class PullToRefreshUtil {

    /**
     * Package-private, so other classes in this package can log under the same tag.
     */
    static final String LOG_TAG = "PullToRefresh";

    /**
     * 警告已废弃
     */
    public static void warnDeprecation(String depreacted, String replacement) {
        Log.w(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
    }

    /**
     * SwipeRefresh初始化颜色 漩涡颜色设置
     *
     * @param context
     * @param refreshLayout
     */
    public static void initSwipeRefreshLayoutColor(Context context, SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.colorWarn, R.color.colorTextAssist,
                R.color.colorWarmWarn);
    }

    /**
     * PullToRefresh上拉，下拉加载更多相关 模式设置
     *
     * @param context
     * @param pullRefreshListView
     */
    public static void setPullToRefreshListViewMode(Context context, final PullToRefreshListView pullRefreshListView,
                                                    int listSize) {

        // Ends the running refresh before the mode changes, so the indicator is reset whatever
        // mode is chosen next.
        pullRefreshListView.onRefreshComplete();
        if (listSize == 0) {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // Fewer than 10 items is taken as a short last page: 0 to 9 items disable pulling, and
            // 10 or more allow only pull-from-end loading.
            if (listSize < 10) {
                pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }

    }

    /**
     * 设置 PullToRefreshScrollView 的模式
     *
     * @param context
     * @param pullToRefreshScrollView
     * @param listSize
     */
    public static void setPullToRefreshScrollViewMode(Context context,
                                                      final PullToRefreshScrollView pullToRefreshScrollView, int listSize) {
        pullToRefreshScrollView.onRefreshComplete();
        if (listSize == 0) {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // Uses a threshold of 20 instead of 10, so 19 items disable pulling and 20 items
            // enable PULL_FROM_END.
            if (listSize < 20) {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * 启用下拉刷新功能，并停止正在进行的刷新
     * @param mSwipeRefreshLayout
     */
    public static void isEnabled(SwipeRefreshLayout mSwipeRefreshLayout) {
        // 启用下拉刷新功能
        mSwipeRefreshLayout.setEnabled(true);
        // 如果正处于刷新的状态
        if (mSwipeRefreshLayout.isRefreshing()) {// 则停止刷新
            // Only clears the refreshing flag when it is set; the layout is enabled in either
            // case.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
