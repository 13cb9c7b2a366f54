/*
 * Drives the shopping-cart page by handing its views to ShopAssist and forwarding user actions and
 * events to it. initView looks up the views, registers clicks on three of them and then calls
 * initData, which builds the assist and starts loading. Taps on select-all, delete and settle,
 * ShopEvent flags and the loading view's retry button all become calls on that single assist,
 * which the fragment keeps for its lifetime.
 */
package com.nortatra.fishmarket.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.ShopAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.ShopEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.views.LoadingView;

import de.greenrobot.event.Subscribe;

public class ShopcarFrament extends BaseFragment implements View.OnClickListener{

    private LinearLayout mLinearLayoutAddView;
    private LinearLayout mLinearLayoutGone;
    private LinearLayout mLinearLayoutHasLookedGone;
    private LinearLayout mLinearLayoutHasLookedAddView;
    private LinearLayout mLinearLayoutSettlementIsGone;
    private LinearLayout mLinearLayoutDeleteIsGone;
    private LinearLayout mLinearLayoutIsGone;
    private TextView tv_shop_go_settlement;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingView mLoadingView;

    /**
     * Assigned in initData, which runs inside initView; onClick, the event handler and the retry
     * listener all call it and so depend on initView having run first.
     */
    private ShopAssist mShopPresenter;

    private TextView mTextViewAllPrice;
    /**
     * Only passed to ShopAssist; this fragment registers no listener on it.
     */
    private CheckBox mCheckBokReight;
    private CheckBox mCheckBoxAllElects;


    /**
     * 打开购物车帧布局  的入口
     */
    public static ShopcarFrament newInstance() {
        return new ShopcarFrament();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shop;
    }

    /**
     * 布局的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cb_shop_buttom_title_all_elects:          //全选
                // A CheckBox flips its checked state before the click listener runs, so isChecked
                // here is the new state: an unchecked box that is tapped reads true and posts the
                // select-all URL, and a checked box that is tapped reads false and posts the
                // deselect URL.
                if (mCheckBoxAllElects.isChecked()) {
                    mShopPresenter.isAllSelectedPost(HttpAddress.YES_ALL_SELECTED_URL);
                } else {
                    mShopPresenter.isAllSelectedPost(HttpAddress.NO_ALL_SELECTED_URL);
                }
                break;
            // Delete and settle are handed wholly to the assist with no state checks in this
            // fragment.
            case R.id.ll_shop_buttom_title_delete_gone://删除
                mShopPresenter.deletePost();
                break;
            case R.id.tv_shop_go_settlement://结算
                mShopPresenter.goSettlement();
                break;
        }
    }

    /**
     * 购物车事件的回调,刷新购物车页面数据
     */
    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event instanceof ShopEvent) {
            ShopEvent shopEvent = (ShopEvent) event;
            int flg = shopEvent.getFlg();
            // Flag 0 reloads the list with false, then refreshes the select-all state, the same
            // two calls in the same order as the retry listener but with the opposite argument.
            if (flg == 0) {
                Log.i("taglv_tag","s0000");
                mShopPresenter.listViewPost(false);
                mShopPresenter.isAllElecrsChecked();
            }
            // Flag 1 hands the logged-out case to the assist; any other flag is ignored.
            if (flg == 1) {
                 mShopPresenter.noLogin();
            }
        }
    }

    /**
     * 布局数据的加载
     */
    @Override
    public void initView(View view) {

        tv_shop_go_settlement = (TextView) view.findViewById(R.id.tv_shop_go_settlement);

        mLinearLayoutDeleteIsGone = (LinearLayout) view.findViewById(R.id.ll_shop_buttom_title_delete_gone);

        mCheckBoxAllElects = (CheckBox) view.findViewById(R.id.cb_shop_buttom_title_all_elects);
        mCheckBokReight = (CheckBox) view.findViewById(R.id.cb_shop_title_right);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl_shop_refresh_layout);

        //适配器需要的布局和值
        mLinearLayoutAddView = (LinearLayout) view.findViewById(R.id.ll_shop_add_view);
        mLinearLayoutGone = (LinearLayout) view.findViewById(R.id.ll_shop_guarantee_gone);
        mLinearLayoutHasLookedGone = (LinearLayout) view.findViewById(R.id.ll_shop_haslooked_gone);

        mLinearLayoutHasLookedAddView = (LinearLayout) view.findViewById(R.id.ll_shop_haslooked);
        mLinearLayoutSettlementIsGone = (LinearLayout) view.findViewById(R.id.ll_shop_buttom_title_settlement_gone);

        mTextViewAllPrice = (TextView) view.findViewById(R.id.tv_shop_all_price);
        mLinearLayoutIsGone = (LinearLayout) view.findViewById(R.id.ll_is_gone);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);

        // Only these three views get click listeners here; the other views are handed to
        // ShopAssist, which receives them in its constructor.
        tv_shop_go_settlement.setOnClickListener(this);
        mLinearLayoutDeleteIsGone.setOnClickListener(this);
        mCheckBoxAllElects.setOnClickListener(this);

        // Must come after every lookup above, because the ShopAssist constructor takes these view
        // references; calling it earlier would pass nulls.
        initData();
    }


    private void initData() {
        //进行购物车页面初始化
        mShopPresenter = new ShopAssist(getActivity(), mCheckBokReight, mSwipeRefreshLayout, mLinearLayoutGone, mLinearLayoutHasLookedGone,
                mLinearLayoutAddView, mLinearLayoutHasLookedAddView, mLinearLayoutSettlementIsGone, mLinearLayoutDeleteIsGone
                , mCheckBoxAllElects, mTextViewAllPrice, mLinearLayoutIsGone, mLoadingView);
        // init runs before the viewed-goods grid is set up, and the retry listener is attached
        // last, once the assist exists.
        mShopPresenter.init();

        mShopPresenter.initHasLookedCommoList(getItemWidth());

        mLoadingView.setLoadingClickListener(new LoadingView.OnInternetLoadingListener() {
            @Override
            public void OnAgainLoading() {
                // The retry path passes true, unlike the false passed by the flag 0 event path.
                mShopPresenter.listViewPost(true);

                mShopPresenter.isAllElecrsChecked();
            }
        });

    }

    /**
     * 浏览过的商品 gridview 每个条目的宽
     */
    private int getItemWidth() {
        // Splits the stored window width into three columns, using integer division: a stored
        // width of 1080 gives 360 per item, while 1000 gives 333 with the remainder dropped.
        int indexCount = 3;
        return SharedPreferencesUtil.getInt(getContext(), "windowWidth") / indexCount;
    }
}
