package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortatra.fishmarket.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments with one title each; the tab strips read the titles through getPageTitle.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager fm, Context context, String[] titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
