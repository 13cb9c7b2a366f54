/*
 * Collects a text review and three star ratings for one product and submits them. The product id
 * and picture URL arrive as intent extras, the picture is loaded into the header, and each rating
 * bar is made clickable and preset to 5 stars. Tapping submit reads the fields and posts them with
 * flag 1. A server status of "1" closes the screen, while any other status or a network error only
 * shows a toast, so the user can retry.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.RatingBar;

import java.io.IOException;

import okhttp3.Request;

public class ProductEvaluaActivity extends BaseActivity implements ResultCallBack {


    private ImageView mImageViewImg;

    private EditText mEditTextCount;

    /**
     * Each of the three bars maps to one score sent by post: description accuracy, service
     * attitude and shipping speed.
     */
    private RatingBar mRatingBarDescribe; // 描述相符
    private RatingBar mRatingBarManner; // 服务态度
    private RatingBar mRatingBarSpeed; // 发货速度


    private TextView btn_submit_evalua;


    /**
     * From the "PRODUCT_ID" extra; sent unchanged as the product being reviewed.
     */
    private String productId;
    private String pic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_evalua);
        initView();
        initData();
    }

    private void initView() {

        mImageViewImg = (ImageView) findViewById(R.id.iv_evalua_img);

        mEditTextCount = (EditText) findViewById(R.id.et_evalua_text);

        mRatingBarDescribe = (RatingBar) findViewById(R.id.rb_describe_speed);

        mRatingBarManner = (RatingBar) findViewById(R.id.rb_manner_speed);

        mRatingBarSpeed = (RatingBar) findViewById(R.id.rb_speed);

        btn_submit_evalua = (TextView) findViewById(R.id.btn_submit_evalua);

        btn_submit_evalua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request; nothing here stops repeated submissions while one
                // is in flight.
                post();
            }
        });

    }


    public void initData() {

        back();
        setTitleName("商品评论");
        rightIsGong(false);

        productId = getIntent().getStringExtra("PRODUCT_ID");
        pic = getIntent().getStringExtra("PRODUCT_PIC");
        GeneralUtil.loadingNetImg(ProductEvaluaActivity.this, mImageViewImg, pic, R.mipmap.no_pic, R.mipmap.no_pic);

        mRatingBarDescribe.setmClickable(true);
        mRatingBarDescribe.setStar(5f);

        mRatingBarManner.setmClickable(true);
        mRatingBarManner.setStar(5f);

        mRatingBarSpeed.setmClickable(true);
        mRatingBarSpeed.setStar(5f);


    }


    private void post() {
        // The text is trimmed but not checked, so an empty review is sent as "".
        String content = mEditTextCount.getText().toString().trim();

        // The float star count is cast to int, which drops any fraction: 4.5 stars is sent as 4.
        int productScore = (int) mRatingBarDescribe.getStarSelectCount();
        int serviceScore = (int) mRatingBarManner.getStarSelectCount();
        int recieveScore = (int) mRatingBarSpeed.getStarSelectCount();

        Log.i("taglv_tag", "productScore = " + productScore);

        RequestParams params = new RequestParams(ProductEvaluaActivity.this);
        OKHttpUtils.postAsync(ProductEvaluaActivity.this, HttpAddress.PRODUCT_EVALUA_URL, params.getProductEvaluaParams(productId, content, productScore, serviceScore, recieveScore), ProductEvaluaActivity.this, true, 1);
    }

    @Override
    public void onSuccess(String result, int flg) {

        // The flag is not checked because this activity sends only one kind of request.
        try {
            String status = JsonUtil.getString(result, "status", "");
            if ("1".equals(status)) {

                ToastUtil.showToast(ProductEvaluaActivity.this, R.string.evalua_submit_success_text);
                finish();

            } else {

                ToastUtil.showToast(ProductEvaluaActivity.this, "提交失败");
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(ProductEvaluaActivity.this, e);
        }

    }

    @Override
    public void onFailure(Request request, IOException e, int flg) {
        ToastUtil.showToast(ProductEvaluaActivity.this, "提交失败");
    }


}
