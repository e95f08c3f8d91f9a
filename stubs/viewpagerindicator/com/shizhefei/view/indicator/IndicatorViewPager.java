/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator): only the fragment adapter base
 * class this app extends (its one subclass, CommentRootActivity.MyAdapter, is never created).
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class IndicatorViewPager {

    public abstract static class IndicatorFragmentPagerAdapter {

        /** The manager would host the pages; nothing here shows them, as no indicator view is used. */
        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
