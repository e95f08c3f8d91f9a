/*
 * Supplies only a layout resource for BaseFragment to use as this fragment's content view.
 */
package com.quavovo.latin100.activity.mall.fragment;

import com.quavovo.latin100.base.BaseFragment;

import onez.latin100.R;

public class MallNewHomeFragment extends BaseFragment {


    @Override
    protected int setContentView() {
        return R.layout.fragment_mall_new_home;
    }
}
