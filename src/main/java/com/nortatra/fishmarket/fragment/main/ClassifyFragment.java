/*
 * Builds the category screen. initView looks up the views, opens SearchingActivity when the search
 * row is tapped, and hands every view plus a computed row height to a ClassifyAssist, which then
 * runs initFoundList followed by brandClassify. index forwards a tag to that assist. getItemHeight
 * splits the space left between the status bar and two fixed bars into ten equal slots.
 */
package com.nortatra.fishmarket.fragment.main;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.SearchingActivity;
import com.nortatra.fishmarket.assist.ClassifyAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

public class ClassifyFragment extends BaseFragment {
    private ScrollView mScrollView;
    private ClassifyAssist mFoundPersenter;
    private LinearLayout ll_list;
    private TextView mTextViewClassTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout mLinearLayoutIsGone;
    private LoadingView mLoadingView;
    private LinearLayout ll_found_search;


    public static ClassifyFragment newInstance() {
        return new ClassifyFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_found;
    }

    @Override
    public void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.sv_scrollview);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        mTextViewClassTitle = (TextView) view.findViewById(R.id.tv_found_class_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_found_refresh);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_found_list);
        mLinearLayoutIsGone = (LinearLayout) view.findViewById(R.id.ll_is_gone);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        ll_found_search = (LinearLayout) view.findViewById(R.id.ll_found_search);
        ll_found_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchingActivity.class));
            }
        });
        // The refresh colours are applied before the assist receives the layout.
        PullToRefreshUtil.initSwipeRefreshLayoutColor(getActivity(), mSwipeRefreshLayout);
        // The assist owns all later loading and rendering for these views; initFoundList runs
        // before brandClassify.
        mFoundPersenter = new ClassifyAssist(getActivity(), mScrollView, ll_list, mTextViewClassTitle, mSwipeRefreshLayout, mPullToRefreshListView, mLinearLayoutIsGone, mLoadingView, getItemHeight());
        mFoundPersenter.initFoundList();
        mFoundPersenter.brandClassify();
    }

    /**
     * Relies on initView having created mFoundPersenter; calling it earlier dereferences a null
     * field.
     */
    public void index(String tag) {
        mFoundPersenter.indexLinster(tag);
    }

    /**
     * Height of one index slot: the stored window height, minus the status bar height passed
     * through dip2px and two distance_50 bars, minus 2, divided by 10 with integer division.
     * Example: window 1920, status term 72, bars 150 each gives 1548; (1548 - 2) / 10 = 154.
     */
    private int getItemHeight() {
        int indexCount = 10;
        int staticHeight = GeneralUtil.getStatusBarHeight(getActivity());
        int topTitleHeight = getResources().getDimensionPixelSize(R.dimen.distance_50);
        int buttomTitleHeight = getResources().getDimensionPixelSize(R.dimen.distance_50);
        int srcollviewHeight = SharedPreferencesUtil.getInt(getContext(), "windowHeight") - GeneralUtil.dip2px(getActivity(), staticHeight) - topTitleHeight - buttomTitleHeight;
        return (srcollviewHeight - 2) / indexCount;
    }
}
