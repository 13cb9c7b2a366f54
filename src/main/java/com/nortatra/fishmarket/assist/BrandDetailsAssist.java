/*
 * Shows one brand's page: the brand's details, a grid of its products, follow and unfollow
 * actions, and add-to-cart from the grid. Every request is an async POST that passes this object
 * as the callback, plus a numeric flag that onSuccess uses to route the reply to its parser. A
 * successful brand-details reply (flag 1) fills the header views and then requests page 1 of the
 * product list (flag 2). initGridView must run before that product reply arrives, because it
 * creates the list and adapter that setProductData fills and that the click handlers read.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.adapter.BrandAdapter;
import com.nortatra.fishmarket.bean.BrandBean;
import com.nortatra.fishmarket.bean.BrandInfo;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.callback.AddShopCarCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.CustomSelfProportionImageView;
import com.aldenex.frame.views.WrapGridView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *@ClassName:      BrandDetailsAssist
 *@Description: 品牌详情
 */

public class BrandDetailsAssist implements AdapterView.OnItemClickListener ,ResultCallBack,AddShopCarCallBack{

    /*GridView 品牌汇总*/
    private WrapGridView mGridView;

    /**
     * Must be a BrandDetailsActivity, because setData casts it to set the title; it is also used
     * for requests, toasts and starting activities.
     */
    private Context  context;

    /*主图*/
    private CustomSelfProportionImageView mImageViewimg;

    /*主标签*/
    private ImageView mImageViewLog;

    /*描述*/
    private TextView mTextViewIntroduce;

    /*是否关注*/
    private TextView mCheckBox;

    /**
     * Created only in initGridView, together with list; both are null until then.
     */
    private BrandAdapter  adapter;

    private List<BrandBean> list;

    /**
     * Nothing in this class changes this from 1, so each product reply replaces the list rather
     * than appending to it.
     */
    private int  index=1;

    private TextView mTextViewIsGone;

    /*品牌Id*/
    private String  brandId;

    /**
     * Mirrors the selected state of mCheckBox; it is set from the brand-details reply and from
     * successful follow or unfollow replies.
     */
    public boolean attentioned;


    public BrandDetailsAssist(Context context, WrapGridView mGridView, CustomSelfProportionImageView mImageViewimg, ImageView mImageViewLog, TextView mTextViewIntroduce, TextView mCheckBox, String brandId,TextView  mTextViewIsGone) {
        this.context = context;
        this.mGridView = mGridView;
        this.mImageViewimg = mImageViewimg;
        this.mImageViewLog = mImageViewLog;
        this.mTextViewIntroduce = mTextViewIntroduce;
        this.mCheckBox = mCheckBox;
        this.brandId = brandId;
        this.mTextViewIsGone= mTextViewIsGone;
    }


    /**
     * 功能描述：描述：关注接口
     */
    public void attentionPost(){
        // Flag 3 sends the reply to isAttentionData.
        OKHttpUtils.postAsync(context, HttpAddress.IS_ATTENTION_URL, new RequestParams(context).getBrandAttParams(brandId),
                this, R.string.hint_text_dialog_loading_data,3);
    }


    /**
     * 功能描述：取消关注接口
     */
    public void  cancleAttentionPost(){
        // Flag 5 sends the reply to cancleAttentionData.
        OKHttpUtils.postAsync(context, HttpAddress.CANCEL_ATTENTION_URL, new RequestParams(context).getCencelAttentionParams(brandId),
                this, R.string.hint_text_dialog_loading_data,5);
    }

    /**
     * 功能描述：描述：获取品牌详情
     */
    public void brandPost(){
        Log.i("taglv_tag","brandId = "+brandId);
        // Flag 1 sends the reply to setData, which chains the product-list request on success.
        OKHttpUtils.postAsync(context, HttpAddress.BRAND_DETAILS_URL, new RequestParams(context).getBrandDetailsParams(brandId),
                this, R.string.hint_text_dialog_loading_data,1);
    }

    /**
     * 功能描述：描述：获取产品列表
     */
    private void priductListPost(int pageNo){
        // Flag 2 sends the reply to setProductData; setData is the only caller and always asks for
        // page 1.
        OKHttpUtils.postAsync(context, HttpAddress.PRODUCT_LIST_URL, new RequestParams(context).getProductListParams(brandId,pageNo),
                this, R.string.hint_text_dialog_loading_data,2);
    }

    /**
     * 功能描述：描述：自定义回调函数
     */
    @Override
    public void onSuccess(String returndata, int flag) {
        // Flags 1 to 5 match the flags passed to postAsync in this class; any other flag is
        // ignored.
        switch (flag){
            case 1:
                 setData(returndata);
                break;
            case  2:
                 setProductData(returndata);
                break;
            case  3:
                  isAttentionData(returndata);
                break;
            case  4:
                  addShopCarData(returndata);
                break;
            case 5:
                 cancleAttentionData(returndata);
                 break;
            default:
                break;
        }
    }

    /**
     * Failed requests change no view or field here.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }


    /**
     * 功能描述：描述：添加购物车接口返回值
     */
    private void addShopCarData(String returndata){
        try {
            // Only status "1" counts as success; the cart count in its data is saved under
            // "updata_item" and posted as a ShopCountEvent for other screens.
            String status = JsonUtil.getString(returndata, "status", "");
            if("1".equals(status)){
                String data = JsonUtil.getString(returndata, "data", "");
                String count = JsonUtil.getString(data, "count", "");
                SharedPreferencesUtil.putString(context, "updata_item", count);
                EventBus.getDefault().post(new ShopCountEvent(count));
                ToastUtil.showToast(context, R.string.add_shop_car_text);
            }else{
                ToastUtil.showToast(context, "请求失败");
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * 功能描述：描述：关注
     */
    private void isAttentionData(String returndata){
        String status = JsonUtil.getString(returndata, "status", "");
        // Any status other than "1" only shows a toast and leaves the follow state unchanged.
        if("1".equals(status)){
            ToastUtil.showToast(context,R.string.attention_success_text);
            mCheckBox.setSelected(true);
            attentioned = true;
        }else{
            String  msg= JsonUtil.getString(returndata,"msg","");
            ToastUtil.showToast(context, "关注失败");
        }
    }

    /**
     * 功能描述：描述：取消关注
     */
    private void cancleAttentionData(String returndata){
        String status = JsonUtil.getString(returndata, "status", "");
        // Status "1" clears both the selected state and attentioned; anything else leaves them as
        // they were.
        if("1".equals(status)){
            ToastUtil.showToast(context,R.string.attention_failure_text);
            mCheckBox.setSelected(false);
            attentioned = false;
        }else{
            String  msg= JsonUtil.getString(returndata,"msg","");
            ToastUtil.showToast(context, "取消失败");
        }
    }

    /**
     * 功能描述：描述：设置品牌详情数据
     */
    private void setData(String returndata) {
        try {
            String status = JsonUtil.getString(returndata, "status", "");
            if("1".equals(status)){
                String data = JsonUtil.getString(returndata, "data", "");
                BrandInfo  brandInfo=JSON.parseObject(data,BrandInfo.class);
                // A context of another type throws here, and the catch below passes the exception
                // to GeneralUtil.tryShow.
                BrandDetailsActivity  avtivty =(BrandDetailsActivity)context;
                avtivty.setTitleName(brandInfo.brand.name);
                GeneralUtil.loadingNetImg(context,mImageViewimg,brandInfo.brand.logo,R.mipmap.no_pic,R.mipmap.no_pic);
                GeneralUtil.loadingNetImg(context, mImageViewLog, brandInfo.brand.busines.pic, R.mipmap.no_pic, R.mipmap.no_pic);
                mTextViewIntroduce.setText(brandInfo.brand.introduction);
                // Only the exact string "0" means not followed; any other value, including null,
                // marks the brand as followed.
                if("0".equals(brandInfo.brand.isAttention)){
                    mCheckBox.setSelected(false);
                    attentioned = false;
                }else{
                    mCheckBox.setSelected(true);
                    attentioned = true;
                }
                    // The product grid is requested only after the brand details have parsed, so a
                    // failed details request leaves the grid empty.
                    priductListPost(1);

            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }

    /**
     * 功能描述：描述：产品列表
     */
    private void setProductData(String returndata){
        try {
            String status = JsonUtil.getString(returndata, "status", "");
            if("1".equals(status)){
                // Status "1" shows mTextViewIsGone and "-1" hides it; any other status leaves its
                // visibility as it was.
                mTextViewIsGone.setVisibility(View.VISIBLE);
                String data = JsonUtil.getString(returndata, "data", "");
                ManageInfo info=JSON.parseObject(data,ManageInfo.class);
                    // A null productList leaves the current list untouched and skips the adapter
                    // refresh.
                    if(info.productList!=null){
                        if (index==1) {
                            list.clear();
                            list.addAll(info.productList);
                        } else {
                            list.addAll(info.productList);
                        }

                        adapter.notifyDataSetChanged();

                    }


            }else if("-1".equals(status)){
                mTextViewIsGone.setVisibility(View.GONE);
        }

        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
    }




    /**
     * 功能描述：描述：初始化GridView
     */
    public void   initGridView(){
        list=new ArrayList<>();
        // The adapter receives this object as its AddShopCarCallBack, so cart buttons in the grid
        // call addShopcarLinsetr with their row position.
        adapter=new BrandAdapter(context,list, R.layout.item_brand_list,this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes straight into list, which the adapter shares.
        String productId=list.get(position).id;
        Intent  intent=new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("product_id",productId);
        context.startActivity(intent);

    }

    @Override
    public void addShopcarLinsetr(int position) {
        String productId = list.get(position).id;
        // The login flag is read from shared preferences with a default of false; without login
        // the user is sent to LoginActivity and no request is sent.
        if(SharedPreferencesUtil.getBoolean(context, "is_login", false)){
            OKHttpUtils.postAsync(context, HttpAddress.ADD_SHOP_CAR_URL, new RequestParams(context).getAddShopCarParams(productId),
                    this, R.string.hint_text_dialog_loading_data, 4);
        }else{
            context.startActivity(new Intent(context, LoginActivity.class));
        }

    }
}
