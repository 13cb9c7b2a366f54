/*
 * Confirm-order screen that hands its loading and submission to a ConfirmIndentAssist, giving it
 * this activity's views to fill. On creation it requests the delivery address and then the item
 * list. The address row opens address management, and the pay button submits the order through the
 * assist. EventBus events feed changes back: an AddressEvent reloads the address, and a
 * ConfirmEvent applies a chosen voucher with its id and price.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.ConfirmIndentAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.event.AddressEvent;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.ConfirmEvent;

import de.greenrobot.event.Subscribe;

public class OrderSubmitCarActivity extends BaseActivity implements View.OnClickListener {

    private ConfirmIndentAssist mConfirmIndentPresenter;
    private LinearLayout mLinearLayoutAddView,ll_confirm_site;
    private TextView mTextViewName, mTextViewPhone, mTextViewAddress, mTextViewPrice,tv_confirm_go_pay;
    private RelativeLayout mRelativeLayoutIsGone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_indent);
        initView();
        initData();
    }

    private void initData() {
        back();
        setTitleName(R.string.confirm_indennt_text);
        rightIsGong(false);
        // Must run after initView, because the assist receives the view fields at construction;
        // built earlier, it would get nulls.
        mConfirmIndentPresenter = new ConfirmIndentAssist(this,
                mLinearLayoutAddView, mTextViewName, mTextViewPhone,
                mTextViewAddress, mTextViewPrice, mRelativeLayoutIsGone);
        mConfirmIndentPresenter.addressPost();
        mConfirmIndentPresenter.indentListPost();
    }


    private void initView(){
        mLinearLayoutAddView = (LinearLayout) findViewById(R.id.ll_confirm_add_view);
        mTextViewName = (TextView) findViewById(R.id.tv_indent_user_name);
        mTextViewPhone = (TextView) findViewById(R.id.tv_indent_user_phone);
        mTextViewAddress = (TextView) findViewById(R.id.tv_indent_address);
        mTextViewPrice = (TextView) findViewById(R.id.tv_indent_price);
        mRelativeLayoutIsGone = (RelativeLayout) findViewById(R.id.rl_address_isgone);
        ll_confirm_site = (LinearLayout) findViewById(R.id.ll_confirm_site);
        tv_confirm_go_pay = (TextView) findViewById(R.id.tv_confirm_go_pay);
        ll_confirm_site.setOnClickListener(this);
        tv_confirm_go_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_confirm_site:
                // Started without a result; a changed address comes back as an AddressEvent
                // handled in onEventMainThread.
                Intent intent = new Intent(this, AddressManageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_confirm_go_pay:
                // Submission, and whatever follows it, happens inside the assist.
                mConfirmIndentPresenter.submitIndentPost();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // The base class handles the event first; the checks below only add this screen's
        // reactions.
        super.onEventMainThread(event);
        // Two separate checks rather than else-if, so each event type is tested on its own.
        if (event instanceof AddressEvent) {
            mConfirmIndentPresenter.addressPost();
        }
        if (event instanceof ConfirmEvent) {
            String id = ((ConfirmEvent) event).getId();
            String price = ((ConfirmEvent) event).getPrice();
            // Forwards the voucher id and price carried by the event to the assist.
            mConfirmIndentPresenter.selectVouchers(id,price);

        }
    }
}
