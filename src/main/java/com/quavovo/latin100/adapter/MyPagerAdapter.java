/*
 * Feeds a ViewPager from two parallel lists: the fragment at a position is that page, and the
 * LiveTypeModel at the same position gives its tab title. The page count comes from the fragments
 * only, so the title list must be at least as long as the fragment list.
 */
package com.quavovo.latin100.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavovo.latin100.activity.model.LiveTypeModel;

import java.util.List;

/**
 * Pages of the live list, one per live category; the tab title is the category name.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are stored as given, so the caller's later changes show here once
     * notifyDataSetChanged is called.
     */
    private List<Fragment> mFragmentList;
    private List<LiveTypeModel> mTitleList;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<LiveTypeModel> mTitleList) {
        super(fm);
        this.mFragmentList = mFragmentList;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes the title list directly; a shorter title list throws
        // IndexOutOfBoundsException here.
        return mTitleList.get(position).getCategoryName();
    }
}
