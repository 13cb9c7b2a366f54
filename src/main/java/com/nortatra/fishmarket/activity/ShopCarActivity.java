/*
 * Shopping cart screen that inflates fragment_shop and makes its back row visible. Every cart view
 * goes to ShopAssist, which loads the cart list and fills the lower "guess you like" strip at a
 * third of the window width. ShopAssist also runs the select-all, delete and settlement requests
 * when the bottom bar is tapped. Bus events drive reloads: a ShopEvent with flag 0 reloads the
 * list and re-checks select-all, and flag 1 switches to the logged-out state. The loading view's
 * retry runs the same reload, passing true.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.ShopAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.ShopEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.Subscribe;

/**
 * 购物车
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds all cart logic and the views it updates. It is created in initData(), which initView()
     * calls only after every view is found and every listener is set.
     */
    private ShopAssist mShopPresenter;
    private CheckBox mCheckBokReight;//全部
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    private LinearLayout mLinearLayoutGone;//如果没有添加商品的时候显示隐藏的布局
    private LinearLayout mLinearLayoutHasLookedGone;//猜你喜欢下面布局
    private LinearLayout mLinearLayoutHasLookedAddView;//猜你喜欢下面动态
    private LinearLayout mLinearLayoutAddView;//添加商品动态添加view
    private LinearLayout mLinearLayoutSettlementIsGone;//结算整体布局
    private TextView tv_shop_go_settlement;//结算
    private LinearLayout mLinearLayoutDeleteIsGone;//删除
    private CheckBox mCheckBoxAllElects;//全部选择
    private TextView mTextViewAllPrice;//总计
    private LinearLayout mLinearLayoutIsGone;//没有登录的时候隐藏布局
    private LoadingView mLoadingView;//加载视图
    private LinearLayout ll_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop);
        initView();
    }

    private void initView() {
        tv_shop_go_settlement = (TextView) findViewById(R.id.tv_shop_go_settlement);//结算
        mLinearLayoutDeleteIsGone = (LinearLayout) findViewById(R.id.ll_shop_buttom_title_delete_gone);//删除
        mCheckBoxAllElects = (CheckBox) findViewById(R.id.cb_shop_buttom_title_all_elects);//全部选择
        mCheckBokReight = (CheckBox) findViewById(R.id.cb_shop_title_right);//右上角全部选择
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl_shop_refresh_layout);//刷新
        mLinearLayoutAddView = (LinearLayout) findViewById(R.id.ll_shop_add_view);//添加商品动态
        mLinearLayoutGone = (LinearLayout) findViewById(R.id.ll_shop_guarantee_gone);//如果没有添加商品的时候隐藏的布局
        mLinearLayoutHasLookedGone = (LinearLayout) findViewById(R.id.ll_shop_haslooked_gone);//猜你喜欢下面的布局
        mLinearLayoutHasLookedAddView = (LinearLayout) findViewById(R.id.ll_shop_haslooked);//猜你喜欢下面的动态
        mLinearLayoutSettlementIsGone = (LinearLayout) findViewById(R.id.ll_shop_buttom_title_settlement_gone);//结算整个布局
        mTextViewAllPrice = (TextView) findViewById(R.id.tv_shop_all_price);//总计
        mLinearLayoutIsGone = (LinearLayout) findViewById(R.id.ll_is_gone);//没有登录的时候隐藏布局
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);//加载视图
        ll_back = (LinearLayout) findViewById(R.id.ll_back);//返回

        tv_shop_go_settlement.setOnClickListener(this);
        mLinearLayoutDeleteIsGone.setOnClickListener(this);
        mCheckBoxAllElects.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // Called last, because the assist needs every view found above.
        initData();

    }

    private void initData() {
        // Shown explicitly so the back row, handled in onClick(), can be tapped on this screen.
        ll_back.setVisibility(View.VISIBLE);
        mShopPresenter = new ShopAssist(this, mCheckBokReight, mSwipeRefreshLayout,
                mLinearLayoutGone, mLinearLayoutHasLookedGone, mLinearLayoutAddView, mLinearLayoutHasLookedAddView,
                mLinearLayoutSettlementIsGone, mLinearLayoutDeleteIsGone, mCheckBoxAllElects, mTextViewAllPrice,
                mLinearLayoutIsGone, mLoadingView);

        // init() runs before the loads. The first list request passes false, the retry passes
        // true, and the ShopEvent reload passes false again.
        mShopPresenter.init();
        mShopPresenter.initHasLookedCommoList(getItemWidth());
        mShopPresenter
                .listViewPost(false);
        mLoadingView.setLoadingClickListener(new LoadingView.OnInternetLoadingListener() {
            @Override
            public void OnAgainLoading() {
                mShopPresenter
                        .listViewPost(true);
                // After the reload it calls isAllElecrsChecked(), just as the ShopEvent path does.
                mShopPresenter.isAllElecrsChecked();
            }
        });
    }

    private int getItemWidth() {
        // Three items share the stored window width; for example 1080 / 3 gives 360 per item.
        int indexCount = 3;
        return SharedPreferencesUtil.getInt(this,
                "windowWidth") / indexCount;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.cb_shop_buttom_title_all_elects:
                // The box's state after the tap picks the endpoint: checked sends
                // YES_ALL_SELECTED_URL and unchecked sends NO_ALL_SELECTED_URL.
                if (mCheckBoxAllElects.isChecked()) {
                    mShopPresenter.isAllSelectedPost(HttpAddress.YES_ALL_SELECTED_URL);
                } else {
                    mShopPresenter.isAllSelectedPost(HttpAddress.NO_ALL_SELECTED_URL);
                }
                break;
            case R.id.ll_shop_buttom_title_delete_gone:
                mShopPresenter.deletePost();
                break;
            case R.id.tv_shop_go_settlement:
                mShopPresenter.goSettlement();
                break;
        }
    }

    /**
     * 登录和注册事件的监听
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Super runs first, so BaseActivity's own handling of the event is kept.
        super.onEventMainThread(event);
        if (event instanceof ShopEvent) {
            ShopEvent shopEvent = (ShopEvent) event;
            // Only flags 0 and 1 act here; any other flag, or any event that is not a ShopEvent,
            // gets no further handling.
            int flg = shopEvent.getFlg();
            if (flg == 0) {
                mShopPresenter
                        .listViewPost(false);
                mShopPresenter.isAllElecrsChecked();
            }
            if (flg == 1) {
                mShopPresenter.noLogin();
            }

        }

    }

}
