/*
 * Order list page whose loading, display and pull-to-refresh are handed to an OrderManageAssist
 * built in initView from this fragment's views and flag. Each instance receives its own flag and
 * an index. Only the instance whose flag equals the index loads page 1 in onActivityCreated. Later
 * loads come from onFragmentRefresh and from any OrderEvent posted on the event bus.
 */
package com.nortatra.fishmarket.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.OrderManageAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.OrderEvent;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.Subscribe;

/**
 * @描述:订单详情
 */
public class OrderManageFragment extends BaseFragment {

    /**
     * Passed on to OrderManageAssist and compared with index to decide whether to load at once.
     */
    private int flg;

    private int index;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    private LinearLayout mLinearLayoutAddView;

    private LoadingView mLoadingView;

    private OrderManageAssist mOrderDateilsPresenter;

    public static OrderManageFragment newInstance(int flg, int index) {
        OrderManageFragment fragment = new OrderManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_flg", flg);
        bundle.putInt("INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flg = getArguments().getInt("bundle_flg");
        index = getArguments().getInt("INDEX");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mOrderDateilsPresenter must already exist here, so initView has to have run before this
        // callback.
        if (index == flg)
            mOrderDateilsPresenter.orderListPost(1, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_dateils;
    }

    @Override
    public void initView(View view) {
        mLinearLayoutAddView = (LinearLayout) view.findViewById(R.id.ll_scroview_add_view);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mOrderDateilsPresenter = new OrderManageAssist(getActivity(), mLinearLayoutAddView, mLoadingView, mPullToRefreshScrollView, flg);
        mOrderDateilsPresenter.init();
    }

    @Override
    public void onFragmentRefresh(int position) {
        super.onFragmentRefresh(position);
        // Always reloads page 1; the second argument is false only for position 0.
        mOrderDateilsPresenter.orderListPost(1, position != 0);
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // Other event types are ignored; an OrderEvent reloads page 1 with false as the second
        // argument.
        if (event instanceof OrderEvent) {
            mOrderDateilsPresenter.orderListPost(1, false);
        }
    }
}
