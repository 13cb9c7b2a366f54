/*
 * Hosts a ListView backed by a SpearAdapter over a list that starts empty. The integer passed to
 * newInstance travels in the argument bundle under "bundle_flg" and is read back into flg in
 * onCreate.
 */
package com.nortatra.fishmarket.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.SpearAdapter;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.SpearBean;

import java.util.ArrayList;
import java.util.List;

public class SpearFragment extends BaseFragment {
    private ListView mListView;
    private SpearAdapter mSpearAdapter;
    private List<SpearBean> list;
    private int flg;

    public static SpearFragment newInstance(int flg) {
        SpearFragment fragment = new SpearFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_flg", flg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns a bundle only for instances built through newInstance; an instance
        // created with the bare constructor has no arguments here.
        flg = getArguments().getInt("bundle_flg");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_spear;
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_sp_listview);
        initSpearList();
    }

    private void initSpearList() {
        list = new ArrayList<>();
        // The adapter is built over the same list object that this fragment keeps in its field.
        mSpearAdapter = new SpearAdapter(getActivity(), list, R.layout.item_spear_list);
        mListView.setAdapter(mSpearAdapter);
    }
}
