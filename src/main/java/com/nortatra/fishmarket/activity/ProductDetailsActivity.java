/*
 * Shows one product on three swipeable tabs (product, details, reviews), each backed by a fragment
 * built from the "product_id" extra. A row of tab headers and a matching underline, set by isGone,
 * tracks the selected page. The bottom bar lets the user toggle the favourite state, add the
 * product to the cart, buy it now, or post contact events. Each network call passes a flag (1
 * collect, 2 uncollect, 3 add to cart) that onSuccess and onFailure use to choose their handling.
 * The purchase quantity starts at "1" and changes only through ProductCountEvent, which is
 * accepted while this activity is in the foreground.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.HoemPagerFragmentAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.PhoneEvent;
import com.nortatra.fishmarket.bean.event.ProductCountEvent;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.fragment.product.DetailsFragment;
import com.nortatra.fishmarket.fragment.product.EvaluateFragment;
import com.nortatra.fishmarket.fragment.product.ProductFragment;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.ProductSelectDialog;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.CustomViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ProductDetailsActivity extends BaseActivity implements ResultCallBack, View.OnClickListener {


    private ImageView mImageViewComm;
    private TextView tv_com_purchase;       // 立即购买
    private TextView tv_add_shop_car;       //  添加到购物车
    private LinearLayout ll_comm_left;      // 回退按钮
    private LinearLayout ll_comm_right;

    private LinearLayout ll_com_break;      // 在线联系
    private LinearLayout ll_com_call_phone; // 联系客服

    private RelativeLayout rl_comm_linster;
    private RelativeLayout rl_comm_details_linster;
    private RelativeLayout rl_comm_appraisal_linster;
    private ImageView mImageViewDetails;
    private ImageView mImageViewAppraisal;
    /**
     * Its isCanScroll state decides whether a swipe also moves the tab underline.
     */
    public CustomViewPager mViewPager; // 商品选项卡展示

    public LinearLayout mLinearLayoutShangP;
    public LinearLayout mLinearLayoutImageText;

    /**
     * A TextView used as a toggle; its selected state shows whether the product is a favourite.
     */
    public TextView mCheckBox;


    /**
     * Decides which request a tap on the favourite toggle sends. It starts false and is changed
     * here only by collectData.
     */
    public boolean isCollected; // 是否收藏


    private HoemPagerFragmentAdapter pagerAdapter;
    private List<BaseFragment> fragmentList = new ArrayList<>();


    /**
     * Replaced in initViewpager by the intent extra, which becomes null if the extra is absent.
     */
    public String productId = "";//商品id;
    /**
     * Quantity sent with "buy now". It is kept as a string because it is copied from
     * ProductCountEvent.getCount().
     */
    private String productCount = "1";
    /**
     * True between onResume and onPause, so quantity events reach only the visible screen.
     */
    private boolean isFront;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // initView must run first because initViewpager reads productId and uses the views it
        // binds.
        initView();
        initViewpager();
    }

    private void initView() {


        mImageViewComm = (ImageView) findViewById(R.id.iv_comm_line);

        tv_com_purchase = (TextView) findViewById(R.id.tv_com_purchase);
        tv_add_shop_car = (TextView) findViewById(R.id.tv_add_shop_car);

        ll_comm_left = (LinearLayout) findViewById(R.id.ll_comm_left);
        ll_comm_right = (LinearLayout) findViewById(R.id.ll_comm_right);
        ll_com_break = (LinearLayout) findViewById(R.id.ll_com_break);
        ll_com_call_phone = (LinearLayout) findViewById(R.id.ll_com_call_phone);


        rl_comm_linster = (RelativeLayout) findViewById(R.id.rl_comm_linster);
        rl_comm_details_linster = (RelativeLayout) findViewById(R.id.rl_comm_details_linster);
        rl_comm_appraisal_linster = (RelativeLayout) findViewById(R.id.rl_comm_appraisal_linster);

        mImageViewDetails = (ImageView) findViewById(R.id.iv_details_line);

        mImageViewAppraisal = (ImageView) findViewById(R.id.iv_appraisal_line);

        mViewPager = (CustomViewPager) findViewById(R.id.vp_comm_viewpager);

        mLinearLayoutShangP = (LinearLayout) findViewById(R.id.ll_comm_shangping);

        mLinearLayoutImageText = (LinearLayout) findViewById(R.id.ll_comm_imagetext_details);

        mCheckBox = (TextView) findViewById(R.id.cb_comm_sc_checkbox);


        ll_comm_left.setOnClickListener(this);
        ll_comm_right.setOnClickListener(this);

        rl_comm_linster.setOnClickListener(this);
        rl_comm_details_linster.setOnClickListener(this);
        rl_comm_appraisal_linster.setOnClickListener(this);

        ll_com_break.setOnClickListener(this);
        ll_com_call_phone.setOnClickListener(this);

        tv_add_shop_car.setOnClickListener(this);
        tv_com_purchase.setOnClickListener(this);

        mCheckBox.setOnClickListener(this);

    }

    /**
     * 初始化ViewPager
     */
    private void initViewpager() {
        productId = getIntent().getStringExtra("product_id");

        mLinearLayoutShangP.setVisibility(View.VISIBLE);
        mLinearLayoutImageText.setVisibility(View.GONE);

        // The list order fixes the page indices 0, 1 and 2 that the tab clicks and isGone rely on.
        fragmentList.add(ProductFragment.newInstance(productId));
        fragmentList.add(DetailsFragment.newInstance(productId));
        fragmentList.add(EvaluateFragment.newInstance(productId));

        pagerAdapter = new HoemPagerFragmentAdapter(getSupportFragmentManager(), this, fragmentList);

        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (3), so every fragment is kept alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setCurrentItem(0, false);

        viewPagerLinster();
        isGone(0);
    }

    private void viewPagerLinster() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                Log.i("taglv_tag", "mViewPager.isCanScroll() = " + mViewPager.isCanScroll());

                // The underline follows a swipe only when scrolling is enabled. Tab taps call
                // isGone directly, so they update the underline either way.
                if (mViewPager.isCanScroll()) {
                    isGone(position);
                }


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // 返回
            case R.id.ll_comm_left:
                finish();
                break;
            // 商品
            case R.id.rl_comm_linster:

                isGone(0);

                // Pages change without animation (false), so no intermediate page is passed on the
                // way.
                mViewPager.setCurrentItem(0, false);
                break;
            // 详情
            case R.id.rl_comm_details_linster:

                isGone(1);

                mViewPager.setCurrentItem(1, false);
                break;

            // 评论
            case R.id.rl_comm_appraisal_linster:

                isGone(2);
                mViewPager.setCurrentItem(2, false);
                break;

            // 联系客服
            case R.id.ll_com_call_phone:
                // Only posts PhoneEvent 1 for call and 2 for online contact; handling is left to
                // subscribers of the event.
                EventBus.getDefault().post(new PhoneEvent(1));

                break;
            // 在线联系
            case R.id.ll_com_break:
                EventBus.getDefault().post(new PhoneEvent(2));
                break;


            // 收藏
            case R.id.cb_comm_sc_checkbox:

                // Login state is read from the "is_login" preference, defaulting to false, so a
                // missing value sends the user to LoginActivity.
                if (SharedPreferencesUtil.getBoolean(ProductDetailsActivity.this, "is_login", false)) {
                    if (!isCollected) {
                        // Not yet collected sends the collect URL with flag 1; already collected
                        // sends the other URL with flag 2. The flag tells collectData which state
                        // to apply.
                        collectPost(HttpAddress.PRODUCT_COLLECT_URL, 1);
                    } else {
                        collectPost(HttpAddress.COMM_PRODUCT_COLLECT_URL, 2);
                    }

                } else {
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));
                }

                break;
            // 加入购物车
            case R.id.tv_add_shop_car:
                if (SharedPreferencesUtil.getBoolean(ProductDetailsActivity.this, "is_login", false)) {
                    RequestParams params = new RequestParams(ProductDetailsActivity.this);
                    // Flag 3 routes the reply to addShopCarData. onFailure has no branch for flag
                    // 3, so a network error here changes nothing on screen.
                    OKHttpUtils.postAsync(ProductDetailsActivity.this, HttpAddress.ADD_SHOP_CAR_URL, params.getAddShopCarParams(productId), ProductDetailsActivity.this, R.string.hint_text_dialog_loading_data, 3);
                } else {
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_com_purchase:
                if (SharedPreferencesUtil.getBoolean(ProductDetailsActivity.this, "is_login", false)) {
                    Intent intent = new Intent(ProductDetailsActivity.this, OrderSubmitImmediatelyActivity.class);
                    intent.putExtra("PRODUCT_ID", productId);
                    // Sends the last quantity received from ProductCountEvent, or "1" if no such
                    // event has arrived.
                    intent.putExtra("PRODUCT_COUNT", productCount);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));
                }

                break;


        }
    }

    /**
     * 选中状态显示
     *
     * @param flg 点击的条目
     */
    private void isGone(int flg) {


        // flg matches the page index. Exactly one of the three underlines is shown, and any other
        // value leaves them unchanged.
        switch (flg) {
            case 0:
                mImageViewComm.setVisibility(View.VISIBLE);
                mImageViewDetails.setVisibility(View.GONE);
                mImageViewAppraisal.setVisibility(View.GONE);
                break;
            case 1:
                mImageViewComm.setVisibility(View.GONE);
                mImageViewDetails.setVisibility(View.VISIBLE);
                mImageViewAppraisal.setVisibility(View.GONE);
                break;

            case 2:
                mImageViewComm.setVisibility(View.GONE);
                mImageViewDetails.setVisibility(View.GONE);
                mImageViewAppraisal.setVisibility(View.VISIBLE);
                break;

            default:

                break;

        }

    }


    /**
     * url and flg always travel together from onClick, so the flag tells which action this reply
     * belongs to.
     */
    private void collectPost(String url, int flg) {

        RequestParams params = new RequestParams(ProductDetailsActivity.this);
        OKHttpUtils.postAsync(ProductDetailsActivity.this, url, params.getProductCollectParams(productId), ProductDetailsActivity.this, true, flg);
    }


    @Override
    public void onSuccess(String result, int flg) {
        switch (flg) {
            case 1:
                collectData(result, flg);
                break;
            case 2:
                collectData(result, flg);
                break;
            case 3:
                addShopCarData(result);
                break;
            default:
                break;

        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flg) {
        // On a network error the toggle is put back to its state before the tap: unselected after
        // a failed collect, selected after a failed uncollect. isCollected was never changed, so
        // the two stay in agreement.
        if (flg == 1) {
            mCheckBox.setSelected(false);

        }
        if (flg == 2) {
            mCheckBox.setSelected(true);

        }

    }


    // 收藏取消收藏数据处理显示
    private void collectData(String result, int flg) {
        try {
            String status = JsonUtil.getString(result, "status", "");
            // A status of "1" applies the new state. Any other status restores the old one, for
            // example flag 1 with status "0" leaves the item unselected with isCollected false,
            // then shows a failure toast.
            if ("1".equals(status)) {
                if (flg == 1) {
                    mCheckBox.setSelected(true);
                    isCollected = true;
                    ToastUtil.showToast(ProductDetailsActivity.this, R.string.product_collect_Success_text);
                }
                if (flg == 2) {
                    mCheckBox.setSelected(false);
                    isCollected = false;
                    ToastUtil.showToast(ProductDetailsActivity.this, R.string.product_comm_Success_text);
                }

            } else {
                if (flg == 1) {
                    mCheckBox.setSelected(false);
                    isCollected = false;
                }
                if (flg == 2) {
                    mCheckBox.setSelected(true);
                    isCollected = true;
                }
                ToastUtil.showToast(ProductDetailsActivity.this, "操作失败");
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(ProductDetailsActivity.this, e);
        }
    }

    // 添加购物车数据显示
    private void addShopCarData(String result) {
        try {
            String status = JsonUtil.getString(result, "status", "");
            if ("1".equals(status)) {
                // The new cart count is read from data.count, stored under "updata_item", and
                // broadcast as a ShopCountEvent so other screens can refresh. A missing count is
                // stored and posted as "".
                String data = JsonUtil.getString(result, "data", "");
                String count = JsonUtil.getString(data, "count", "");
                Log.i("taglv_tag", "count = " + count);
                SharedPreferencesUtil.putString(ProductDetailsActivity.this, "updata_item", count);

                EventBus.getDefault().post(new ShopCountEvent(count));

                ToastUtil.showToast(ProductDetailsActivity.this, R.string.add_shop_car_text);
            } else {
                ToastUtil.showToast(ProductDetailsActivity.this, R.string.request_fail);
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(ProductDetailsActivity.this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy while this activity is still a valid reference to
        // pass in.
        ProductSelectDialog.release(this);
        super.onDestroy();
    }

    @Subscribe
    @Override
    public void onEventMainThread(BaseEvent event) {
        // The base class handles the event first. This class only adds the quantity update.
        super.onEventMainThread(event);

        // Quantity events that arrive while the activity is paused are dropped, so productCount
        // keeps its last foreground value.
        if (event instanceof ProductCountEvent && isFront) {
            ProductCountEvent mProductCountEvent = (ProductCountEvent) event;
            productCount = mProductCountEvent.getCount();
        }


    }
}
