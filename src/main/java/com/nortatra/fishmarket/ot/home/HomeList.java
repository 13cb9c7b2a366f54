/*
 * Builds the brand section of the home page from plain views rather than an adapter. addView
 * clears the container and adds one card per StoreBean from brandView. Each card is a header row
 * followed by a horizontal strip, and productView inflates one cell per product for that strip.
 * The list, callback, cell width and container are kept from construction and read only when
 * addView runs. Changes to the list therefore show only after addView is called again. Listeners
 * keep index pairs, not beans.
 */
package com.nortatra.fishmarket.ot.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.StorItemBean;
import com.nortatra.fishmarket.bean.StoreBean;
import com.nortatra.fishmarket.callback.HomeCallBack;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.ViewFinder;

import java.util.List;

/**
 * Renders the home page's brands into the given container: for each brand a header with its logo
 * and name, then a horizontal strip of its products. Clicks go to the callback by position, so
 * they always refer to the current content of the list.
 */
public class HomeList {
    private Context context;
    /**
     * The caller's list reference is kept as given and read by index during each addView.
     */
    private List<StoreBean> lists;
    private HomeCallBack callBack;
    /**
     * Pixel width given to every product cell; cell heights wrap their content.
     */
    private int itemWidth;
    /**
     * Owned by this class while it renders: addView removes every child before adding brands.
     */
    private LinearLayout mLinearLayoutAddView;

    public HomeList(Context context, List<StoreBean> lists, HomeCallBack callBack, int itemWidth, LinearLayout mLinearLayoutAddView) {
        this.context = context;
        this.lists = lists;
        this.callBack = callBack;
        this.itemWidth = itemWidth;
        this.mLinearLayoutAddView = mLinearLayoutAddView;
    }

    /**
     * Rebuilds the container from the list.
     */
    public void addView() {
        // Clearing first means repeated addView calls give one set of brand cards rather than
        // stacking copies; an empty list leaves the container empty.
        mLinearLayoutAddView.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            mLinearLayoutAddView.addView(brandView(i));
        }
    }

    private View brandView(int position) {
        StoreBean store = lists.get(position);
        // One 10dp value converted to pixels serves as the card's top margin, the header's padding
        // on all sides and the gap between logo and name.
        int padding = GeneralUtil.dip2px(context, 10);

        LinearLayout brand = new LinearLayout(context);
        brand.setOrientation(LinearLayout.VERTICAL);
        brand.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        LinearLayout.LayoutParams brandParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin spaces each card from the one above it, including the first card from
        // whatever precedes the container.
        brandParams.topMargin = padding;
        brand.setLayoutParams(brandParams);

        // Header: logo and name; a click opens the brand.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        // The logo is a 40dp square, cropped to fill so logos of any aspect ratio keep the same
        // header height.
        int logoSize = GeneralUtil.dip2px(context, 40);
        ImageView logo = new ImageView(context);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        GeneralUtil.loadingNetImg(context, logo, store.logo, R.mipmap.no_pic, R.mipmap.no_pic);
        TextView name = new TextView(context);
        name.setTextSize(15);
        name.setTextColor(context.getResources().getColor(R.color.colorTextMain));
        name.setText(store.name);
        name.setPadding(padding, 0, 0, 0);
        header.addView(name, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A header click reports only the brand's index; product clicks report both indexes.
        header.setOnClickListener(new FatherLinster(position));
        brand.addView(header);

        // Products: one item of itemWidth each, in a horizontal strip.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView hosts a single direct child, so products go into this strip
        // rather than into the scroll view itself.
        scroll.addView(strip);
        // A brand with a null product list still gets its header and an empty strip.
        if (store.productList != null) {
            for (int j = 0; j < store.productList.size(); j++) {
                strip.addView(productView(store.productList.get(j), position, j));
            }
        }
        brand.addView(scroll);
        return brand;
    }

    private View productView(StorItemBean item, int position, int childPosition) {
        // Inflating with a null parent drops the layout params of the XML root, so the next line
        // sets the width and height explicitly.
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.item_has_looked_commodity, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView mImageView = ViewFinder.get(view, R.id.iv_looked_img);
        GeneralUtil.loadingNetImg(context, mImageView, item.pic, R.mipmap.no_pic, R.mipmap.no_pic);
        TextView mTextViewName = ViewFinder.get(view, R.id.tv_looked_name);
        mTextViewName.setText(item.fullName);
        TextView mTextViewXPrice = ViewFinder.get(view, R.id.tv_looked_x_price);
        mTextViewXPrice.setText("￥" + item.price);
        TextView mTextViewYPrice = ViewFinder.get(view, R.id.tv_looked_y_price);
        // The market price is struck through to set it apart from the selling price in
        // tv_looked_x_price.
        mTextViewYPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextViewYPrice.setText("￥" + item.marketPrice);
        view.setOnClickListener(new ChildLinster(position, childPosition));
        return view;
    }

    /**
     * Header listener; holds the brand's index in the list at the time the card was built.
     */
    private class FatherLinster implements View.OnClickListener {
        private int position;

        FatherLinster(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            callBack.fatherClick(position);
        }
    }

    /**
     * Product listener; holds the brand index and the product's index within that brand's
     * productList.
     */
    private class ChildLinster implements View.OnClickListener {
        private int position;
        private int childPosition;

        ChildLinster(int position, int childPosition) {
            this.position = position;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // The callback receives (brand index, product index). For example, the third product
            // of the second brand gives (1, 2).
            callBack.childClick(position, childPosition);
        }
    }
}
