/*
 * Overrides PeriodFragment's request map with only onlyfav=1. After the parent wires its
 * listeners, it shows the back button and sets the title.
 */
package com.quavovo.latin100.activity.course;

import android.view.View;

import java.util.HashMap;

import onez.latin100.R;

public class MyFavFragment extends PeriodFragment {


    @Override
    protected HashMap<String, String> getRequireHashMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("onlyfav", "1");
        return params;
    }

    @Override
    protected void initListener() {
        super.initListener();
        BackButtonListener();
        getView().findViewById(R.id.back).setVisibility(View.VISIBLE);
        setTitleName("我的收藏");
    }
}
