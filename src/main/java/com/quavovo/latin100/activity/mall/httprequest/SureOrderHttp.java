/*
 * Fills the order-confirmation activity's list with ten empty placeholder strings instead of
 * fetching anything: getHttp sets up the vertical list with the activity's adapter, then getList
 * rebuilds the data and redraws.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import android.app.Activity;

import com.quavovo.latin100.activity.mall.activity.MallSureOrderActivity;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;
import com.quavovo.latin100.util.RclViewHelp;

public class SureOrderHttp extends OnBaseActivityHttp<MallSureOrderActivity> {

    @Override
    public void getHttp(Activity activity, Object... args) {
        super.getHttp(activity, args);
        RclViewHelp.initRcLmVertical(getActivity(), getActivity().mMyRc, getActivity().mAdapter);
        getList();
    }

    // 填充10条占位数据
    private void getList() {
        // Clearing first keeps the list at exactly ten rows however often this runs.
        getActivity().mListData.clear();
        for (int i = 0; i < 10; i++) {
            getActivity().mListData.add("");
        }
        getActivity().mAdapter.notifyDataSetChanged();
    }
}
