/*
 * Voucher picker that reads its list from the intent extra "VOUCHERS_INTENT" and shows it in a
 * ListView through VouchersAdapter. A tap posts a ConfirmEvent with that voucher's id and amount
 * on the default EventBus, then closes the screen.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.VouchersAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.VouchersBean;
import com.nortatra.fishmarket.bean.event.ConfirmEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VouchersActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Replaced in initData() by the list from the intent, so this initial empty list is not the
     * one shown.
     */
    private List<VouchersBean> list = new ArrayList<VouchersBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        mListView = (ListView) findViewById(R.id.lv_vouchers);
        initData();
    }

    public void initData() {
        back();
        setTitleName("购物券");
        rightIsGong(false);
        // The extra must hold an ArrayList of VouchersBean; any other type throws
        // ClassCastException at this cast.
        list = (ArrayList<VouchersBean>) getIntent().getSerializableExtra("VOUCHERS_INTENT");
        Log.i("taglv_tag", "size = " + list.size());
        init();
    }

    private void init() {
        VouchersAdapter adapter = new VouchersAdapter(this, list, R.layout.item_vouchers_list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, which lines up with the rows because the adapter was
        // built on the same list.
        EventBus.getDefault().post(new ConfirmEvent(list.get(position).id, list.get(position).vouchersMoney));
        finish();
    }
}
