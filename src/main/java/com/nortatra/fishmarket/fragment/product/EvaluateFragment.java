/*
 * Lists reviews for a product in a pull-to-refresh list. initView only looks up the list, the
 * swipe layout and the loading view, and colours the refresh indicator. The real work starts when
 * an AppraisalEvent arrives while the fragment is resumed; its text is the product id. Each such
 * event wraps the three views in a new CommAppraisalAssist, gives it an item width and calls
 * post(1).
 */
package com.nortatra.fishmarket.fragment.product;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.CommAppraisalAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.AppraisalEvent;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.Subscribe;

public class EvaluateFragment extends BaseFragment {
    private CommAppraisalAssist mCommAppraisalPresenter;
    private PullToRefreshListView mPullToRefreshListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingView mLoadingView;

    public static EvaluateFragment newInstance(String flg) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_flg", flg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comm_appraisal;
    }

    @Override
    public void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_appraisal_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_appraisal_refresh);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Sets the swipe indicator colours once, when the views are created, rather than on every
        // event.
        PullToRefreshUtil.initSwipeRefreshLayoutColor(getActivity(), mSwipeRefreshLayout);
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // Every matching event builds a fresh helper that replaces the previous one. Repeated
        // events therefore start over with new list setup, not an appended request.
        if (event instanceof AppraisalEvent && isResumed()) {
            AppraisalEvent appraisalEvent = (AppraisalEvent) event;
            String productId = appraisalEvent.getText();
            mCommAppraisalPresenter = new CommAppraisalAssist(getActivity(), mPullToRefreshListView, mSwipeRefreshLayout, mLoadingView, productId);
            // initListView runs before post, so the item width is handed to the helper before any
            // request is made.
            mCommAppraisalPresenter.initListView(getItemWidth());
            mCommAppraisalPresenter.post(1);
        }
    }

    /**
     * Takes the screen width saved under "windowWidth", subtracts 30dp and splits the rest into
     * three columns using integer division. For example, a width of 1080 px at density 3 gives
     * 1080 - 90 = 990, and 990 / 3 = 330. A width of 1000 gives 910 / 3 = 303, with the remainder
     * dropped.
     */
    private int getItemWidth() {
        int indexCount = 3;
        int width = SharedPreferencesUtil.getInt(getContext(), "windowWidth") - GeneralUtil.dip2px(getActivity(), 30.0F);
        return width / indexCount;
    }

}
