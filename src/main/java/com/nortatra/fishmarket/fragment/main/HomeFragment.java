/*
 * Home page screen. initView finds the views and registers this fragment as the click listener for
 * five rows. It then hands the views to a HomePagerAssist and calls its setup and loading steps in
 * a fixed order, installs a touch listener on the banner's pager, and finally sets the list item
 * width. onClick routes taps by view id, either opening an activity, showing a toast or delegating
 * to the assist. The touch listener keeps per-gesture movement totals in fields, so
 * pull-to-refresh is switched off while a drag is mostly horizontal.
 */
package com.nortatra.fishmarket.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.MessageActivity;
import com.nortatra.fishmarket.activity.SearchingActivity;
import com.nortatra.fishmarket.assist.HomePagerAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.ViewPagerData;
import com.aldenex.frame.banner.ConvenientBanner;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.views.CustomSelfProportionImageView;
import com.aldenex.frame.views.ObservableScrollView;
import com.aldenex.frame.views.WrapGridView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mRelativeLayoutTile;
    private ConvenientBanner<ViewPagerData> mConvenientBanner;
    private ImageView mImageViewScan;
    private ImageView mImageViewMessage;
    private TextView mTextViewScan;
    private ImageView mImageViewSearch;
    private TextView mTextViewMessage;
    private HomePagerAssist mHomePagerPresenter;
    private ObservableScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WrapGridView mGridView;
    private LinearLayout mLinearLayoutAddView;
    private CustomSelfProportionImageView mImageViewPic;
    private TextView mTextViewName;
    private TextView mTextViewPrice;
    private LinearLayout ll_scan_linster;
    private LinearLayout ll_search_linter;
    private LinearLayout ll_meaage_linster;
    private LinearLayout ll_home_new_day;
    private LinearLayout ll_home_new_sp;
    /**
     * xDistance and yDistance hold the total absolute movement on each axis since the last UP or
     * CANCEL; xLast and yLast hold the previous touch point.
     */
    private float xDistance;
    private float xLast;
    private float yDistance;
    private float yLast;

    public static HomeFragment newInstance(int flg) {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_homepager;
    }


    @Override
    public void initView(View view) {
        mRelativeLayoutTile = (RelativeLayout) view.findViewById(R.id.rl_title_bg_view);
        mImageViewScan = (ImageView) view.findViewById(R.id.iv_scan);
        mImageViewMessage = (ImageView) view.findViewById(R.id.iv_message_img);
        mTextViewScan = (TextView) view.findViewById(R.id.tv_scan_text);
        mImageViewSearch = (ImageView) view.findViewById(R.id.iv_search);
        mTextViewMessage = (TextView) view.findViewById(R.id.tv_message_text);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.sv_content_view);
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.slider);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mGridView = (WrapGridView) view.findViewById(R.id.gv_home_view);
        mLinearLayoutAddView = (LinearLayout) view.findViewById(R.id.ll_home_add_vew);
        mImageViewPic = (CustomSelfProportionImageView) view.findViewById(R.id.iv_today_pic);
        mTextViewName = (TextView) view.findViewById(R.id.tv_today_name);
        mTextViewPrice = (TextView) view.findViewById(R.id.tv_today_price);
        ll_scan_linster = (LinearLayout) view.findViewById(R.id.ll_scan_linster);
        ll_search_linter = (LinearLayout) view.findViewById(R.id.ll_search_linter);
        ll_meaage_linster = (LinearLayout) view.findViewById(R.id.ll_meaage_linster);
        ll_home_new_day = (LinearLayout) view.findViewById(R.id.ll_home_new_day);
        ll_home_new_sp = (LinearLayout) view.findViewById(R.id.ll_home_new_sp);
        ll_scan_linster.setOnClickListener(this);
        ll_search_linter.setOnClickListener(this);
        ll_meaage_linster.setOnClickListener(this);
        ll_home_new_day.setOnClickListener(this);
        ll_home_new_sp.setOnClickListener(this);
        mHomePagerPresenter = new HomePagerAssist(getActivity(), mRelativeLayoutTile, mImageViewScan, mImageViewSearch, mImageViewMessage, mScrollView, mTextViewScan, mTextViewMessage, mConvenientBanner,
                mSwipeRefreshLayout, mLinearLayoutAddView, mImageViewPic, mTextViewName, mTextViewPrice, mGridView);
        // The assist is set up first (init, grid, banner view), and only then do the banner and
        // content requests start.
        mHomePagerPresenter.init();
        mHomePagerPresenter.initGridView();
        mHomePagerPresenter.setViewpager();
        mHomePagerPresenter.bannerPost();
        mHomePagerPresenter.post();
        slidingConflict();
        // The list gets one third of the stored window width per item.
        mHomePagerPresenter.initListView(getItemWidth());
    }

    @Override
    public void onClick(View view) {
        // Ids other than the five rows registered above do nothing; the scan row only shows a
        // toast.
        switch (view.getId()) {
            case R.id.ll_scan_linster:
                ToastUtil.showToast(getActivity(), R.string.home_future);
                break;
            case R.id.ll_search_linter:
                startActivity(new Intent(getActivity(), SearchingActivity.class));
                break;
            case R.id.ll_meaage_linster:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.ll_home_new_day:
                mHomePagerPresenter.intentBrand();
                break;
            case R.id.ll_home_new_sp:
                mHomePagerPresenter.priductIntent();
                break;
        }

    }

    private void slidingConflict() {
        mConvenientBanner.getViewPager().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xLast = ev.getX();
                        yLast = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float curX = ev.getX();
                        final float curY = ev.getY();
                        // Movement adds up across MOVE events, e.g. points (0,0), (10,3), (25,5)
                        // give xDistance 25 and yDistance 5, so refresh is disabled.
                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);
                        xLast = curX;
                        yLast = curY;
                        // Refresh is disabled only when horizontal travel is strictly greater;
                        // equal totals keep it enabled.
                        if (xDistance > yDistance) {
                            mSwipeRefreshLayout.setEnabled(false);
                        } else {
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Resetting the totals on UP makes the next gesture start from zero, and
                        // refresh is re-enabled.
                        xDistance = yDistance = 0L;
                        xLast = ev.getX();
                        yLast = ev.getY();
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // CANCEL clears the totals but not the last point, which the next DOWN
                        // overwrites anyway.
                        xDistance = yDistance = 0L;
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    /**
     * Integer division, e.g. a stored width of 1080 gives 360, and 1081 also gives 360.
     */
    private int getItemWidth() {
        int indexCount = 3;
        return SharedPreferencesUtil.getInt(getContext(), "windowWidth") / indexCount;
    }

}
