/*
 * A FragmentPagerAdapter backed by the list it is given. getItem returns the stored fragment at
 * the index and getCount the list size. The list is kept by reference, not copied, so changes made
 * by the caller change what the pager sees.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortatra.fishmarket.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments without titles (product screen, best sellers, flash sale).
 */
public class HoemPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public HoemPagerFragmentAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment is attached yet for that
        // position. Later returns reuse the one the FragmentManager already holds.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
