/*
 * Runs the home screen: it fills the banner, the category grid, the brand list and the "today"
 * product from two asynchronous requests, and fades the title bar as the page scrolls. Each
 * request gets its own flag (2 for the banner, 1 for home data), and onSuccess uses that flag to
 * send the response to bannerSetData or dateAnalysis. The ads, typeList and brandsList fields are
 * made once by the setup methods and then shared with the banner, the grid adapter and HomeList.
 * Responses clear and refill these same list objects in place. For that reason init, setViewpager,
 * initGridView and initListView must all run before the first response comes back.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.adapter.GridViewAdapter;
import com.nortatra.fishmarket.bean.ClassIfyEvent;
import com.nortatra.fishmarket.bean.HomeInfo;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ProductsBean;
import com.nortatra.fishmarket.bean.StoreBean;
import com.nortatra.fishmarket.bean.TypesBean;
import com.nortatra.fishmarket.bean.ViewPagerData;
import com.nortatra.fishmarket.callback.HomeCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.ot.home.HomeBannerHolderView;
import com.nortatra.fishmarket.ot.home.HomeList;
import com.aldenex.frame.banner.CBViewHolderCreator;
import com.aldenex.frame.banner.ConvenientBanner;
import com.aldenex.frame.banner.OnItemClickListener;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.CustomSelfProportionImageView;
import com.aldenex.frame.views.ObservableScrollView;
import com.aldenex.frame.views.WrapGridView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * One instance serves as the refresh, HTTP result, scroll, HomeList click and grid click listener,
 * so every callback reads the same view and list fields.
 */
public class HomePagerAssist implements SwipeRefreshLayout.OnRefreshListener, ResultCallBack,
        ObservableScrollView.ScrollViewListener, HomeCallBack, AdapterView.OnItemClickListener {
    private Context context;

    private RelativeLayout mRelativeLayoutTile;
    private ImageView mImageViewScan, mImageViewSearch, mImageViewMessage;
    private ObservableScrollView mScrollView;
    private TextView mTextViewMessage, mTextViewScan;
    private ConvenientBanner<ViewPagerData> mConvenientBanner;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WrapGridView mGridView;
    private GridViewAdapter mGridViewAdapter;
    private CustomSelfProportionImageView mImageViewPic;
    private LinearLayout mLinearLayoutAddView;
    private TextView mTextViewName, mTextViewPrice;
    private List<ViewPagerData> ads;
    private List<TypesBean> typeList;
    private List<StoreBean> brandsList;
    /**
     * Ids of the product shown in the "today" section, copied by today(); they stay empty strings
     * until home data with at least one product has been parsed, so priductIntent and intentBrand
     * send empty ids before that.
     */
    private String productId = "", brendId = "";
    private HomeList homelist;
    /**
     * Full opacity for Drawable.setAlpha, whose range is 0 to 255; onScrollChanged scales this by
     * scroll progress.
     */
    private int MAX_ALPHA = 255;
    /**
     * Scroll distance in pixels over which the title background fades in; it is 0 until init()
     * sets it to 180, so init must run before any scrolling.
     */
    private int height;


    public HomePagerAssist(Context context, RelativeLayout mRelativeLayoutTile, ImageView mImageViewScan,
                           ImageView mImageViewSearch, ImageView mImageViewMessage, ObservableScrollView mScrollView,
                           TextView mTextViewMessage, TextView mTextViewSacn, ConvenientBanner<ViewPagerData> mConvenientBanner,
                           SwipeRefreshLayout mSwipeRefreshLayout, LinearLayout mLinearLayoutAddView, CustomSelfProportionImageView
                                   mImageViewPic, TextView mTextViewName, TextView mTextViewPrice, WrapGridView mGridView) {

        this.context = context;
        this.mRelativeLayoutTile = mRelativeLayoutTile;
        this.mImageViewScan = mImageViewScan;
        this.mTextViewScan = mTextViewSacn;
        this.mImageViewSearch = mImageViewSearch;
        this.mImageViewMessage = mImageViewMessage;
        this.mTextViewMessage = mTextViewMessage;
        this.mScrollView = mScrollView;
        this.mConvenientBanner = mConvenientBanner;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mLinearLayoutAddView = mLinearLayoutAddView;
        this.mImageViewPic = mImageViewPic;
        this.mTextViewName = mTextViewName;
        this.mTextViewPrice = mTextViewPrice;
        this.mGridView = mGridView;

    }

    public void init() {
        PullToRefreshUtil.initSwipeRefreshLayoutColor(context, mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRelativeLayoutTile.setBackgroundColor(context.getResources().getColor(R.color.colorTitle));
        // The title background starts fully transparent so the bar lies over the banner until the
        // user scrolls; onScrollChanged then raises the alpha of this same drawable.
        mRelativeLayoutTile.getBackground().setAlpha(0);
        mScrollView.setScrollViewListener(this);
        height = 180;
    }


    /**
     * banner图片
     */
    public void setViewpager() {
        // This list object is handed to the banner as its page data; bannerSetData clears and
        // refills it and then notifies the banner, so it must not be replaced after setPages.
        ads = new ArrayList<>();
        mConvenientBanner.setPages(
                new CBViewHolderCreator<HomeBannerHolderView>() {
                    @Override
                    public HomeBannerHolderView createHolder() {
                        return new HomeBannerHolderView();
                    }
                }, ads)
                .setPageIndicator(new int[]{R.mipmap.dot_normal, R.mipmap.dot_focused})
                .startTurning(3000L);
        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // relateType 1 opens product details and 2 opens brand details, with relateId as
                // the extra; any other type does nothing on tap.
                String id = ads.get(position).relateId;
                switch (ads.get(position).relateType) {
                    case 1:
                        Intent intentProduct = new Intent(context, ProductDetailsActivity.class);
                        intentProduct.putExtra("product_id", id);
                        context.startActivity(intentProduct);
                        break;
                    case 2:
                        Intent intentBrand = new Intent(context, BrandDetailsActivity.class);
                        intentBrand.putExtra("brand_id", id);
                        context.startActivity(intentBrand);
                        break;
                }


            }
        });
    }

    /**
     * 分类
     */
    public void initGridView() {
        // The adapter holds this same list; dateAnalysis refills it and calls
        // notifyDataSetChanged, and onItemClick indexes it by grid position.
        typeList = new ArrayList<>();
        mGridViewAdapter = new GridViewAdapter(context, typeList, R.layout.item_grid_view);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 列表
     */
    public void initListView(int itemWidth) {
        brandsList = new ArrayList<>();
        // HomeList receives brandsList and this object as its HomeCallBack, so its taps come back
        // as fatherClick and childClick with indexes into brandsList; dateAnalysis calls addView
        // after each refill.
        homelist = new HomeList(context, brandsList, this, itemWidth, mLinearLayoutAddView);

    }

    /**
     * 品牌的点击
     *
     * @param position
     */
    @Override
    public void fatherClick(int position) {
        // Position indexes brandsList, the list HomeList was built from, so the two must stay in
        // the same order.
        String brandId = brandsList.get(position).id;
        Intent intent = new Intent(context, BrandDetailsActivity.class);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }

    /**
     * 品牌下面的商品的点击
     *
     * @param position
     */
    @Override
    public void childClick(int position, int itemPosition) {
        // Two-level lookup: position picks the brand and itemPosition picks the product inside
        // that brand's productList, e.g. (1, 0) opens the first product of the second brand.
        String productId = brandsList.get(position).productList.get(itemPosition).id;
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    /**
     * banner图
     */
    public void bannerPost() {
        String url = HttpAddress.BANNER_URL;
        // Flag 2 makes onSuccess send the response to bannerSetData.
        OKHttpUtils.postAsyncNoDialog(context, url, null, this, 2);
    }

    /**
     * 首页数据
     */
    public void post() {
        String url = HttpAddress.HOME_DATA_URL;
        // Flag 1 makes onSuccess check the status and then call dateAnalysis.
        OKHttpUtils.postAsyncNoDialog(context, url, null, this, 1);
    }

    /**
     * 首页数据解析
     *
     * @param response
     */
    private void dateAnalysis(String response) {
        // Only the "data" member is parsed; the null check skips every update when no HomeInfo
        // object comes back.
        String json = JsonUtil.getString(response, "data", "");
        HomeInfo info = JSON.parseObject(json, HomeInfo.class);
        if (info != null) {
            typeList.clear();
            typeList.addAll(info.types);
            mGridViewAdapter.notifyDataSetChanged();
            // Only the first product is shown in the today section; an empty product list leaves
            // the previous values and ids in place.
            if (info.products.size() > 0) {
                today(info.products.get(0));
            }
            brandsList.clear();
            brandsList.addAll(info.brands);
            // Called after brandsList is refilled so HomeList works from the new brands.
            homelist.addView();
        }
    }

    /**
     * banner
     *
     * @param response
     */
    private void bannerSetData(String response) {
        // Unlike the home data path, the banner response does its own status check and catches its
        // own exceptions here.
        try {
            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                // A null promotionList keeps the current banner pages instead of clearing them.
                if (info.promotionList != null) {
                    ads.clear();
                    ads.addAll(info.promotionList);
                    mConvenientBanner.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);

        }

    }

    /**
     * 今日鲜品数据提取
     *
     * @param data
     */
    private void today(ProductsBean data) {
        // Kept in fields so the later taps handled by priductIntent and intentBrand open this
        // product and its brand.
        productId = data.id;
        brendId = data.brand;
        GeneralUtil.loadingNetImg(context, mImageViewPic, data.pic, R.mipmap.rectangle_no_pic, R.mipmap.rectangle_no_pic);
        mTextViewName.setText(data.fullName);
        // The price is shown with a yen sign in front, e.g. a price of 12.5 shows as "￥12.5".
        mTextViewPrice.setText("￥" + data.price);
    }

    /**
     * 今日鲜品跳转
     */
    public void intentBrand() {
        Intent intent = new Intent(context, BrandDetailsActivity.class);
        intent.putExtra("brand_id", brendId);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(String response, int flag) {
        // Runs for every response of either flag, as onFailure does too, before the flag is looked
        // at.
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        switch (flag) {
            case 1:
                try {
                    String status = JsonUtil.getString(response, "status", "");
                    if ("1".equals(status)) {
                        dateAnalysis(response);
                    }
                } catch (Exception e) {
                    GeneralUtil.tryShow(context, e);

                }
                break;
            case 2:
                bannerSetData(response);
                break;
        }

    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
    }

    @Override
    public void onRefresh() {
        // A pull sends both requests again; each response arrives separately in onSuccess under
        // its own flag.
        bannerPost();
        post();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Alpha grows in step with scroll progress: y = 90 with height = 180 gives scale 0.5 and
        // alpha 127; Math.abs keeps a negative y from giving a negative alpha.
        float scale = (float) y / height;
        int alpha = (int) (MAX_ALPHA * scale);
        alpha = Math.abs(alpha);
        // Past the fade distance the bar is set to a fixed alpha of 245, and the icons and texts
        // switch to their dark versions.
        if (y > 0 && y > height) {
            mRelativeLayoutTile.getBackground().setAlpha(245);
            mImageViewScan.setImageResource(R.drawable.icon_scan_selector);
            mImageViewSearch.setImageResource(R.drawable.icon_search_selector);
            mImageViewMessage.setImageResource(R.drawable.icon_message_selector);
            mTextViewScan.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
            mTextViewMessage.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
        }
        // This branch and the one above cover different ranges of y, so exactly one runs per
        // scroll; within the fade distance alpha is capped at 255 and the icons stay white.
        if (y <= height) {
            Drawable background = mRelativeLayoutTile.getBackground();
            background.setAlpha(alpha > MAX_ALPHA ? MAX_ALPHA : alpha);
            mImageViewScan.setImageResource(R.drawable.icon_scan_white_selector);
            mImageViewSearch.setImageResource(R.drawable.icon_search_white_selector);
            mImageViewMessage.setImageResource(R.drawable.icon_message_white_selector);
            mTextViewScan.setTextColor(context.getResources().getColor(R.color.color_white));
            mTextViewMessage.setTextColor(context.getResources().getColor(R.color.color_white));
        }
    }

    public void priductIntent() {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes typeList, and the chosen type id is posted on the default
        // EventBus as a ClassIfyEvent for its subscribers to handle.
        String typeId = typeList.get(position).id;

        EventBus.getDefault().post(new ClassIfyEvent(typeId));
    }
}
