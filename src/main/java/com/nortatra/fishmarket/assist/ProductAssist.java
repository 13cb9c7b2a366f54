/*
 * Drives the product details screen: it binds views from a header layout, requests the product
 * details, and fills the image pager, texts, first review and favourite state from the reply. It
 * then requests related products of the same type for a grid. Every request goes through
 * OKHttpUtils.postAsync with this object as callback, and onSuccess routes each reply by its flag:
 * 1 and 5 are details, 2 the related list, 3 the show-window attributes. The details reply stores
 * id, type, price, picture, phone and brand in fields that later clicks and the selection dialog
 * read. Callers must run findBuId and init before post, since post and the reply handlers use the
 * views and adapters those two set up.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.adapter.CommTopAdapter;
import com.nortatra.fishmarket.adapter.ViewPagerAdapter;
import com.nortatra.fishmarket.bean.AppraisalBean;
import com.nortatra.fishmarket.bean.BrandBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.ShowWindowInfo;
import com.nortatra.fishmarket.bean.event.AppraisalEvent;
import com.nortatra.fishmarket.bean.event.DetailsEvent;
import com.nortatra.fishmarket.callback.ShowConfirmCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.ProductSelectDialog;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.RatingBar;
import com.aldenex.frame.views.WrapGridView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ProductAssist implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        ResultCallBack, ShowConfirmCallBack {
    private ViewPager mViewPager;
    private int width;
    private TextView mTextViewName, mTextViewPrice, mTextViewPosition, mTextViewCount;
    private TextView mTextViewAppraisalUserNameOne, mTextViewAppraisalCount, mTextViewLike, mTextViewRanking, mTextViewNoAppraisal;
    private TextView mTextViewTimeOne, mTextViewContentOne, mTextViewProductCount;
    private TextView mTextViewAttribute;
    private LinearLayout mLinearLayoutGoneOne, mLinearLayoutShowWindow;
    private Context context;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Image views for the top pager; addViewPagerData refills this list and pagerAdapter, built
     * over the same list in init, displays it.
     */
    private List<View> viewList = new ArrayList<>();
    private WrapGridView mGridView;
    private CommTopAdapter mCommTopAdapter;
    /**
     * Related products shown in the grid; created once in init and refilled in place, so
     * mCommTopAdapter keeps seeing the same list.
     */
    private List<BrandBean> commList;
    /**
     * type comes from the details reply and selects related products; orderBy keeps its initial
     * value, so the two tabs differ only by the flag passed to commListPost.
     */
    private String type = "", orderBy = "salesDESC";
    private RatingBar mRatingBarOne;
    /**
     * Set from productInfo.product rather than productInfo.id and sent with the show-window
     * request; empty until a details reply arrives.
     */
    private String showWindowId = "";
    private View topView;
    private TextView mTextViewMone;
    /**
     * Copied from the latest details reply; all stay null until one succeeds, which is what
     * callPhone and inetntBrand see before then.
     */
    private String id, showPic, showPrice, phone, brand;
    private WebView mWebView;

    /**
     * Only stores references; the views inside topView are looked up later by findBuId.
     */
    public ProductAssist(Context context, ViewPager viewPager, int width,
                         TextView textViewAttribute,
                         TextView textViewPosition, TextView textViewCount,
                         WrapGridView gridView, RatingBar ratingBarOne, View topView, WebView webView) {
        this.context = context;
        this.mViewPager = viewPager;
        this.width = width;
        this.mTextViewAttribute = textViewAttribute;
        this.mTextViewPosition = textViewPosition;
        this.mTextViewCount = textViewCount;
        this.mGridView = gridView;
        this.mRatingBarOne = ratingBarOne;
        this.topView = topView;
        this.mWebView = webView;
    }

    /**
     * Looks up the header views and registers this object as click listener for the two
     * related-list tabs, the show-window row and the text that opens the detail page; the quantity
     * text starts at 1 and is later handed to the selection dialog.
     */
    public void findBuId() {
        mTextViewName = ViewFinder.get(topView, R.id.tv_pd_name);
        mTextViewPrice = ViewFinder.get(topView, R.id.tv_pd_price);
        mTextViewAppraisalUserNameOne = ViewFinder.get(topView, R.id.tv_appraisal_user_name_one);
        mTextViewTimeOne = ViewFinder.get(topView, R.id.tv_appraisal_time_one);
        mTextViewContentOne = ViewFinder.get(topView, R.id.tv_appraisal_content_one);
        mTextViewAppraisalCount = ViewFinder.get(topView, R.id.tv_appraisal_conunt);
        mLinearLayoutGoneOne = ViewFinder.get(topView, R.id.ll_appraisal_gone_one);
        mTextViewNoAppraisal = ViewFinder.get(topView, R.id.tv_no_appraisal);
        mTextViewLike = ViewFinder.get(topView, R.id.tv_details_like);
        mTextViewLike.setOnClickListener(this);
        mTextViewRanking = ViewFinder.get(topView, R.id.tv_details_ranking);
        mTextViewRanking.setOnClickListener(this);
        mLinearLayoutShowWindow = ViewFinder.get(topView, R.id.ll_show_window);
        mLinearLayoutShowWindow.setOnClickListener(this);
        mTextViewProductCount = ViewFinder.get(topView, R.id.tv_product_count);
        mTextViewProductCount.setText("1");
        mTextViewMone = ViewFinder.get(topView, R.id.tv_mone_produce);
        mTextViewMone.setOnClickListener(this);

    }

    /**
     * Builds the pager and grid adapters over viewList and commList; must run before any reply
     * arrives, because the reply handlers call notifyDataSetChanged on these adapters.
     */
    public void init() {
        pagerAdapter = new ViewPagerAdapter(context, viewList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        commList = new ArrayList<>();
        mCommTopAdapter = new CommTopAdapter(context, commList, R.layout.item_comm_gridviewlist);
        mGridView.setAdapter(mCommTopAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Marks the first related tab as selected and requests the details; flg travels as the request
     * flag and comes back to onSuccess, so 1 is the normal load and 5 the reload after the
     * selection dialog confirms.
     */
    public void post(String productId, int flg) {
        mTextViewLike.setTextColor(context.getResources().getColor(R.color.colorWarmWarn));
        mTextViewRanking.setTextColor(context.getResources().getColor(R.color.colorTextMain));
        OKHttpUtils.postAsync(context, HttpAddress.PRODUCT_DETAILS_URL,
                new RequestParams(context).getProductDetailsParams(productId), this, true, flg);
    }

    /**
     * The type and orderBy parameters shadow the fields; flg goes into the request parameters (0
     * for the first tab, 1 for the second) while the callback flag is always 2, so every reply
     * lands in productLikeData.
     */
    private void commListPost(String type, String orderBy, int flg) {
        OKHttpUtils.postAsync(context, HttpAddress.PRODUCT_LIST_URL,
                new RequestParams(context).getProduceLikeParams(type, orderBy, flg), this, false, 2);
    }

    /**
     * Replaces the pages with one center-cropped image per URL, each width pixels tall; with three
     * URLs the counter reads 1 and /3. The caller must notify pagerAdapter afterwards.
     */
    private void addViewPagerData(String[] ads) {
        viewList.clear();
        mTextViewPosition.setText("1");
        mTextViewCount.setText("/" + ads.length);
        for (int i = 0; i < ads.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            GeneralUtil.loadingNetImg(context, imageView, ads[i], R.mipmap.no_pic, R.mipmap.no_pic);
            viewList.add(imageView);
        }
    }

    /**
     * Parses a details reply and spreads it over the screen, the hosting activity, the event bus
     * and, for flag 5, the selection dialog; any exception, including a failed cast of context, is
     * caught and passed to GeneralUtil.tryShow.
     */
    private void productDetailsData(String response, int flg) {
        Log.i("taglv_tag", "response = " + response);
        try {
            // Any status other than "1" leaves the screen as it was.
            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                addViewPagerData(info.productInfo.picArr);
                pagerAdapter.notifyDataSetChanged();
                type = info.productInfo.type;
                showWindowId = info.productInfo.product;
                id = info.productInfo.id;
                mTextViewName.setText(info.productInfo.productName);
                mTextViewPrice.setText("￥" + info.productInfo.price);
                mTextViewAppraisalCount.setText(info.productInfo.commentCount);
                mTextViewAttribute.setText(info.productInfo.attribute);
                showPic = info.productInfo.pic;
                showPrice = info.productInfo.price;
                phone = info.productInfo.businessPhone;
                brand = info.productInfo.brand;
                // The image-text page is addressed by the product code appended to the base URL,
                // and the same code is broadcast in a DetailsEvent.
                mWebView.loadUrl(HttpAddress.PRODUCT_IMAGE_TEXT_DETAILS_URL
                        + info.productInfo.product);
                EventBus.getDefault().post(new DetailsEvent(info.productInfo.product));
                // A null list shows the no-review text; a non-null but empty list hides both that
                // text and the review block.
                if (info.productInfo.commentList != null) {
                    mTextViewNoAppraisal.setVisibility(View.GONE);
                    appraisalListData(info.productInfo.commentList);
                } else {
                    mTextViewNoAppraisal.setVisibility(View.VISIBLE);
                    mLinearLayoutGoneOne.setVisibility(View.GONE);
                }
                // context must be the ProductDetailsActivity; its product id and favourite
                // checkbox are updated from the reply, with isFavorite 1 meaning collected.
                ProductDetailsActivity activity = (ProductDetailsActivity) context;
                activity.productId = id;
                if (info.productInfo.isFavorite == 1) {
                    activity.mCheckBox.setSelected(true);
                    activity.isCollected = true;
                } else {
                    activity.mCheckBox.setSelected(false);
                    activity.isCollected = false;
                }
                // The related list reloads with the first tab's flag 0, matching the tab colours
                // post set.
                commListPost(type, orderBy, 0);
                // Flag 5 means the selection dialog asked for this reload, so it receives the
                // fresh price, comment count and picture.
                if (flg == 5) {
                    ProductSelectDialog.getInstance().commCallBack(info.productInfo.price,
                            info.productInfo.commentCount, info.productInfo.pic);
                }
                // Only the normal load announces the product code to review listeners.
                if (flg == 1) {
                    EventBus.getDefault().post(new AppraisalEvent(info.productInfo.product));
                }

            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * Refills the grid from productList; a missing list keeps the old items, yet the adapter is
     * notified either way.
     */
    private void productLikeData(String response) {
        try {
            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ManageInfo info = JSON.parseObject(json, ManageInfo.class);
                if (info.productList != null) {
                    commList.clear();
                    commList.addAll(info.productList);
                }
                mCommTopAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * Shows only the first review, with the nickname passed through GeneralUtil.asteriskString; an
     * empty list hides the block.
     */
    private void appraisalListData(List<AppraisalBean> commentList) {
        if (commentList.size() >= 1) {
            mLinearLayoutGoneOne.setVisibility(View.VISIBLE);
            mTextViewAppraisalUserNameOne.setText(GeneralUtil.asteriskString(commentList.get(0).nickname));
            mTextViewTimeOne.setText(commentList.get(0).createDate);
            mTextViewContentOne.setText(commentList.get(0).content);
            mRatingBarOne.setStar(commentList.get(0).score);
        } else {
            mLinearLayoutGoneOne.setVisibility(View.GONE);
        }
    }

    /**
     * 商品属性展示返回数据
     *
     * @param response
     */
    private void showWindowData(String response) {
        // The cast runs outside the try, so context must be a ProductDetailsActivity here.
        ProductDetailsActivity avtivity = (ProductDetailsActivity) context;
        try {
            String status = JsonUtil.getString(response, "status", "");
            if ("1".equals(status)) {
                String json = JsonUtil.getString(response, "data", "");
                ShowWindowInfo info = JSON.parseObject(json, ShowWindowInfo.class);
                // Without an attribute list nothing opens; otherwise the dialog gets this object
                // as confirm callback plus the stored id, price, picture and the quantity text.
                if (info.attributeList != null) {
                    ProductSelectDialog.getInstance().createHeadPopupWindow(

                            avtivity, mLinearLayoutShowWindow, info.attributeList, this,
                            context, id, showPrice, showPic,mTextViewProductCount);
                }
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }//展示窗

    @Override
    public void onFailure(Request request, IOException e, int flag) {
    }

    /**
     * Routes each reply by the flag given at request time: 1 and 5 from post, 2 from commListPost,
     * 3 from showWindowPost; other flags are ignored.
     */
    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                productDetailsData(response, flag);
                break;
            case 2:
                productLikeData(response);
                break;
            case 3:
                showWindowData(response);
                break;
            case 5:
                productDetailsData(response, flag);
                break;
            default:
                break;
        }
    }

    /**
     * Called back from the selection dialog: flg 0 only dismisses it, and any other value reloads
     * the details for the given id with flag 5, which in turn refreshes the dialog.
     */
    @Override
    public void showConfrimOnClick(String id, String count, int flg) {
        if (flg == 0) {
            ProductSelectDialog.getInstance().dismiss();
        } else {
            post(id, 5);
        }
    }

    /**
     * Opens a new details screen for the tapped related product, passing its id as product_id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("product_id", commList.get(position).id);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Pages are 0-based but the counter is 1-based, so the last of three pages shows 3 beside /3.
     */
    @Override
    public void onPageSelected(int position) {
        mTextViewPosition.setText((position + 1) + "");
    }

    /**
     * The two related tabs swap highlight colours and reload with flag 0 or 1; the show-window row
     * fetches attributes; the detail text jumps the activity's pager to page 1 without animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_window:
                showWindowPost();
                break;
            case R.id.tv_details_like:
                mTextViewLike.setTextColor(context.getResources().getColor(R.color.colorWarmWarn));
                mTextViewRanking.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
                commListPost(type, orderBy, 0);
                break;
            case R.id.tv_details_ranking:
                mTextViewLike.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
                mTextViewRanking.setTextColor(context.getResources().getColor(R.color.colorWarmWarn));
                commListPost(type, orderBy, 1);
                break;
            case R.id.tv_mone_produce: // 查看图文详情：切到"详情"页
                ((ProductDetailsActivity) context).mViewPager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * Sends showWindowId from the last details reply; the reply comes back with flag 3 and goes to
     * showWindowData.
     */
    private void showWindowPost() {
        OKHttpUtils.postAsync(context, HttpAddress.SHOW_WINDOW_URL,
                new RequestParams(context).getShowWindowParams(showWindowId), this, true, 3);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; a null or empty phone shows a
     * toast instead.
     */
    public void callPhone() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "电话为空");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }

    /**
     * Opens the brand screen with the brand stored from the last details reply, null before one
     * arrives.
     */
    public void inetntBrand() {
        Intent intent = new Intent(context, BrandDetailsActivity.class);
        intent.putExtra("brand_id", brand);
        context.startActivity(intent);
    }
}
