/*
 * Points history list with pull-down refresh from a SwipeRefreshLayout and pull-up paging from a
 * PullToRefreshListView. Both feed scoreListPost, which records the page in index and posts
 * asynchronously with this fragment as the ResultCallBack. A successful response replaces the list
 * for page 1 or appends to it for later pages, while onFailure steps index back. onResume reloads
 * page 1 every time.
 */
package com.nortatra.fishmarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.ScoreAdapter;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ScoreBean;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * @描述:积分
 */
public class ScoreFragment extends BaseFragment implements ResultCallBack, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener, SwipeRefreshLayout.OnRefreshListener {

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Page number of the latest request, starting at 1; scoreListData uses it to choose between
     * replacing and appending.
     */
    private int index = 1;

    private ScoreAdapter mScoreAdapter;

    /**
     * Passed to mScoreAdapter; scoreListData changes it in place and then notifies the adapter.
     */
    private List<ScoreBean> list;

    private Context context;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    public static ScoreFragment newInstance() {
        return new ScoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_score;
    }

    @Override
    public void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_score_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_score_refresh);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page restarts from page 1 and replaces the
        // list.
        scoreListPost(1);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        list = new ArrayList<>();
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(this);
        mScoreAdapter = new ScoreAdapter(context, list, R.layout.item_score_list);
        mPullToRefreshListView.setAdapter(mScoreAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * 积分列表请求
     */
    public void scoreListPost(int pageNo) {
        // Set before the request so the response handler knows which page it answers.
        index = pageNo;
        OKHttpUtils.postAsync(context, HttpAddress.SCORE_LIST_DETAILS_URL, new RequestParams(context).getScoreListParams(pageNo), this, true, 1);
    }


    @Override
    public void onSuccess(String response, int flag) {
        // Runs before parsing, so it happens even if scoreListData throws.
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        try {
            scoreListData(response);
        } catch (Exception e) {
            // Any parse or null-data exception is caught here and handed to GeneralUtil.tryShow.
            GeneralUtil.tryShow(context, e);
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        // A failed next page is asked for again by the next pull-up.
        if (index > 1) {
            index--;
        }
        // Ends the pull-up refreshing state even though no data arrived.
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * 请求数据的处理
     *
     * @param response
     */
    private void scoreListData(String response) {
        // A missing status becomes the empty string, which matches neither branch, so only the
        // adapter notification and onRefreshComplete run.
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            ManageInfo info = JSON.parseObject(json, ManageInfo.class);
            // A null logList leaves both the list and the paging mode untouched.
            if (info.logList != null) {
                // Page 1 replaces the contents. For example, a pull-down that returns 10 entries
                // clears 30 old ones and leaves 10; page 2 would instead bring the total to 40.
                if (index == 1) {
                    list.clear();
                    list.addAll(info.logList);
                } else {
                    list.addAll(info.logList);
                }
                // Given the size of this page only, not the size of the accumulated list.
                PullToRefreshUtil.setPullToRefreshListViewMode(context, mPullToRefreshListView, info.logList.size());
            }
        } else if ("-1".equals(status)) {

        }

        mScoreAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Pull-down always restarts paging at page 1.
        index = 1;
        scoreListPost(index);
    }

    /**
     * 加载更多
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page. index advances before the request; onFailure steps it
        // back.
        index++;
        scoreListPost(index);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is allowed only while the first item is at the top, so pulling down
        // anywhere else scrolls the list instead.
        if (absListView.getFirstVisiblePosition() == 0) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
}
