/*
 * Supplies a ViewPager with pages from a fixed fragment list and gives the tab strip one title per
 * page.
 */
package com.quavovo.latin100.views.scrollablelayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one title per page; the titles feed the tabs of
 * PagerSlidingTabStrip.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;
    private final List<String> titles;

    /**
     * The adapter keeps the lists it is given instead of copying them. The page count comes only
     * from fragmentList, so titles needs an entry for every fragment index, or getPageTitle
     * throws.
     */
    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
