/*
 * Shows the user's profile screen: a round avatar, a user name, a list filled by MyFragmentAssist
 * and clickable rows that open settings, account, balance, voucher and order screens. The login
 * flag, avatar URL and user name come from SharedPreferences, not from fields, so each read
 * reflects the stored state at that moment. initView wires the views and draws the first state.
 * After that, MyEvent messages received in onEventMainThread redraw the avatar, the name or both,
 * or reset them to the logged-out look. Every click except settings checks the login flag first
 * and opens LoginActivity when it is false.
 */
package com.nortatra.fishmarket.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.AccountManageActivity;
import com.nortatra.fishmarket.activity.AvailableBalanceActivity;
import com.nortatra.fishmarket.activity.AvailableVouchersActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.OrderManageActivity;
import com.nortatra.fishmarket.activity.SettingActivity;
import com.nortatra.fishmarket.assist.MyFragmentAssist;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.squareup.picasso.Picasso;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.imageroundutil.RoundedTransformationBuilder;
import com.aldenex.frame.views.WrapListView;

import de.greenrobot.event.Subscribe;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Created at the end of initView with the list view, and it fills that list through initList;
     * this fragment does nothing else with the list.
     */
    private MyFragmentAssist mMyFragmentPresenter;
    private TextView mTextViewUserName;
    private ImageView iv_my_image;
    private WrapListView mListView;

    //相对布局
    private RelativeLayout rl_intent_order;           //意向單
    private RelativeLayout rl_available_vouchers;     //可用紅包
    private RelativeLayout rl_credit_available;     //可用余额

    //线性布局
    private LinearLayout ll_wait_pay; //待付款
    private LinearLayout ll_my_fahuo;     //待发货
    private LinearLayout ll_my_shouhuo;     //待收货
    private LinearLayout ll_my_success;   //已完成
    private LinearLayout ll_my_tuihuo;     //退货

    /**
     * Settings row: the only click target here whose screen opens without checking the login flag.
     */
    private LinearLayout ll_set_linster;   //设置监听事件

/**
 * 打开我的界面 的入口
 */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my;
    }

    /**
     * 初始化控件、头像和用户名
     */
    @Override
    public void initView(View view) {

        mListView = (WrapListView) view.findViewById(R.id.my_list);
        mTextViewUserName = (TextView) view.findViewById(R.id.tv_user_name);

        iv_my_image=(ImageView)view.findViewById(R.id.iv_my_image);

        rl_intent_order=(RelativeLayout)view.findViewById(R.id.rl_intent_order);
        rl_available_vouchers=(RelativeLayout)view.findViewById(R.id.rl_available_vouchers);
        rl_credit_available=(RelativeLayout)view.findViewById(R.id.rl_credit_available);

        ll_wait_pay=(LinearLayout)view.findViewById(R.id.ll_wait_pay);
        ll_my_fahuo=(LinearLayout)view.findViewById(R.id.ll_my_fahuo);
        ll_my_shouhuo=(LinearLayout)view.findViewById(R.id.ll_my_shouhuo);
        ll_my_success=(LinearLayout)view.findViewById(R.id.ll_my_success);
        ll_my_tuihuo=(LinearLayout)view.findViewById(R.id.ll_my_tuihuo);

        ll_set_linster=(LinearLayout)view.findViewById(R.id.ll_set_linster);

        // All ten click targets share this fragment as listener, and onClick picks the action by
        // view id, so a view found above but not registered here ignores taps.
        iv_my_image.setOnClickListener(this);
        rl_intent_order.setOnClickListener(this);
        ll_wait_pay.setOnClickListener(this);
        ll_my_fahuo.setOnClickListener(this);
        ll_my_shouhuo.setOnClickListener(this);
        ll_my_success.setOnClickListener(this);
        ll_my_tuihuo.setOnClickListener(this);
        ll_set_linster.setOnClickListener(this);
        rl_available_vouchers.setOnClickListener(this);
        rl_credit_available.setOnClickListener(this);

        //初始化头像的方法  添加圆角头像
        if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)) {
            String pic = SharedPreferencesUtil.getString(getContext(), "user_pic", "");
            if (!TextUtils.isEmpty(pic)) {
                Picasso.with(getActivity())
                        .load(pic)
                        .resize(GeneralUtil.DPtoPX(70,getContext()), GeneralUtil.DPtoPX(70,getContext()))
                        .centerCrop()
                        .transform(new RoundedTransformationBuilder()
                                .oval(true)
                                .build()).into(iv_my_image);
            }
            // Reads the same "change_user_name" key that event flags 2 and 3 read, and a missing
            // value shows an empty name rather than the login prompt.
            mTextViewUserName.setText(SharedPreferencesUtil.getString(getContext(), "change_user_name", ""));
        }else{
            mTextViewUserName.setText("点击登录");
        }

        // Built only after mListView has been looked up, because the assist receives that
        // reference; initList must follow construction.
        mMyFragmentPresenter = new MyFragmentAssist(getActivity(), mListView);

        mMyFragmentPresenter.initList();

    }

    @Override
    public void onClick(View view) {
        // The login flag is read again on each tap rather than cached from initView, so logging in
        // or out since the view was built takes effect at once. When it is false, the login screen
        // opens instead of the target.
        switch (view.getId()){
            case R.id.ll_set_linster:{
                Intent intent_setting = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent_setting);
                break;
            }
            case R.id.iv_my_image:{
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    startActivity(new Intent(getActivity(), AccountManageActivity.class));
                    }else{
                      startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                break;
            }
            case R.id.rl_credit_available:{
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    startActivity(new Intent(getActivity(),AvailableBalanceActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            }
            case R.id.rl_available_vouchers:{
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)) {
                    startActivity(new Intent(getActivity(), AvailableVouchersActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
            }
            case R.id.rl_intent_order:{
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_all=new Intent(getActivity(), OrderManageActivity.class);
                    // "intent_order_details" tells OrderManageActivity which list to show. This
                    // screen sends 0 for all orders, 1 waiting payment, 2 awaiting shipment, 3
                    // awaiting receipt, 4 completed and 7 returns.
                    orderIntent_all.putExtra("intent_order_details",0);
                    startActivity(orderIntent_all);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
            }
            // The five order-status rows differ from the order row above only in the extra they
            // send; for example, the returns row sends 7 from the list above.
            case R.id.ll_wait_pay:
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_pay=new Intent(getActivity(), OrderManageActivity.class);
                    orderIntent_pay.putExtra("intent_order_details",1);
                    startActivity(orderIntent_pay);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.ll_my_fahuo:
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_fh=new Intent(getActivity(), OrderManageActivity.class);
                    orderIntent_fh.putExtra("intent_order_details",2);
                    startActivity(orderIntent_fh);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
            case R.id.ll_my_shouhuo:
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_sh=new Intent(getActivity(), OrderManageActivity.class);
                    orderIntent_sh.putExtra("intent_order_details",3);
                    startActivity(orderIntent_sh);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
            case R.id.ll_my_success:
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_success=new Intent(getActivity(), OrderManageActivity.class);
                    orderIntent_success.putExtra("intent_order_details",4);
                    startActivity(orderIntent_success);
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
            case R.id.ll_my_tuihuo:
                if(SharedPreferencesUtil.getBoolean(getContext(),"is_login",false)){
                    Intent orderIntent_drawback=new Intent(getActivity(), OrderManageActivity.class);
                    orderIntent_drawback.putExtra("intent_order_details",7);
                    startActivity(orderIntent_drawback);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
        }


    }

    /**
     * 所有事件的回调
     */
    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // The base-class handler runs first for every event; only MyEvent instances are examined
        // further here, and other events are left to the base.
        super.onEventMainThread(event);
        if (event instanceof MyEvent) {
            // Each flag test is a separate if, but one value can match at most one of them; values
            // other than 0 to 3 change nothing on screen.
            int flg = ((MyEvent) event).getFlg();
            // Flag 1 refreshes only the avatar from the stored URL and leaves the name as it is.
            if (flg == 1) {
                String pic = SharedPreferencesUtil.getString(getContext(), "user_pic", "");
                if (!TextUtils.isEmpty(pic)) {
                    Picasso.with(getActivity())
                            .load(pic)
                            .resize(GeneralUtil.DPtoPX(70,getContext()), GeneralUtil.DPtoPX(70,getContext()))
                            .centerCrop()
                            .transform(new RoundedTransformationBuilder()
                                    .oval(true)
                                    .build()).into(iv_my_image);
                }
            }
            // Flag 2 refreshes only the displayed name.
            if (flg == 2) {
                mTextViewUserName.setText(SharedPreferencesUtil.getString(getContext(), "change_user_name", ""));
            }
            // Flag 3 refreshes both avatar and name, the same state initView draws for a logged-in
            // user.
            if (flg == 3) {
                String pic = SharedPreferencesUtil.getString(getContext(), "user_pic", "");
                if (!TextUtils.isEmpty(pic)) {
                    Picasso.with(getActivity())
                            .load(pic)
                            .resize(GeneralUtil.DPtoPX(70,getContext()), GeneralUtil.DPtoPX(70,getContext()))
                            .centerCrop()
                            .transform(new RoundedTransformationBuilder()
                                    .oval(true)
                                    .build()).into(iv_my_image);
                }
                mTextViewUserName.setText(SharedPreferencesUtil.getString(getContext(), "change_user_name", ""));
            }
            // Flag 0 restores the logged-out look: an empty URL is passed with my_img as both
            // placeholder and error image, so the default picture is shown, and the name returns
            // to the same prompt initView uses when not logged in.
            if (flg == 0) {
                GeneralUtil.loadingNetImg(getActivity(), iv_my_image, "", R.mipmap.my_img, R.mipmap.my_img);
                mTextViewUserName.setText("点击登录");
            }
        }
    }
}
