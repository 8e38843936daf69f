/*
 * Pages a fixed list of fragments, where page i is fragments.get(i).
 */
package com.belnelio.commonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 的分页适配器
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is kept by reference. getCount and getItem follow whatever that list
     * holds, so change it only together with notifyDataSetChanged.
     */
    private final List<? extends Fragment> fragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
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
}
