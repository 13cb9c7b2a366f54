package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nortatra.fishmarket.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments with one title each; the tab strips read the titles through getPageTitle.
 */
public class FragmentAdapter extends HoemPagerFragmentAdapter {
    private String[] titles;

    public FragmentAdapter(FragmentManager fm, Context context, String[] titles, List<BaseFragment> fragments) {
        super(fm, context, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
