/*
 * Shows a brand's image, logo, introduction, closed-shop marker and a grid of items, with a follow
 * toggle. The brand id comes from the brand_id extra. Each onResume builds a new
 * BrandDetailsAssist from all these views, sets up the grid and posts the brand request. The
 * follow view reads the assist's attentioned flag to choose between following and unfollowing, and
 * sends users who are not logged in to LoginActivity.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.BrandDetailsAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.views.CustomSelfProportionImageView;
import com.aldenex.frame.views.WrapGridView;

/**
 * 品牌详情
 * 
 */
public class BrandDetailsActivity extends BaseActivity{
	private BrandDetailsAssist mBrandDetailsPresenter;
	private WrapGridView mGridView;
	/**
	 * 品牌图片
	 */
	private CustomSelfProportionImageView mImageViewimg;
	/**
	 * 品牌LOGO
	 */
	private ImageView mImageViewLog;
	/**
	 * 品牌介绍
	 */
	private TextView mTextViewIntroduce;
	/**
	 * 是否关注
	 */
	private TextView mCheckBox;
	/**
	 * 是否闭店
	 */
	private TextView mTextViewIsGone;
	/**
	 * 品牌ID
	 */
	private String brandId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brangdetails);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	private void initView() {
		mGridView = (WrapGridView) findViewById(R.id.gv_brand_grideview);
		mImageViewimg = (CustomSelfProportionImageView) findViewById(R.id.iv_brand_img);
		mImageViewLog = (ImageView) findViewById(R.id.iv_brand_log);
		mTextViewIntroduce = (TextView) findViewById(R.id.tv_brand_introduce);
		// Follow state is read from the assist's attentioned field, not from this view.
		mCheckBox = (TextView) findViewById(R.id.cb_is_attention);
		mTextViewIsGone = (TextView) findViewById(R.id.tv_brand_isgone);
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The is_login preference, default false, decides between acting and redirecting.
				// The assist is already set because onResume runs before any tap can arrive.
				if(SharedPreferencesUtil.getBoolean(BrandDetailsActivity.this, "is_login", false)){
					if (!mBrandDetailsPresenter.attentioned) {
						mBrandDetailsPresenter.attentionPost();
					} else {
						mBrandDetailsPresenter.cancleAttentionPost();
					}
				}else{
					Intent intent = new Intent(BrandDetailsActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void initData() {
		back();
		// Read again on every resume; null if the launching intent had no brand_id extra.
		brandId = getIntent().getStringExtra("brand_id");
		mBrandDetailsPresenter = new BrandDetailsAssist(this, mGridView,
				mImageViewimg, mImageViewLog, mTextViewIntroduce, mCheckBox, brandId,mTextViewIsGone);
		mBrandDetailsPresenter.initGridView();
		mBrandDetailsPresenter.brandPost();
	}
}
