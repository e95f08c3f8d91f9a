/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with optional page
 * titles. Items and the count come straight from the list, so a change to the list must be
 * followed by notifying the pager.
 */
package com.quavovo.latin100.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 功能描述：viewPage适配器
 */
public class XViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListData;
    private String[] title;

    public XViewPageAdapter(FragmentManager fm, List<Fragment> mListData) {
        super(fm);
        this.mListData = mListData;
    }

    public XViewPageAdapter(FragmentManager fm, List<Fragment> mListData, String[] title) {
        super(fm);
        this.mListData = mListData;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when the array was given and is non-empty. Otherwise the default
        // from PagerAdapter, which is null, is returned.
        if (title != null && title.length != 0) {
            return title[position];
        }
        return super.getPageTitle(position);
    }
}
