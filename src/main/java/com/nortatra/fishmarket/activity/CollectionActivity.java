/*
 * Builds the saved-items screen. onCreate inflates the layout, looks up the list, scroll container
 * and linear container, and sets up the title bar. It then hands those views to a
 * CollectBabyAssist and calls init, initBabyList and initRecommendList in that order, passing a
 * per-item width measured from the screen.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.CollectBabyAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;
import com.aldenex.frame.views.WrapListView;

public class CollectionActivity extends BaseActivity {

    private WrapListView mNoScrollingListView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private LinearLayout mLinearLayoutAddView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_baby);

        initView();
        back();
        setTitleName(R.string.collect_baby_text);
        rightIsGong(false);

        // initView must run before this line, since the assist receives the view fields and would
        // otherwise be given nulls.
        CollectBabyAssist mCollectBabyPresenter = new CollectBabyAssist(this,mNoScrollingListView,mLinearLayoutAddView,mPullToRefreshScrollView);
        mCollectBabyPresenter.init();
        mCollectBabyPresenter.initBabyList();
        mCollectBabyPresenter.initRecommendList(getItemWidth());



    }

    private void initView() {
        mNoScrollingListView = (WrapListView) findViewById(R.id.slv_baby_listview);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mLinearLayoutAddView = (LinearLayout) findViewById(R.id.ll_baby_haslooked);
    }


    /**
     *
     * @return 获取每个条目的宽度
     */
    private int getItemWidth() {
        int indexCount = 3;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // Integer division splits the screen into three columns: a 1080-pixel screen gives 360 per
        // item, and a 1081-pixel screen also gives 360 because the leftover pixel is dropped.
        return width / indexCount;
    }

}
