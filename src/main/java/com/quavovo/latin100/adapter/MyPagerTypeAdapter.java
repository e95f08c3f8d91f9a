/*
 * Feeds a ViewPager from a list of fragments and a parallel list of titles, matched by position.
 * getCount follows the fragment list, so every page index must also exist in the title list.
 */
package com.quavovo.latin100.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the live room's lower half (discussion, introduction, online, ranking), titled from a
 * list of strings.
 */
public class MyPagerTypeAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are stored as given, with no copy, so they are shared with the caller.
     */
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;

    public MyPagerTypeAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<String> mTitleList) {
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
        // A title list shorter than the fragment list throws IndexOutOfBoundsException for the
        // extra pages.
        return mTitleList.get(position);
    }
}
