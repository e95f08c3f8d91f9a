/*
 * Shows each string of the list as the text of tv_label in an item_video_label row;
 * BaseQuickAdapter calls convert once per row with the matching string.
 */
package com.quavovo.latin100.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import onez.latin100.R;

public class VideoLabelNewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public VideoLabelNewAdapter(List<String> mvList) {
        super(R.layout.item_video_label, mvList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_label, item);

    }
}
