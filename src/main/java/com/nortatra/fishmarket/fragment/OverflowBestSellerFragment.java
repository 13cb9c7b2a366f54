/*
 * Fragment that shows a ListView managed by OverflowBestSellerAssist. The flag given to
 * newInstance is stored in the arguments Bundle, read back in onCreate and handed to the assist in
 * initView, which then sets up the list through initListView.
 */
package com.nortatra.fishmarket.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.OverflowBestSellerAssist;
import com.nortatra.fishmarket.base.BaseFragment;

public class OverflowBestSellerFragment extends BaseFragment {

    private int flg;

    private ListView mListView;

    private OverflowBestSellerAssist mOverflowBestSellerPresenter;

    public static OverflowBestSellerFragment newInstance(int flg) {
        OverflowBestSellerFragment fragment = new OverflowBestSellerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_flg", flg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without newInstance the arguments are null and this line throws a NullPointerException.
        flg = getArguments().getInt("bundle_flg");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_overflow_bestseller;
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_os_listview);
        mOverflowBestSellerPresenter = new OverflowBestSellerAssist(getActivity(), mListView, flg);
        mOverflowBestSellerPresenter.initListView();
    }
}
