/*
 * Builds the main product page as a two-page vertical pager. The top page holds a slider, position
 * and count text, attribute text, a grid and a rating bar; the bottom page holds a WebView.
 * initView inflates both pages into viewPageList, installs a fixed-duration scroller and an
 * adapter, and then hands every found view to ProductAssist, which posts the product id read from
 * the arguments. Page changes swap sections of the host ProductDetailsActivity and lock or unlock
 * that activity's pager. PhoneEvents from the bus make the helper place a call or open the brand.
 */
package com.nortatra.fishmarket.fragment.product;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.assist.ProductAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.PhoneEvent;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.verticalviewpager.FixedSpeedScroller;
import com.aldenex.frame.verticalviewpager.PagerAdapter;
import com.aldenex.frame.verticalviewpager.VerticalViewPager;
import com.aldenex.frame.views.RatingBar;
import com.aldenex.frame.views.WrapGridView;

import de.greenrobot.event.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment {
    private String productId = "";
    private VerticalViewPager mVerticalViewPager;// 上下滑
    /**
     * Holds exactly two pages: the top page at index 0 and the bottom page at index 1.
     * onPageSelected relies on these positions.
     */
    private List<View> viewPageList;
    private ViewPager mViewPager; // 头部轮播图
    private TextView mTextViewPosition;
    private TextView mTextViewCount;
    private TextView mTextViewAttribute;
    private WrapGridView mGridView;
    private RatingBar mRatingBarOne;

    private WebView mWebView;
    private ProductAssist mCommPresenter;

    public static ProductFragment newInstance(String str) {
        ProductFragment fragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_flg", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id passed to newInstance. initView later sends it through ProductAssist.post.
        productId = getArguments().getString("bundle_flg");

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cmmo;
    }

    @Override
    public void initView(View view) {
        mVerticalViewPager = (VerticalViewPager) view.findViewById(R.id.vp_verticalViewPager);
        viewPageLinster();
        viewPageList = new ArrayList<>();
        View topView = getActivity().getLayoutInflater().inflate(R.layout.comm_top, null);
        // Adding the top page first and the bottom page second fixes their pager positions at 0
        // and 1.
        viewPageList.add(topView);
        topFindById(topView);
        View bottomView = getActivity().getLayoutInflater().inflate(R.layout.comm_bottom, null);
        bottomView(bottomView);
        viewPageList.add(bottomView);
        setAdapter();
        // The helper receives the fields filled by topFindById and bottomView, so those calls must
        // come first. Otherwise it would get null views.
        mCommPresenter = new ProductAssist(getActivity(), mViewPager, SharedPreferencesUtil.getInt(getContext(), "windowWidth"), mTextViewAttribute, mTextViewPosition, mTextViewCount, mGridView, mRatingBarOne, topView, mWebView);
        mCommPresenter.findBuId();
        // The helper's calls run in the order findBuId, post, init. The product id from the
        // arguments goes into post together with 1.
        mCommPresenter.post(productId, 1);
        mCommPresenter.init();
    }

    private void topFindById(View view) {
        mViewPager = ViewFinder.get(view, R.id.comm_top_slider);
        mTextViewPosition = ViewFinder.get(view, R.id.tv_comm_position);
        mTextViewCount = ViewFinder.get(view, R.id.tv_comm_count);
        mGridView = ViewFinder.get(view, R.id.gv_comm_view);
        mRatingBarOne = ViewFinder.get(view, R.id.rb_comm_one);
        mRatingBarOne.setmClickable(false);
        mTextViewAttribute = ViewFinder.get(view, R.id.tv_product_attribute);
    }

    private void bottomView(View view) {
        mWebView = ViewFinder.get(view, R.id.comm_webview);
    }

    private void viewPageLinster() {
        // One animation instance is loaded from the application context and shared by both page
        // transitions.
        final Animation dowe = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.frg_product_slide_down);
        mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast fails with a ClassCastException unless the fragment is hosted by
                // ProductDetailsActivity.
                ProductDetailsActivity activity = (ProductDetailsActivity) getActivity();
                // On the bottom page (position 1), the activity's pager stops scrolling and its
                // image-text section replaces the product section. Position 0 reverses both
                // changes. With only two pages, no other position can occur.
                if (position == 1) {
                    activity.mViewPager.setCanScroll(false);
                    activity.mLinearLayoutShangP.setVisibility(View.GONE);
                    activity.mLinearLayoutImageText.setVisibility(View.VISIBLE);
                    activity.mLinearLayoutImageText.startAnimation(dowe);
                }
                if (position == 0) {
                    activity.mViewPager.setCanScroll(true);
                    activity.mLinearLayoutImageText.setVisibility(View.GONE);
                    activity.mLinearLayoutShangP.setVisibility(View.VISIBLE);
                    activity.mLinearLayoutShangP.startAnimation(dowe);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event instanceof PhoneEvent && isResumed()) {
            // A flg of 1 starts a phone call and 2 opens the brand; any other value is ignored.
            // Only a resumed fragment reacts.
            int flg = ((PhoneEvent) event).getFlg();
            if (flg == 1) {
                mCommPresenter.callPhone();
            }
            if (flg == 2) {
                mCommPresenter.inetntBrand();
            }
        }
    }

    /** 对VerticalViewPager设置适配器 **/
    private void setAdapter() {
        try {
            // Reflection swaps VerticalViewPager's private mScroller for a FixedSpeedScroller with
            // an AccelerateInterpolator. If the field is not found, the stack trace is printed,
            // the default scroller stays, and the adapter below is still set.
            Field field = VerticalViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mVerticalViewPager.getContext(), new AccelerateInterpolator());
            try {
                // 参数 1.VerticalViewPager对象, 2.新的Scroller对象
                field.set(mVerticalViewPager, scroller);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The duration of 500 is set even when field.set failed; in that case the pager never
            // uses this scroller.
            scroller.setmDuration(500);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        mVerticalViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return viewPageList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // The position modulo the list size equals the position itself for 0 and 1. The
                // same view is removed that instantiateItem added.
                container.removeView(viewPageList.get(position % viewPageList.size()));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewPageList.get(position % viewPageList.size()));
                // Returns the page view itself as the key, so isViewFromObject's identity check
                // matches it.
                return viewPageList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Opens on the top page, position 0.
        mVerticalViewPager.setCurrentItem(0);
    }
}
