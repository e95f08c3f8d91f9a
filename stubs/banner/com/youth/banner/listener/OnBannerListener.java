/*
 * Stand-in for Youth Banner 1.4.x: the click callback this app implements.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
